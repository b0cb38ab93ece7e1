/*
 * Builds navigation actions for app-wide destinations. Each companion function passes its
 * arguments unchanged and in the same order to the function of the same name on
 * NavGraphDirections, and returns the NavDirections that function gives back. The class keeps no
 * state, so the functions can be called in any order.
 */
package com.gallaza.constellation.ui.apps.assets.fragments.hazmat

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor means the class cannot be created, so callers reach the functions only
 * through the companion, as in HazmatItemEditFragmentDirections.actionGlobalProfileFragment().
 */
class HazmatItemEditFragmentDirections private constructor() {
  companion object {
    fun actionGlobalAnnotationFragment(
      id: String,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(
        id,
        title)

    fun actionGlobalAssessmentFragment(
      id: String,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * shareUri defaults to null, so a caller with no shared Uri can leave it out. The value, null
     * or not, is still passed on explicitly as the fourth argument.
     */
    fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject,
        title, shareUri)

    fun actionGlobalAssetTemplateListFragment(
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    /**
     * vmTag is the only argument and goes through unchanged, as it does for the legacy document
     * action.
     */
    fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    fun actionGlobalEventFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    fun actionGlobalFieldReportFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject,
        title, shareUri)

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

    fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

    /**
     * title defaults to null here, unlike the event, assessment and threat stream actions. Those
     * require callers to pass title explicitly, even when it is null.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null):
        NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id, title)

    /**
     * No function here checks or changes id, newObject or title before passing them on.
     */
    fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject,
        title)
  }
}
