/*
 * Supplies the assessment overview screen with global navigation helpers. Each one passes its
 * arguments unchanged, and in the same order, to the same-named NavGraphDirections function and
 * returns the NavDirections it gives back. No state is held, so the helpers can be called in any
 * order.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor blocks instances, so every helper is reached through the companion, as
 * in AssessmentOverviewFragmentDirections.actionGlobalProfileFragment().
 */
class AssessmentOverviewFragmentDirections private constructor() {
    companion object {
        /**
         * Only this helper gives title a default of null, so a caller may pass just the id. The
         * assessment and annotation helpers below need title written out, even as null.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
            NavGraphDirections.actionGlobalSquintemFragment(id, title)
        fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
            NavGraphDirections.actionGlobalAssessmentFragment(id, title)
        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()
        /**
         * Here newObject and title are required and shareUri defaults to null. The field report
         * and incident helpers split their arguments the same way.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
            NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)
        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
            NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)
        fun actionGlobalAssetsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalAssetsSelectionListFragment()
        /**
         * Takes a vmTag string instead of an id and forwards it untouched, as the legacy variant
         * below also does.
         */
        fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
            NavGraphDirections.actionGlobalDocumentFragment(vmTag)
        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?): NavDirections =
            NavGraphDirections.actionGlobalEventFragment(id, newObject, title)
        fun actionGlobalEventsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalEventsSelectionListFragment()
        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
            NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)
        fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()
        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
            NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)
        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
            NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)
        fun actionGlobalProfileFragment(): NavDirections =
            NavGraphDirections.actionGlobalProfileFragment()
        /**
         * Unlike the asset, field report and incident helpers, this one and the event helper take
         * no shareUri at all.
         */
        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections =
            NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
        fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
            NavGraphDirections.actionGlobalAnnotationFragment(id, title)
    }
}
