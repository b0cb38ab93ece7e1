/*
 * Builds a list binding, keyed as tag, between an observed assessment's tags and a bound list.
 * Reads map the source to its tags, or null when the source has no assessment; writes copy a
 * non-null list into the current assessment's tags.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import dev.percula.ktx.replaceWith

/**
 * The class is a zero-argument function type, so each invoke call builds a new binding over the
 * same source.
 */
internal class AssessmentTagsLD(private val obj: MNObjectLD<Assessment>) : () -> ListDataBindingLiveData<String, Assessment> {
    override fun invoke(): ListDataBindingLiveData<String, Assessment> {
        return ListDataBindingLiveData("tag", obj,
            { it, _ ->
                it?.let { l ->
                    // Sync the assessment's tags with the bound list
                    obj.value?.tags?.replaceWith(l)
                }
            },
            Transformations.map(obj) { it?.tags }
        )
    }
}
