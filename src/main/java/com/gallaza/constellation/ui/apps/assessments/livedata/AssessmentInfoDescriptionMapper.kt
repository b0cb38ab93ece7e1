/*
 * A stateless singleton implementing androidx Function; a present assessment always gives a
 * non-null string, since description is never null.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

/**
 * Maps the observed assessment to its description, giving null when absent.
 */
object AssessmentInfoDescriptionMapper : Function<Assessment?, String?> {
    override fun apply(input: Assessment?): String? {
        return input?.description
    }
}
