/*
 * Supplies the navigation directions that can be taken from the download screen. Each function
 * passes its arguments unchanged to the NavGraphDirections function of the same name and returns
 * that NavDirections, so these actions match the graph-level ones exactly. Unlike the info
 * screen's set, no local action is defined here; only the shared global actions are offered. The
 * class keeps no state, and its functions can be called in any order.
 */
package com.gallaza.constellation.ui.onboarding

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * With the constructor private, no instance can be created; callers use the companion, e.g.
 * DownloadFragmentDirections.actionGlobalDocumentFragment(tag).
 */
class DownloadFragmentDirections private constructor() {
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
     * newObject and title are forwarded exactly as given, and an omitted shareUri is forwarded as
     * null.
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

    /**
     * vmTag is the only argument and is non-null, so the caller must always supply a string.
     */
    fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    fun actionGlobalEventFragment(
      id: String,
      newObject: Boolean,
      title: String?,
    ): NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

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
     * title defaults to null here, so actionGlobalSquintemFragment(id) compiles, while the other
     * id-and-title actions require title to be given, even if null.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?,
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
  }
}
