/*
 * Maps an assessment to its tags through the androidx Function interface, returning the tags list
 * directly.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

class TagsMapper : Function<Assessment, List<String>> {
    override fun apply(source: Assessment): List<String> = source.tags
}
