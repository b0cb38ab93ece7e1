/*
 * Supplies the read side of the percent-complete binding, giving percentComplete, or null for a
 * null assessment.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

object AssessmentInfoPercentCompleteMapper : Function<Assessment?, Double?> {
    override fun apply(input: Assessment?): Double? {
        return input?.percentComplete
    }
}
