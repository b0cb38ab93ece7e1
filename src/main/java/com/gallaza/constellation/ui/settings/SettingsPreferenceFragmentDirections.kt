/*
 * Supplies navigation directions for the settings screen: two actions are built here from their
 * resource IDs, and every other function forwards its arguments unchanged to the matching global
 * action in NavGraphDirections. The class is never created, so callers use only the companion
 * functions. Settings code can therefore reach global destinations through this class without
 * importing the shared graph directions.
 */
package com.gallaza.constellation.ui.settings

import android.net.Uri
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R

/**
 * The private constructor prevents instances, so every entry point is a companion function.
 */
class SettingsPreferenceFragmentDirections private constructor() {
    companion object {
        /**
         * ActionOnlyNavDirections carries only the action ID and an empty argument bundle, so the
         * destination receives no arguments from this call.
         */
        fun actionMapsFragmentToTeamMembersPreferenceFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_mapsFragment_to_teamMembersPreferenceFragment)

        fun actionSettingsPreferenceFragmentToAppOrderPreferenceFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_settingsPreferenceFragment_to_appOrderPreferenceFragment)

        /**
         * Each global action returns whatever NavGraphDirections builds for the same arguments,
         * with its type inferred from that call. Here title is nullable but has no default, so
         * callers must pass it even when it is null.
         */
        fun actionGlobalAnnotationFragment(
            id: String,
            title: String?
        ) = NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(
            id: String,
            title: String?
        ) = NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment() =
            NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null here, so callers may leave it out. The value is still passed
         * on explicitly rather than relying on any default in NavGraphDirections.
         */
        fun actionGlobalAssetFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ) = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetTemplateListFragment(
            shareUri: Uri? = null
        ) = NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment() =
            NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        /**
         * vmTag is the only argument, so this destination gets no id or title.
         */
        fun actionGlobalDocumentFragment(
            vmTag: String
        ) = NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        fun actionGlobalEventFragment(
            id: String,
            newObject: Boolean,
            title: String?
        ) = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment() =
            NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ) = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment() =
            NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ) = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(
            vmTag: String
        ) = NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment() =
            NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Unlike the annotation and assessment actions, title defaults to null here, so a caller
         * can pass just the id.
         */
        fun actionGlobalSquintemFragment(
            id: String,
            title: String? = null
        ) = NavGraphDirections.actionGlobalSquintemFragment(id, title)

        fun actionGlobalThreatStreamFragment(
            id: String,
            newObject: Boolean,
            title: String?
        ) = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
