/*
 * Supplies the navigation directions available from the field interview screen, as functions on
 * the companion object of a class with a private constructor. Every function except one forwards
 * its arguments unchanged to the matching global action in NavGraphDirections, so these
 * destinations take the same arguments as they do from anywhere else in the graph. The exception
 * builds an argument-free action to the field interview edit screen from its own resource id.
 * Callers hand the returned NavDirections to a NavController to navigate.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.fragments

import android.net.Uri
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R

class FieldInterviewFragmentDirections private constructor() {
  companion object {
    /**
     * Only id is required; title defaults to null when the caller has none.
     */
    public fun actionGlobalSquintemFragment(
      id: String,
      title: String? = null
    ): NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id, title)

    public fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    public fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    public fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    /**
     * With no argument, shareUri is null, so the template list opens without shared content.
     */
    public fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    /**
     * The asset, incident and field report actions take id, the newObject flag and a nullable
     * title, plus an optional shareUri that defaults to null.
     */
    public fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

    public fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title,
        shareUri)

    public fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    public fun actionGlobalFieldReportFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title,
        shareUri)

    /**
     * Unlike the others, this is a local action resolved from its own resource id, and it passes
     * no arguments to the edit screen.
     */
    public fun actionFieldInterviewFragmentToFieldInterviewEditFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fieldInterviewFragment_to_fieldInterviewEditFragment)

    public fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    public fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    public fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

    public fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    public fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    /**
     * The event and threat stream actions take the same id, newObject and title as the asset
     * action but have no shareUri parameter.
     */
    public fun actionGlobalEventFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    public fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
  }
}
