/*
 * Supplies the read side of the permissions binding as the readers list; unlike the end-date, name
 * and percent mappers, it takes a non-null assessment.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

object AssessmentInfoPermissionsMapper : Function<Assessment, List<String>> {
    override fun apply(input: Assessment): List<String> {
        return input.permissions.readers
    }
}
