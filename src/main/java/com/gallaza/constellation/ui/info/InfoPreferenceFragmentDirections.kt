package com.gallaza.constellation.ui.info

import android.net.Uri
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R

/**
 * The private constructor stops instances from being made, so the functions are reached only
 * through the companion, e.g. InfoPreferenceFragmentDirections.actionGlobalProfileFragment().
 */
class InfoPreferenceFragmentDirections private constructor() {
  companion object {
    fun actionGlobalAnnotationFragment(
      id: String,
      title: String?,
    ): NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    fun actionGlobalAssessmentFragment(
      id: String,
      title: String?,
    ): NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * shareUri defaults to null, so a caller that omits it still passes an explicit null on to
     * NavGraphDirections.
     */
    fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null,
    ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

    fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    fun actionGlobalEventFragment(
      id: String,
      newObject: Boolean,
      title: String?,
    ): NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    /**
     * As with the asset action, newObject and title are forwarded exactly as given and an omitted
     * shareUri is forwarded as null.
     */
    fun actionGlobalFieldReportFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null,
    ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title,
        shareUri)

    fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null,
    ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title,
        shareUri)

    fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    fun actionGlobalProfileFragment(): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment()

    /**
     * Unlike the other id-and-title actions here, title has a default of null, so
     * actionGlobalSquintemFragment(id) is a valid call.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?,
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)

    fun actionInfoPreferenceFragmentToCopyrightPreferenceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_infoPreferenceFragment_to_copyrightPreferenceFragment)
  }
}
