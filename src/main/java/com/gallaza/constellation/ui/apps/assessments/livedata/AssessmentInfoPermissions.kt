/*
 * Builds a two-way list binding for an assessment's security settings, keyed "set_security". The
 * write side copies one edited list into three permission lists, while the read side, through
 * AssessmentInfoPermissionsMapper, shows only the readers list. Edits to the other two lists made
 * elsewhere are therefore not reflected back.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import dev.percula.ktx.replaceWith

class AssessmentInfoPermissions(private val obj: MNObjectLD<Assessment>) : () -> ListDataBindingLiveData<String, Assessment> {
    override operator fun invoke(): ListDataBindingLiveData<String, Assessment> {
        return ListDataBindingLiveData(key = "set_security",
                syncedObjectLD = obj,
                setValue = { v, _ ->
                    // The edited list is applied to visibility groups, readers and writers alike
                    if (v != null) {
                        // Each chain stops quietly at a missing object, permissions or list, so
                        // one absent list does not stop the other two from being updated.
                        obj.value?.permissions?.visibilityGroups?.replaceWith(v)
                        obj.value?.permissions?.readers?.replaceWith(v)
                        obj.value?.permissions?.writers?.replaceWith(v)
                    }
                },
                getValue = Transformations.map(obj, AssessmentInfoPermissionsMapper)
                )
    }
}
