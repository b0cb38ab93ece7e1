/*
 * Exposes global navigation actions through the annotation fragment's own directions type, so
 * callers get a NavDirections value from it. Each function passes its arguments unchanged and in
 * the same order to the matching NavGraphDirections function and returns that result, with no
 * logic of its own. The only additions are Kotlin default values on some parameters, which let
 * callers leave off a trailing share Uri or title.
 */
package com.gallaza.constellation.ui.other.annotations.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor stops any instance being made, so these functions are reached only
 * through the companion, as AnnotationFragmentDirections.actionGlobal…() calls.
 */
class AnnotationFragmentDirections private constructor() {
    companion object {
        fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id, title)
        fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id, title)
        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()
        /**
         * shareUri defaults to null, so a call with only id, newObject and title forwards a null
         * Uri; the field report, incident and asset template list actions share this default.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)
        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)
        fun actionGlobalAssetsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssetsSelectionListFragment()
        fun actionGlobalDocumentFragment(vmTag: String): NavDirections = NavGraphDirections.actionGlobalDocumentFragment(vmTag)
        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?): NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)
        fun actionGlobalEventsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalEventsSelectionListFragment()
        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)
        fun actionGlobalFieldReportsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()
        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)
        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections = NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)
        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()
        /**
         * Unlike the annotation and assessment actions, title may be omitted here and is then
         * forwarded as null.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id, title)
        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
