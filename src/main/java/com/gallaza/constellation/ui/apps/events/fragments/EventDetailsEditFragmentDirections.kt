/*
 * Exposes the app's global navigation actions through this edit screen's own directions type. Each
 * function passes its arguments unchanged and in the same order to the NavGraphDirections function
 * of the same name and returns its result. Nothing is stored, so calls can come in any order.
 */
package com.gallaza.constellation.ui.apps.events.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor stops outside code from creating an instance, so callers can only use
 * the companion functions.
 */
class EventDetailsEditFragmentDirections private constructor() {
    companion object {
        fun actionGlobalAnnotationFragment(id: String,
                title: String?): NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id,
                title)

        fun actionGlobalAssessmentFragment(id: String,
                title: String?): NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id,
                title)

        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
                NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so callers without a shared Uri can leave it out. The
         * template list, field report and incident actions have the same default.
         */
        fun actionGlobalAssetFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetTemplateListFragment(
            shareUri: Uri? = null
        ): NavDirections = NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)
        fun actionGlobalAssetsSelectionListFragment(): NavDirections =
                NavGraphDirections.actionGlobalAssetsSelectionListFragment()
        /**
         * Takes a view model tag instead of an id, as the legacy document action below also does.
         */
        fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
            NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        /**
         * Unlike the asset action, this one has no shareUri parameter, so a shared Uri cannot be
         * passed on to an event.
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
        ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)


        fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
                NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
            NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment(): NavDirections =
                NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Here title defaults to null, so a call with only the id works. The annotation and
         * assessment actions still require title to be passed, even when it is null.
         */
        fun actionGlobalSquintemFragment(id: String,
                title: String? = null): NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id,
                title)

        /**
         * Takes newObject like the asset and event actions, but has no shareUri.
         */
        fun actionGlobalThreatStreamFragment(id: String,
                newObject: Boolean,
                title: String?): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id,
                newObject,
                title)
    }
}
