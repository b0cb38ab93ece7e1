/*
 * Gives this fragment access to the navigation graph's global actions. Each function in the
 * companion passes its arguments unchanged to the matching NavGraphDirections function and returns
 * the NavDirections it gets back, so the destinations and argument rules come from there. Callers
 * use it as HazmatItemsSelectionListFragmentDirections.actionGlobalXxx(...), since the class
 * itself cannot be created.
 */
package com.gallaza.constellation.ui.apps.assets.fragments.hazmat

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor stops instances from being made, so only the companion functions can be
 * used.
 */
class HazmatItemsSelectionListFragmentDirections private constructor() {
  companion object {
    fun actionGlobalAnnotationFragment(
      id: String,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    fun actionGlobalAssessmentFragment(
      id: String,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    /**
     * Actions with no parameters, such as this one, just forward with no arguments.
     */
    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * Only shareUri has a default of null. Here title is nullable, but it must still be passed.
     */
    fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

    /**
     * If no Uri is given, null is forwarded, just as with the other shareUri defaults.
     */
    fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    /**
     * The document actions take only a vmTag. They have no id or title.
     */
    fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    /**
     * Unlike the asset, field report and incident actions, the event action takes no shareUri.
     */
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
    ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title,
        shareUri)

    fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title,
        shareUri)

    fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

    /**
     * Only the Squintem action gives title a default of null, so it can be called with just an id.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    /**
     * Every argument is required here, and title may be null.
     */
    fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
  }
}
