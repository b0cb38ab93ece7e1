/*
 * Gives the quick configuration screen the app's graph-wide navigation actions. Every function
 * forwards its arguments, unchanged and in the same order, to the NavGraphDirections function of
 * the same name. Callers hand the returned NavDirections to a NavController. Nothing here holds
 * state, so the functions can be called in any order.
 */
package com.gallaza.constellation.ui.onboarding

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor prevents instances, so the companion functions are the only entry point,
 * called as QuickConfigFragmentDirections.actionGlobalProfileFragment().
 */
public class QuickConfigFragmentDirections private constructor() {
  public companion object {
    public fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    public fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    /**
     * title defaults to null, so a caller with only an id can write
     * actionGlobalSquintemFragment(id). actionGlobalAnnotationFragment below has no such default,
     * so title must be passed there even when it is null.
     */
    public fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    public fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    public fun actionGlobalProfileFragment(): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment()

    /**
     * shareUri is the only defaulted argument. id, newObject and title must always be given, and
     * title may be null.
     */
    public fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?,
        shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id,
        newObject, title, shareUri)

    public fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?,
        shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id,
        newObject, title, shareUri)

    public fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?,
        shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id,
        newObject, title, shareUri)

    /**
     * Unlike the incident, asset and field report actions, this action and
     * actionGlobalThreatStreamFragment take no shareUri.
     */
    public fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?):
        NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    public fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    public fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?):
        NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)

    public fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    /**
     * This and the next three selection list actions take no arguments and forward an empty call.
     */
    public fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    public fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    public fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    public fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()
  }
}
