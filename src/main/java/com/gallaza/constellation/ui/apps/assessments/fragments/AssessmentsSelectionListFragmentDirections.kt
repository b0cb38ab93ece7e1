/*
 * Exposes the same global navigation actions for the assessments selection list, delegating each
 * call directly to NavGraphDirections with its arguments unchanged. No state is kept, and the
 * functions here match those of the template selection list one for one, so a change to a
 * graph-level action's parameters must be made in both places. Defaults declared here, such as a
 * null title or shareUri, are applied before delegation.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor means the companion object is the only way to reach these functions.
 */
class AssessmentsSelectionListFragmentDirections private constructor() {
    companion object {
        /**
         * Omitting shareUri forwards null, so one call shape serves both plain opening and opening
         * with shared content.
         */
        fun actionGlobalAssetFragment(
                id: String,
                newObject: Boolean,
                title: String?,
                shareUri: Uri? = null
        ): NavDirections =
                NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        /**
         * The legacy and current document actions both take just a vmTag, passed through
         * untouched.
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
         * The threat stream and event actions take id, newObject and title but no shareUri.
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
         * The default null title lets a caller pass only the id, while the annotation and
         * assessment actions require title to be given explicitly.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
                NavGraphDirections.actionGlobalSquintemFragment(id, title)

        /**
         * These argument-free selection-list actions simply return the directions built by the
         * navigation graph.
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
