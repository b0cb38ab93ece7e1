/*
 * Builds NavDirections objects that a NavController follows when leaving the login screen. Three
 * actions are specific to this screen and wrap only an action ID, with no arguments. All other
 * functions pass their parameters straight to the matching global actions in NavGraphDirections,
 * so they behave the same from any screen. The class has a private constructor, so it is used only
 * through its companion functions.
 */
package com.gallaza.constellation.ui.onboarding

import android.net.Uri
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R

/**
 * The private constructor blocks instantiation; every entry point is a companion function.
 */
class LoginFragmentDirections private constructor() {
  companion object {
    /**
     * ActionOnlyNavDirections carries the action ID with empty arguments, so the destination gets
     * no parameters.
     */
    fun actionLoginFragmentToQuickConfigFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_loginFragment_to_quickConfigFragment)

    fun actionLoginFragmentToRegisterFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_loginFragment_to_registerFragment)

    fun actionLoginFragmentToDownloadFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_loginFragment_to_downloadFragment)

    /**
     * Forwards to the global action unchanged; title may be null, but id is required.
     */
    fun actionGlobalAnnotationFragment(id: String,
        title: String?): NavDirections =
        NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    fun actionGlobalAssessmentFragment(id: String, title: String?):
        NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id,
            title)

    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * shareUri defaults to null so callers without a shared item can omit it; newObject is
     * forwarded as given.
     */
    fun actionGlobalAssetFragment(
        id: String,
        newObject: Boolean,
        title: String?,
        shareUri: Uri? = null
    ): NavDirections =
        NavGraphDirections.actionGlobalAssetFragment(id, newObject, title,
            shareUri)

    fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    /**
     * vmTag is the only argument passed to the document destination.
     */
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
        newObject, title,
        shareUri)

    fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    fun actionGlobalIncidentFragment(
        id: String,
        newObject: Boolean,
        title: String?,
        shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id,
        newObject, title, shareUri)

    fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

    /**
     * Unlike the other id-and-title actions here, title defaults to null, so a call can pass only
     * the id.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null):
        NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id,
        title)

    /**
     * Has the same argument shape as the event action but no shareUri parameter.
     */
    fun actionGlobalThreatStreamFragment(
        id: String,
        newObject: Boolean,
        title: String?
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id,
        newObject, title)
  }
}
