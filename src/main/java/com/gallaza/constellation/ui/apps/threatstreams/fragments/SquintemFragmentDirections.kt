/*
 * Lets code on the Squintem screen start any of the global navigation actions. Each
 * companion-object function hands its arguments, in order, to the matching NavGraphDirections
 * function and returns that NavDirections as is. Because nothing is stored, calls need no setup
 * and no particular sequence. The functions match those on the search list screen, listed in a
 * different order, so a change to a NavGraphDirections signature must be carried into both
 * classes.
 */
package com.gallaza.constellation.ui.apps.threatstreams.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * With the constructor private, no instance can be made, and every action is reached through the
 * companion.
 */
class SquintemFragmentDirections private constructor() {
  companion object {
    public fun actionGlobalProfileFragment(): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment()

    /**
     * shareUri is optional. For example, actionGlobalIncidentFragment("9", false, "Title")
     * forwards ("9", false, "Title", null).
     */
    public fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject,
        title, shareUri)

    public fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    public fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    public fun actionGlobalAnnotationFragment(id: String, title: String?):
        NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id,
        title)

    public fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    public fun actionGlobalFieldReportFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id,
        newObject, title, shareUri)

    public fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    /**
     * There is no shareUri parameter here, and title has no default, so every caller supplies all
     * three values.
     */
    public fun actionGlobalEventFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    public fun actionGlobalAssessmentFragment(id: String, title: String?):
        NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id,
        title)

    /**
     * Only id is required, because an omitted title becomes null before it is forwarded.
     */
    public fun actionGlobalSquintemFragment(id: String, title: String? = null):
        NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id, title)

    /**
     * With no argument given, null is forwarded as shareUri.
     */
    public fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    public fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    public fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title,
        shareUri)

    public fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * Like the event action, this takes id, newObject and a nullable title with no default, and
     * has no shareUri.
     */
    public fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id,
        newObject, title)
  }
}
