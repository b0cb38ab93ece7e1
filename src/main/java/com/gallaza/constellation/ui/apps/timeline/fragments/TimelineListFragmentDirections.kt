/*
 * Exposes, under this fragment's own name, navigation actions that are all delegated unchanged to
 * NavGraphDirections. Each function passes its arguments through in the same order and returns the
 * NavDirections it gets back. Nothing is stored and no call order matters.
 */
package com.gallaza.constellation.ui.apps.timeline.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor blocks instantiation, so callers reach these actions only through the
 * companion object, for example TimelineListFragmentDirections.actionGlobalProfileFragment().
 */
class TimelineListFragmentDirections private constructor() {
    companion object {
        /**
         * title is nullable but has no default here, so callers must pass null explicitly when
         * there is none.
         */
        fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so callers without a shared Uri can omit it. The template
         * list, field report and incident actions have the same default.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        /**
         * Takes a vmTag rather than an id and newObject flag, and the legacy document action has
         * the same shape.
         */
        fun actionGlobalDocumentFragment(vmTag: String): NavDirections = NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?): NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections = NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Unlike the other titled actions, title here defaults to null, so
         * actionGlobalSquintemFragment(id) alone is a valid call.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id, title)

        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
