/*
 * Supplies NavDirections for the app's global navigation actions when starting from developer
 * settings. Each companion function forwards its arguments unchanged to the same-named function of
 * NavGraphDirections and returns its result, so destination ids and argument bundles come from
 * there. The functions keep no state, so they can be called in any order.
 */
package com.gallaza.constellation.ui.settings

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor blocks instances; callers reach the functions through the companion, as
 * in DeveloperSettingsPreferenceFragmentDirections.actionGlobalProfileFragment().
 */
class DeveloperSettingsPreferenceFragmentDirections private constructor() {
    companion object {
        fun actionGlobalAnnotationFragment(id: String, title: String?) : NavDirections =
            NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(id: String, title: String?) : NavDirections =
            NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment() : NavDirections =
            NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so a caller with no shared content can omit it and null is
         * still passed on to NavGraphDirections.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) :
                NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        /**
         * Same null default for shareUri as the asset action above, so
         * actionGlobalAssetTemplateListFragment() with no arguments is valid.
         */
        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null) : NavDirections =
            NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment() : NavDirections =
            NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        fun actionGlobalDocumentFragment(vmTag: String) : NavDirections =
            NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?) : NavDirections =
            NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment() : NavDirections =
            NavGraphDirections.actionGlobalEventsSelectionListFragment()

        /**
         * title is nullable but has no default, so callers must pass it, even as null; only
         * shareUri may be left out.
         */
        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) :
                NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment() : NavDirections =
            NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(
            id: String, newObject: Boolean, title: String?, shareUri: Uri? = null
        ) : NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)


        fun actionGlobalLegacyDocumentFragment(
            vmTag: String) : NavDirections =
            NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment() : NavDirections =
            NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Unlike the other title parameters, title here defaults to null, so
         * actionGlobalSquintemFragment(id) alone is valid.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null) : NavDirections =
            NavGraphDirections.actionGlobalSquintemFragment(id, title)

        /**
         * There is no shareUri parameter here, so this action never forwards a shared Uri.
         */
        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?) : NavDirections =
            NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)

    }
}
