/*
 * Gives the registration screen the same graph-wide actions. Each is a one-line pass-through to
 * the NavGraphDirections function with the same name and parameters, so a change to an action's
 * arguments there must be mirrored here for these calls to compile. The NavDirections each
 * function returns is meant for NavController.navigate.
 */
package com.gallaza.constellation.ui.onboarding

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * No instance can be made, so reach the actions through the companion, as in
 * RegisterFragmentDirections.actionGlobalDocumentFragment(vmTag).
 */
public class RegisterFragmentDirections private constructor() {
  public companion object {
    /**
     * Both document actions take only vmTag, a non-null String, and forward it untouched.
     */
    public fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    public fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    public fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    public fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    public fun actionGlobalProfileFragment(): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment()

    /**
     * shareUri is optional. For example, actionGlobalIncidentFragment(id, true, null) passes a
     * null title and sends a null shareUri, while newObject and title themselves have no defaults.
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

    public fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?):
        NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    public fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    public fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?):
        NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)

    /**
     * shareUri defaults to null, so calling actionGlobalAssetTemplateListFragment() with no
     * arguments is valid.
     */
    public fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    public fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    public fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    public fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    /**
     * Like the other three selection list actions, this one forwards a call with no arguments.
     */
    public fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()
  }
}
