/*
 * Binds an observed assessment's template creation time under the key template_created. Reads map
 * the source to that field, and non-null values are written back into whatever assessment the
 * source currently holds.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import org.joda.time.DateTime

internal class AssessmentTemplateCreatedLD(private val obj: MNObjectLD<Assessment>) : () -> DataBindingLiveData<DateTime, Assessment> {
    override fun invoke(): DataBindingLiveData<DateTime, Assessment> {
        // A null value, or a source with no assessment, leaves the field unchanged.
        return DataBindingLiveData("template_created", obj,
            { it, _ ->
                it?.let { obj.value?.templateCreated = it }
            },
            Transformations.map(obj) { it?.templateCreated }
        )
    }
}
