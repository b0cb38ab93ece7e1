/*
 * Builds a two-way binding for an assessment's status string under the key "status"; reads map the
 * observed assessment to its status, and edits go back onto it.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

class StatusLiveData(private val obj: MNObjectLD<Assessment>) : () -> DataBindingLiveData<String, Assessment> {

    override fun invoke(): DataBindingLiveData<String, Assessment> {
        val data = Transformations.map(obj) { assessment: Assessment? -> assessment?.status }
        // A null status, or no current assessment, leaves the stored status untouched.
        val o: (String?, DataBindingLiveData<String, Assessment>) -> Unit = { statusString, _ -> statusString?.let { (obj.value as Assessment?)?.status = it } }
        return DataBindingLiveData("status", obj, o, data)
    }
}
