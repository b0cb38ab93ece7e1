/*
 * Builds a two-way binding for an assessment's description: invoking the instance creates a
 * DataBindingLiveData keyed "description" whose read side maps obj through
 * AssessmentInfoDescriptionMapper and whose write side puts edits onto the object obj currently
 * holds.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

class AssessmentInfoDescription(private val obj: MNObjectLD<Assessment>) : () -> DataBindingLiveData<String, Assessment> {
    override operator fun invoke(): DataBindingLiveData<String, Assessment> {
        return DataBindingLiveData(key = "description",
                syncedObjectLD = obj,
                setValue = { v, _ ->
                    if (v != null) {
                        // Null edits are dropped, and nothing is written while obj holds no
                        // object.
                        obj.value?.description = v
                    }
                },
                getValue = Transformations.map(obj, AssessmentInfoDescriptionMapper)
                )
    }
}
