/*
 * Lets code on the hazmat edit screen reach the app-wide navigation actions through this class's
 * own name. Every method in the companion passes its arguments unchanged to the same-named method
 * on NavGraphDirections and returns the NavDirections it gets back. Nothing is stored and the
 * calls can be made in any order. To change an action's arguments, update the matching
 * NavGraphDirections method as well.
 */
package com.gallaza.constellation.ui.apps.assets.fragments.hazmat

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor means no instance can be made, so callers use the companion methods
 * only.
 */
class HazmatEditFragmentDirections private constructor() {
    companion object {

        /**
         * The title may be null but must still be passed, because this method gives it no default.
         */
        fun actionGlobalAnnotationFragment(
            id: String,
            title: String?
        ): NavDirections =
            NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(
            id: String,
            title: String?
        ): NavDirections =
            NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so callers with nothing shared can leave it out. Whatever is
         * given is passed on as it is.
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

        fun actionGlobalAssetsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        /**
         * This action takes only a vmTag, with no id or title, and the same is true of the legacy
         * document action below.
         */
        fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
            NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        fun actionGlobalEventFragment(
            id: String,
            newObject: Boolean,
            title: String?
        ): NavDirections =
            NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(
            id: String, newObject: Boolean,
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

        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
            NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment(): NavDirections =
            NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Here the title defaults to null, so it can be left out, unlike the title in the
         * annotation and assessment actions.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
            NavGraphDirections.actionGlobalSquintemFragment(id, title)

        /**
         * This action takes a newObject flag but no shareUri, unlike the asset, field report and
         * incident actions.
         */
        fun actionGlobalThreatStreamFragment(
            id: String,
            newObject: Boolean,
            title: String?
        ): NavDirections =
            NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
