/*
 * Gives the team member screen navigation actions that lead to the app's shared global
 * destinations. Each function forwards its arguments unchanged to the function of the same name on
 * NavGraphDirections and returns the NavDirections it builds. A caller passes the result to a
 * NavController to open the destination.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor means no instance can be made, so callers use the companion functions
 * directly, as with generated Directions classes.
 */
class TeamMemberFragmentDirections private constructor() {
    companion object {
        /**
         * The title is nullable but has no default, so callers must still pass it, even if only as
         * null.
         */
        fun actionGlobalAnnotationFragment(
            id: String,
            title: String?
        ): NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(
            id: String,
            title: String?
        ): NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * The id and newObject are passed straight through to the graph action, which builds the
         * arguments for the asset screen.
         */
        fun actionGlobalAssetFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        /**
         * The shareUri defaults to null so callers that have nothing shared can omit it.
         */
        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        /**
         * The only argument is vmTag, so this screen is opened by that tag rather than by an id
         * and a title.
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

        /**
         * As with the asset and field report actions, shareUri is optional and is forwarded even
         * when null.
         */
        fun actionGlobalIncidentFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections = NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Unlike the annotation and assessment actions, the title here defaults to null, so it may
         * be omitted.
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
