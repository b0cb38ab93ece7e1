/*
 * Builds navigation actions for the What's New screen by handing each request to the matching
 * global action in NavGraphDirections with its arguments unchanged, so this screen can reach
 * annotation, assessment, asset, document, event, field report, incident, profile and other
 * destinations. Each function returns a NavDirections that a caller passes to a NavController;
 * none of them navigates itself or keeps state. The class cannot be instantiated, so every call
 * goes through the companion object, e.g.
 * WhatsNewFragmentDirections.actionGlobalProfileFragment().
 */
package com.gallaza.constellation.ui.whatsnew

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor leaves the companion functions as the only entry point.
 */
class WhatsNewFragmentDirections private constructor() {
  companion object {
    fun actionGlobalAnnotationFragment(id: String, title: String?):
        NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    fun actionGlobalAssessmentFragment(id: String, title: String?):
        NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * shareUri defaults to null, so callers without a shared Uri can omit it; the same default
     * applies to the template list, field report and incident actions.
     */
    fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject,
    		title, shareUri)

    fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null):
        NavDirections = NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    fun actionGlobalEventFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalEventFragment(id,
        newObject, title)

    fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    fun actionGlobalFieldReportFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id,
        newObject, title, shareUri)

    fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject,
        title, shareUri)

    fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    fun actionGlobalProfileFragment(): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment()

    /**
     * Unlike the other id-based actions, title here defaults to null and there is no newObject
     * flag.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null):
        NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id, title)

    fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id,
        newObject, title)
  }
}
