/*
 * Gives code on the search list screen a set of global navigation actions. Each is a
 * companion-object function that passes its arguments straight to the NavGraphDirections function
 * of the same name and returns the NavDirections it gets back. No state is kept, so these
 * functions may be called in any order and any number of times. The returned value is meant for an
 * androidx Navigation controller, which reads the destination and arguments from it.
 */
package com.gallaza.constellation.ui.apps.search.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor leaves the companion as the only way in, so calls read
 * SearchListFragmentDirections.actionGlobalAssetFragment(...).
 */
class SearchListFragmentDirections private constructor() {
  companion object {
    public fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    public fun actionGlobalProfileFragment(): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment()

    /**
     * Arguments are forwarded in their declared order. A caller that omits shareUri, as in
     * actionGlobalIncidentFragment("42", true, null), forwards null in its place.
     */
    public fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject,
        title, shareUri)

    /**
     * vmTag is passed through unchanged, and this function makes no check on its content.
     */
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

    public fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * Unlike the incident, field report and asset actions, this one takes no shareUri and gives
     * title no default. Callers must therefore pass title explicitly, even when it is null.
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
     * title defaults to null, so actionGlobalSquintemFragment("7") forwards ("7", null).
     */
    public fun actionGlobalSquintemFragment(id: String, title: String? = null):
        NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id, title)

    /**
     * shareUri is the only parameter. Calling actionGlobalAssetTemplateListFragment() with no
     * argument forwards null.
     */
    public fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    public fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title,
        shareUri)

    public fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id,
        newObject, title)
  }
}
