/*
 * Builds a two-way binding for an assessment's completion value: each call creates a
 * DataBindingLiveData keyed "percent_complete" that reads percentComplete as a Double, or null
 * when obj is empty, and writes edited values back onto the current object.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

class AssessmentInfoPercentComplete(private val obj: MNObjectLD<Assessment>) : () -> DataBindingLiveData<Double, Assessment> {
    override operator fun invoke(): DataBindingLiveData<Double, Assessment> {
        return DataBindingLiveData(key = "percent_complete",
                syncedObjectLD = obj,
                setValue = { v, _ ->
                    if (v != null) {
                        // A null value is ignored rather than clearing the field, and nothing is
                        // written while obj holds no object.
                        obj.value?.percentComplete = v
                    }
                },
                getValue = Transformations.map(obj, AssessmentInfoPercentCompleteMapper)
                )
    }
}
