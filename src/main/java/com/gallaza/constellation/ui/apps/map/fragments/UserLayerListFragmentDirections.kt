/*
 * Gives the user layer list screen its navigation actions by forwarding every call to the app-wide
 * NavGraphDirections, so this screen reaches global destinations through its own entry point. Each
 * function returns whatever NavDirections that class builds, with the arguments passed through
 * unchanged. No state is kept between calls.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor stops instances from being made, so the actions are reached only through
 * the companion object.
 */
class UserLayerListFragmentDirections private constructor() {
    companion object {
        fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id, title)
        fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections = NavGraphDirections.actionGlobalAssessmentFragment(id, title)
        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()
        /**
         * shareUri defaults to null, so callers that are not sharing content can leave it out; the
         * same default applies to the field report, incident and asset template actions.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)
        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections = NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)
        fun actionGlobalAssetsSelectionListFragment(): NavDirections = NavGraphDirections.actionGlobalAssetsSelectionListFragment()
        /**
         * Document destinations are keyed by a vmTag string rather than an id plus title.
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
         * This is the only action whose title defaults to null; the other actions that take a
         * title need it passed explicitly, even if it is null.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections = NavGraphDirections.actionGlobalSquintemFragment(id, title)
        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
    }
}
