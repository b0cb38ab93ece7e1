/*
 * Builds NavDirections objects that the map layers preference screen hands to a navigation
 * controller. Every function but the last passes its arguments unchanged to the matching global
 * action in NavGraphDirections, so those destinations and their argument rules are defined there.
 * The last function returns an action with no arguments that leads from this screen to the user
 * layer list. Nothing here holds state or navigates by itself.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import android.net.Uri
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R

/**
 * The private constructor blocks instances, so callers use only the companion functions, for
 * example MapLayersPreferenceFragmentDirections.actionGlobalProfileFragment().
 */
class MapLayersPreferenceFragmentDirections private constructor() {

    companion object {

        fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections = 
            NavGraphDirections.actionGlobalAnnotationFragment(id = id, title = title)

        fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections = 
            NavGraphDirections.actionGlobalAssessmentFragment(id = id, title = title)

        fun actionGlobalAssessmentsSelectionListFragment(): NavDirections = 
            NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

        /**
         * shareUri defaults to null, so a caller with no shared item can leave it out. id,
         * newObject and title must still be passed, and title may be null.
         */
        fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections = 
            NavGraphDirections.actionGlobalAssetFragment(id = id, newObject = newObject, title = title, shareUri = shareUri)

        fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections = 
            NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri = shareUri)

        fun actionGlobalAssetsSelectionListFragment(): NavDirections = 
            NavGraphDirections.actionGlobalAssetsSelectionListFragment()

        fun actionGlobalDocumentFragment(vmTag: String): NavDirections = 
            NavGraphDirections.actionGlobalDocumentFragment(vmTag = vmTag)

        fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?): NavDirections = 
            NavGraphDirections.actionGlobalEventFragment(id = id, newObject = newObject, title = title)

        fun actionGlobalEventsSelectionListFragment(): NavDirections = 
            NavGraphDirections.actionGlobalEventsSelectionListFragment()

        fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections = 
            NavGraphDirections.actionGlobalFieldReportFragment(id = id, newObject = newObject, title = title, shareUri = shareUri)

        fun actionGlobalFieldReportsSelectionListFragment(): NavDirections = 
            NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

        fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections = 
            NavGraphDirections.actionGlobalIncidentFragment(id = id, newObject = newObject, title = title, shareUri = shareUri)

        fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections = 
            NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag = vmTag)

        fun actionGlobalProfileFragment(): NavDirections = 
            NavGraphDirections.actionGlobalProfileFragment()

        /**
         * Unlike the other actions that take a title, this one gives title a default of null, so
         * actionGlobalSquintemFragment(id) alone is a valid call.
         */
        fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections = 
            NavGraphDirections.actionGlobalSquintemFragment(id = id, title = title)

        fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections = 
            NavGraphDirections.actionGlobalThreatStreamFragment(id = id, newObject = newObject, title = title)

        /**
         * ActionOnlyNavDirections carries only the action id and an empty argument bundle, so the
         * user layer list gets no data from this screen. The id must match an action declared for
         * this fragment in the navigation graph resource.
         */
        fun actionMapLayersPreferenceFragmentToUserLayerListFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_mapLayersPreferenceFragment_to_userLayerListFragment)
    }
}
