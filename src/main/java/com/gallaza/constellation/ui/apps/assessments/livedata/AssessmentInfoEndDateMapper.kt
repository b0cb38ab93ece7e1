/*
 * Supplies the read side of the end-date binding, giving the assessment's endDate, or null for a
 * null assessment.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import org.joda.time.DateTime

object AssessmentInfoEndDateMapper : Function<Assessment?, DateTime?> {
    override fun apply(input: Assessment?): DateTime? {
        return input?.endDate
    }
}
