/*
 * Builds a two-way binding for an assessment's start date under the key "start_date": the shown
 * value is mapped from the observed assessment, and edits are written onto its current value.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import org.joda.time.DateTime

class StartDateLiveData(private val obj: MNObjectLD<Assessment>) : () -> DataBindingLiveData<DateTime, Assessment> {

    override fun invoke(): DataBindingLiveData<DateTime, Assessment> {
        val data = Transformations.map(obj) { assessment: Assessment? -> assessment?.startDate }
        // A null date is skipped, so the existing start date is kept, as is a write made while obj
        // holds no assessment.
        val o: (DateTime?, DataBindingLiveData<DateTime, Assessment>) -> Unit = { dateTime, _ -> dateTime?.let { (obj.value as Assessment?)?.startDate = it } }
        return DataBindingLiveData("start_date", obj, o, data)
    }
}
