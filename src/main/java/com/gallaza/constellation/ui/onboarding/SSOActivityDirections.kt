/*
 * Forwards each global navigation action to NavGraphDirections with the same arguments and returns
 * its result unchanged, so onboarding code can build these directions under the
 * SSOActivityDirections name. All functions sit in the companion object and the constructor is
 * private, so the class is used only through those functions and keeps no state between calls.
 */
package com.gallaza.constellation.ui.onboarding

import android.net.Uri
import com.gallaza.constellation.NavGraphDirections

class SSOActivityDirections private constructor() {
    companion object {
        fun actionGlobalAnnotationFragment(id: String, title: String?) = NavGraphDirections.actionGlobalAnnotationFragment(id, title)

        fun actionGlobalAssessmentFragment(id: String, title: String?) = NavGraphDirections.actionGlobalAssessmentFragment(id, title)

        fun actionGlobalAssessmentsSelectionListFragment() = NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so callers may leave it out; the template list, field report
         * and incident actions have the same default.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null) = NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

        fun actionGlobalAssetsSelectionListFragment() = NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        fun actionGlobalDocumentFragment(vmTag: String) = NavGraphDirections.actionGlobalDocumentFragment(vmTag)

        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?) = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

        fun actionGlobalEventsSelectionListFragment() = NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

        fun actionGlobalFieldReportsSelectionListFragment() = NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null) = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String) = NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

        fun actionGlobalProfileFragment() = NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Only this action gives title a null default; the other actions that take an id and a
         * title need title passed explicitly, even when it is null.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null) = NavGraphDirections.actionGlobalSquintemFragment(id, title)

        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?) = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
