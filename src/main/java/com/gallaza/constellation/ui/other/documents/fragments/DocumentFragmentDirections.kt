/*
 * Exposes the graph-wide navigation actions through this directions class so callers can reach
 * them from here. Each function only forwards its arguments to the matching NavGraphDirections
 * function and returns the NavDirections that function builds. The class holds no state, and
 * nothing here checks the id, title or Uri values it passes on.
 */
package com.gallaza.constellation.ui.other.documents.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * With a private constructor no instance can be made, so the companion functions are the only way
 * to use this class.
 */
class DocumentFragmentDirections private constructor() {
    companion object {
        fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
                NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
                NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
                NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so a caller without a shared Uri can pass only id, newObject
         * and title. The null is then forwarded explicitly.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?,
                shareUri: Uri? = null): NavDirections =
                NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
                NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment(): NavDirections =
                NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
                NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        /**
         * The event and threat-stream actions take no shareUri, so no shared Uri can be sent
         * through them.
         */
        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?): NavDirections =
                NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment(): NavDirections =
                NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?,
                shareUri: Uri? = null): NavDirections =
                NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
                NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?,
                shareUri: Uri? = null): NavDirections =
                NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
                NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment(): NavDirections =
                NavGraphDirections.actionGlobalProfileFragment()

        /**
         * This is the only function here that gives title a default of null, so a call may pass
         * the id alone. The other functions with a title make the caller supply one, even if it is
         * null.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
                NavGraphDirections.actionGlobalSquintemFragment(id, title)

        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections =
                NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
