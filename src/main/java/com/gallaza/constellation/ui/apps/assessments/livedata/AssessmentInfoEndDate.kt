/*
 * Builds a two-way binding for an assessment's end date: each call creates a DataBindingLiveData
 * keyed "end_date" that reads the current object's endDate, or null when obj is empty, and writes
 * edited DateTime values back onto that same object.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import org.joda.time.DateTime

class AssessmentInfoEndDate(private val obj: MNObjectLD<Assessment>) : () -> DataBindingLiveData<DateTime, Assessment> {
    override operator fun invoke(): DataBindingLiveData<DateTime, Assessment> {
        return DataBindingLiveData(key = "end_date",
                syncedObjectLD = obj,
                setValue = { v, _ ->
                    if (v != null) {
                        // A null DateTime is ignored rather than clearing the date, and the write
                        // is skipped while obj holds no object.
                        obj.value?.endDate = v
                    }
                },
                getValue = Transformations.map(obj, AssessmentInfoEndDateMapper)
                )
    }
}
