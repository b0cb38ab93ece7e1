/*
 * Lists the navigation actions that code on the events selection list can call. Each one forwards
 * the same arguments to the matching function in NavGraphDirections and returns its NavDirections
 * unchanged. The class holds no state and cannot be instantiated, so every action is reached
 * through its companion object. Any change to a destination's arguments must be matched in both
 * places.
 */
package com.gallaza.constellation.ui.apps.events.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor leaves the companion object as the only way in.
 */
class EventsSelectionListFragmentDirections private constructor() {
    companion object {
        fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * Omitting shareUri passes null on to the graph-wide action, while id, newObject and title
         * have no defaults and must always be given.
         */
        fun actionGlobalAssetFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ): NavDirections =
            NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
            NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        /**
         * Document destinations take only a vmTag string instead of an id and title.
         */
        fun actionGlobalDocumentFragment(vmTag: String): NavDirections = NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        fun actionGlobalEventFragment(
            id: String,
            newObject: Boolean,
            title: String?
        ): NavDirections =
            NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ): NavDirections =
            NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ): NavDirections =
            NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections = NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Unlike actionGlobalAnnotationFragment and actionGlobalAssessmentFragment, title here
         * defaults to null, so callers may pass only the id.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id, title)

        /**
         * Like actionGlobalEventFragment, this action has no shareUri parameter, so it takes
         * exactly three arguments.
         */
        fun actionGlobalThreatStreamFragment(
            id: String,
            newObject: Boolean,
            title: String?
        ): NavDirections =
            NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
