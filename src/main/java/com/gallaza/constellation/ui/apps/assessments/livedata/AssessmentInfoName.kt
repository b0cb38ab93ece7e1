/*
 * Builds a two-way binding for an assessment's name: each call creates a DataBindingLiveData keyed
 * "name" that reads the current object's name, or null when obj is empty, and writes edited
 * strings back onto that object.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

class AssessmentInfoName(private val obj: MNObjectLD<Assessment>) : () -> DataBindingLiveData<String, Assessment> {
    override operator fun invoke(): DataBindingLiveData<String, Assessment> {
        return DataBindingLiveData(key = "name",
                syncedObjectLD = obj,
                setValue = { v, _ ->
                    if (v != null) {
                        // A null edit leaves the name unchanged, and the write is skipped while
                        // obj holds no object.
                        obj.value?.name = v
                    }
                },
                getValue = Transformations.map(obj, AssessmentInfoNameMapper)
                )
    }
}
