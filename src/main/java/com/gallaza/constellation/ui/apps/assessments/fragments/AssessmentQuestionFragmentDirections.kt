/*
 * Offers the assessment question screen the same sixteen global navigation helpers as the overview
 * screen, in a different order and with the same signatures and defaults. Each forwards its
 * arguments unchanged to the same-named NavGraphDirections function and returns the NavDirections
 * it produces. If the parameters of a NavGraphDirections function change, the forwarding calls
 * here and in the overview class must change to match.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * No instance can be created, so helpers are called through the companion alone.
 */
class AssessmentQuestionFragmentDirections private constructor() {
    companion object {
        /**
         * Title has no default, so callers must write null explicitly when there is none.
         */
        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?): NavDirections =
            NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalEventsSelectionListFragment()

        /**
         * shareUri defaults to null, so actionGlobalIncidentFragment("42", true, null) forwards
         * shareUri as null.
         */
        fun actionGlobalIncidentFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        /**
         * Title is optional here, so a call with only an id forwards title as null.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
            NavGraphDirections.actionGlobalSquintemFragment(id, title)

        fun actionGlobalFieldReportFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalAssetFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        /**
         * The only parameter has a default, so this helper can be called with no arguments.
         */
        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
            NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        /**
         * Unlike the asset, event and incident helpers, this takes no newObject flag, only an id
         * and a title that must be given.
         */
        fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
            NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
            NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections =
            NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)

        fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
            NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        /**
         * Needs no arguments and forwards nothing.
         */
        fun actionGlobalProfileFragment(): NavDirections =
            NavGraphDirections.actionGlobalProfileFragment()

        /**
         * vmTag is passed through as given, with no check of its contents.
         */
        fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
            NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        /**
         * Has the same signature as the document helper above but forwards to the legacy
         * destination.
         */
        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
            NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)
    }
}
