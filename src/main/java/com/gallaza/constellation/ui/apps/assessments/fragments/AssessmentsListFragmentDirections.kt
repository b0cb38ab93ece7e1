/*
 * Builds the two NavDirections the assessments list uses: the create action takes no arguments, so
 * an ActionOnlyNavDirections holds only its id, while opening an assessment passes through to
 * NavGraphDirections.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R

/**
 * Navigation actions reachable from AssessmentsListFragment; the global actions forward to NavGraphDirections.
 */
class AssessmentsListFragmentDirections private constructor() {
  companion object {
    fun actionAssessmentsListFragmentToAssessmentCreateFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_assessmentsListFragment_to_assessmentCreateFragment)

    fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAssessmentFragment(id, title)
  }
}
