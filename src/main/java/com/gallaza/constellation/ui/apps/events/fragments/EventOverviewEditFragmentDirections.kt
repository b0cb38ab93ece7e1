/*
 * Forwards each call to the global action of the same name in NavGraphDirections, so code on the
 * event overview edit screen can reach global destinations through a class named for that screen.
 * Every function passes its arguments on unchanged and adds no logic, so parameter order must
 * match NavGraphDirections; the only additions are null defaults on shareUri and on one title.
 */
package com.gallaza.constellation.ui.apps.events.fragments

import android.net.Uri
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor means the class is never instantiated; the companion functions are its
 * only entry points.
 */
class EventOverviewEditFragmentDirections private constructor() {
    companion object {
        fun actionGlobalAnnotationFragment(id: String, title: String?) = NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(id: String, title: String?) = NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment() = NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so callers can omit it when nothing is being shared; the
         * asset template list, field report and incident actions use the same default.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null) = NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment() = NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        /**
         * Document actions carry only a view-model tag, with no object id, title or new-object
         * flag.
         */
        fun actionGlobalDocumentFragment(vmTag: String) = NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?) = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment() = NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment() = NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String) = NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment() = NavGraphDirections.actionGlobalProfileFragment()

        /**
         * This is the only action here whose title defaults to null; the others must be given a
         * title, even if it is null.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null) = NavGraphDirections.actionGlobalSquintemFragment(id, title)

        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?) = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
