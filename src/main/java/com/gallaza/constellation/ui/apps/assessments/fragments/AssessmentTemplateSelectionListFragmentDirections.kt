/*
 * Supplies NavDirections for the global navigation actions reachable from the assessment template
 * selection list, and each one passes its arguments unchanged to the same-named function on
 * NavGraphDirections. Nothing is stored between calls, so the functions can be called in any order
 * and as often as needed. Default values declared here, such as a null shareUri, are filled in
 * before the call is forwarded, so callers may leave them out.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor prevents creating instances, so every action is reached through the
 * companion, as in
 * AssessmentTemplateSelectionListFragmentDirections.actionGlobalAssetFragment(...).
 */
class AssessmentTemplateSelectionListFragmentDirections private constructor() {
    companion object {
        /**
         * shareUri defaults to null, so a caller giving only id, newObject and title still
         * forwards all four arguments.
         */
        fun actionGlobalAssetFragment(
                id: String,
                newObject: Boolean,
                title: String?,
                shareUri: Uri? = null
        ): NavDirections =
                NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        /**
         * Both document actions take only a vmTag string and forward it as given.
         */
        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
                NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalFieldReportFragment(
                id: String,
                newObject: Boolean,
                title: String?,
                shareUri: Uri? = null
        ): NavDirections =
                NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalIncidentFragment(
                id: String,
                newObject: Boolean,
                title: String?,
                shareUri: Uri? = null
        ): NavDirections =
                NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        /**
         * Unlike the asset, field report and incident actions, this action and
         * actionGlobalEventFragment have no shareUri parameter.
         */
        fun actionGlobalThreatStreamFragment(
                id: String,
                newObject: Boolean,
                title: String?
        ): NavDirections =
                NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)

        fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
                NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalEventFragment(
                id: String,
                newObject: Boolean,
                title: String?
        ): NavDirections =
                NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
                NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
                NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalProfileFragment(): NavDirections =
                NavGraphDirections.actionGlobalProfileFragment()

        fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
                NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        /**
         * title may be omitted here and is then forwarded as null, whereas the annotation and
         * assessment actions require the caller to pass a title, even if it is null.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
                NavGraphDirections.actionGlobalSquintemFragment(id, title)

        /**
         * The four selection-list actions take no arguments and only return the graph-level
         * directions.
         */
        fun actionGlobalAssetsSelectionListFragment(): NavDirections =
                NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        fun actionGlobalEventsSelectionListFragment(): NavDirections =
                NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
                NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
                NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()
    }
}
