/*
 * Gives this fragment its own entry point to the app-wide navigation actions, so code here can
 * build directions without naming the shared graph class. Each companion function passes its
 * arguments, in the same order, to the function of the same name on NavGraphDirections and returns
 * what that builds. Nothing is stored or checked in this class.
 */
package com.gallaza.constellation.ui.info

import android.net.Uri
import com.gallaza.constellation.NavGraphDirections

/**
 * With a private constructor, the class is never instantiated, and its companion object is the
 * only way to use it.
 */
class CopyrightPreferenceFragmentDirections private constructor() {
    companion object {
        fun actionGlobalAnnotationFragment(id: String, title: String?) = NavGraphDirections.actionGlobalAnnotationFragment(
            id,
            title
        )

        fun actionGlobalAssessmentFragment(id: String, title: String?) = NavGraphDirections.actionGlobalAssessmentFragment(
            id,
            title
        )

        fun actionGlobalAssessmentsSelectionListFragment() = NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so callers with nothing shared can leave it out. The asset
         * template list, field report and incident actions take it the same way.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) = NavGraphDirections.actionGlobalAssetFragment(
            id,
            newObject,
            title,
            shareUri
        )

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null) = NavGraphDirections.actionGlobalAssetTemplateListFragment(
            shareUri
        )

        fun actionGlobalAssetsSelectionListFragment() = NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        /**
         * The document actions take only a vmTag string, with no id or title, and so does the
         * legacy document action below.
         */
        fun actionGlobalDocumentFragment(vmTag: String) = NavGraphDirections.actionGlobalDocumentFragment(
            vmTag
        )

        /**
         * Like the asset action, this takes the newObject flag, but it has no shareUri. The threat
         * stream action has the same shape.
         */
        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?) = NavGraphDirections.actionGlobalEventFragment(
            id,
            newObject,
            title
        )

        fun actionGlobalEventsSelectionListFragment() = NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) = NavGraphDirections.actionGlobalFieldReportFragment(
            id,
            newObject,
            title,
            shareUri
        )

        fun actionGlobalFieldReportsSelectionListFragment() = NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) = NavGraphDirections.actionGlobalIncidentFragment(
            id,
            newObject,
            title,
            shareUri
        )

        fun actionGlobalLegacyDocumentFragment(vmTag: String) = NavGraphDirections.actionGlobalLegacyDocumentFragment(
            vmTag
        )

        fun actionGlobalProfileFragment() = NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Unlike the annotation and assessment actions, title defaults to null here, so a call
         * with only an id compiles.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null) = NavGraphDirections.actionGlobalSquintemFragment(
            id,
            title
        )

        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?) = NavGraphDirections.actionGlobalThreatStreamFragment(
            id,
            newObject,
            title
        )
    }
}
