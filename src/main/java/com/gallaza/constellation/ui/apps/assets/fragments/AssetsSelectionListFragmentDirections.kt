/*
 * Gives this fragment's name to the graph's global navigation actions. Each function passes its
 * arguments unchanged to the function of the same name on NavGraphDirections and returns that
 * function's result. The actions differ only in their parameters: some take an id, a new-object
 * flag and a title, some take only a vmTag, and some take nothing.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import android.net.Uri

import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class AssetsSelectionListFragmentDirections private constructor() {
    companion object {



        /**
         * The shareUri defaults to null, so callers that are not handling a share can leave it
         * out; the template-list, incident and field-report actions have the same default.
         */
        fun actionGlobalAssetFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ) =
            NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetsSelectionListFragment() =
            NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null) =
            NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        /**
         * The document actions, both current and legacy, are keyed by a vmTag alone rather than an
         * object id.
         */
        fun actionGlobalDocumentFragment(vmTag: String) =
            NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        fun actionGlobalLegacyDocumentFragment(vmTag: String) =
            NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        /**
         * Unlike the asset, incident and field-report actions, the event and threat-stream actions
         * take no share URI.
         */
        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?) =
            NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment() =
            NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) =
            NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?) =
            NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)

        /**
         * The annotation and assessment actions take an id and a title but no new-object flag.
         */
        fun actionGlobalAnnotationFragment(id: String, title: String?) =
            NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalFieldReportFragment(
            id: String,
            newObject: Boolean,
            title: String?,
            shareUri: Uri? = null
        ) =
            NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment() =
            NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalAssessmentsSelectionListFragment() =
            NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * The profile action needs no arguments.
         */
        fun actionGlobalProfileFragment() = NavGraphDirections.actionGlobalProfileFragment()

        /**
         * This is the only action whose title defaults to null.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null) =
            NavGraphDirections.actionGlobalSquintemFragment(id, title)

        fun actionGlobalAssessmentFragment(id: String, title: String?) =
            NavGraphDirections.actionGlobalAssessmentFragment(id, title)
    }
}
