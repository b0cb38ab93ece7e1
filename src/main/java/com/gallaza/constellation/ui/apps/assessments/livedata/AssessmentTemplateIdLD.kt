/*
 * Binds an observed assessment's template id under the key template_id. The mapped read is null
 * whenever the source holds no assessment, and writes skip null ids.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

internal class AssessmentTemplateIdLD(private val obj: MNObjectLD<Assessment>) : () -> DataBindingLiveData<String, Assessment> {
    override fun invoke(): DataBindingLiveData<String, Assessment> {
        // Each invoke call returns a new binding instance over the same source.
        return DataBindingLiveData("template_id", obj,
            { it, _ ->
                it?.let { obj.value?.templateId = it }
            },
            Transformations.map(obj) { it?.templateId }
        )
    }
}
