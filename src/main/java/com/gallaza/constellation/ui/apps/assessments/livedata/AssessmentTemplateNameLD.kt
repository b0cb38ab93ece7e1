/*
 * Binds an observed assessment's template name under the key template_name. Reads map the source
 * to the name, and non-null names are assigned onto whatever assessment the source currently
 * holds.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

internal class AssessmentTemplateNameLD(private val obj: MNObjectLD<Assessment>) : () -> DataBindingLiveData<String, Assessment> {
    override fun invoke(): DataBindingLiveData<String, Assessment> {
        return DataBindingLiveData("template_name", obj,
            { it, _ ->
                it?.let { obj.value?.templateName = it }
            },
            Transformations.map(obj) { it?.templateName }
        )
    }
}
