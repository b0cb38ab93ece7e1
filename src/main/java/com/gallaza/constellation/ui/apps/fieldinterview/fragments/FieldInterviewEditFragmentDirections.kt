/*
 * Gives the field interview edit screen navigation actions with the same names and parameters as
 * the NavGraphDirections global actions. Each function passes its arguments through unchanged and
 * returns the NavDirections it gets back. Nothing is stored here, and the calls need no order. One
 * class can reach annotation, assessment, asset, event, field report, incident, document, profile,
 * squintem and threat stream destinations.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor means the class cannot be instantiated from outside, so the companion
 * functions are the only entry point.
 */
class FieldInterviewEditFragmentDirections private constructor() {
    companion object {
        /**
         * Id and title pass through as given; a null title is forwarded, not replaced.
         */
        fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
            NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
            NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so callers with no shared content can leave it out; the value
         * is still passed on explicitly.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
            NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
            NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        /**
         * Document destinations take only vmTag, with no id, newObject flag or title.
         */
        fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
            NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        /**
         * Unlike the asset, field report and incident actions, the event action takes no shareUri.
         */
        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?): NavDirections =
            NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
            NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
            NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
            NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Here title is the one defaulted parameter apart from shareUri, so callers can leave it
         * out and it becomes null.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
            NavGraphDirections.actionGlobalSquintemFragment(id, title)

        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections =
            NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
