/*
 * Forwards a fixed set of global navigation actions to NavGraphDirections. Each companion function
 * passes its arguments unchanged to the NavGraphDirections function of the same name and returns
 * that function's result. No state is kept, so the calls can be made in any order. Because this
 * class only forwards, its parameters and defaults must stay in step with the NavGraphDirections
 * signatures.
 */
package com.gallaza.constellation.ui.apps.fieldreports.fragments

import android.net.Uri
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor means the class is never instantiated. Callers reach every action
 * through the companion, as in
 * FieldReportOverviewEditFragmentDirections.actionGlobalEventFragment(id, false, title).
 */
class FieldReportOverviewEditFragmentDirections private constructor() {
    companion object {
        /**
         * title is nullable but has no default, so callers must pass it explicitly, even as null.
         * The same holds for every id-and-title action here except actionGlobalSquintemFragment.
         */
        fun actionGlobalAnnotationFragment(id: String, title: String?) =
            NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(id: String, title: String?) =
            NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment() =
            NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so a caller with nothing to share can omit it while
         * NavGraphDirections still receives all four arguments.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?,
            shareUri: Uri? = null) =
                NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null) =
            NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment() =
            NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        fun actionGlobalDocumentFragment(vmTag: String) =
            NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?) =
            NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment() =
            NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?,
            shareUri: Uri? = null) =
                NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment() =
            NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?,
            shareUri: Uri? = null) =
                NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String) =
            NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment() =
            NavGraphDirections.actionGlobalProfileFragment()

        /**
         * This is the only action here whose title defaults to null, so
         * actionGlobalSquintemFragment(id) is a valid call.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null) =
            NavGraphDirections.actionGlobalSquintemFragment(id, title)

        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?) =
            NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
