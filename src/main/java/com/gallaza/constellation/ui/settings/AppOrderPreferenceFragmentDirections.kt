/*
 * Provides the navigation actions available from the app order settings screen, each a one-line
 * forward to the global action of the same name in NavGraphDirections, so this screen reaches the
 * annotation, assessment, asset, event, field report, incident, document, profile, squintem and
 * threat stream destinations through the shared graph routes. No state is kept; each call returns
 * whatever NavDirections the global action builds from the same arguments.
 */
package com.gallaza.constellation.ui.settings

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor leaves the companion object as the only way in; instances are never
 * created.
 */
class AppOrderPreferenceFragmentDirections private constructor() {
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
         * Like the other selection list actions, this takes no arguments and forwards nothing.
         */
        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so callers without shared content can omit it; the template
         * list, field report and incident actions have the same default.
         */
        fun actionGlobalAssetFragment(
                id: String,
                newObject: Boolean,
                title: String?,
                shareUri: Uri? = null
        ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        /**
         * vmTag is passed through unchanged; the legacy document action takes the same single
         * argument.
         */
        fun actionGlobalDocumentFragment(vmTag: String): NavDirections = NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        fun actionGlobalEventFragment(
                id: String,
                newObject: Boolean,
                title: String?
        ): NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(
                id: String,
                newObject: Boolean,
                title: String?,
                shareUri: Uri? = null
        ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(
                id: String,
                newObject: Boolean,
                title: String?,
                shareUri: Uri? = null
        ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections = NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Unlike the annotation and assessment actions, title has a default here and reaches the
         * global action as null when omitted.
         */
        fun actionGlobalSquintemFragment(
                id: String,
                title: String? = null
        ): NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id, title)

        fun actionGlobalThreatStreamFragment(
                id: String,
                newObject: Boolean,
                title: String?
        ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
