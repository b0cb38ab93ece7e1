/*
 * Gathers the navigation actions that the maps screen can start. Most functions forward to the
 * matching global action in NavGraphDirections, passing the same arguments in the same order. The
 * last two build action-only directions for the map filter and map layer preference screens.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import android.net.Uri
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R

/**
 * The private constructor allows no instances, so callers use only the companion functions.
 */
class MapsFragmentDirections private constructor() {
  companion object {
    /**
     * Both values are passed on unchanged, and title may be null.
     */
    fun actionGlobalAnnotationFragment(
      id: String,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * shareUri defaults to null, so callers with nothing shared can leave it out; the asset
     * template, field report and incident actions follow the same pattern.
     */
    fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

    fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    /**
     * Only a tag string is passed; the legacy document action below takes the same single
     * argument.
     */
    fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    fun actionGlobalEventFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    fun actionGlobalFieldReportFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

    fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

    fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

    /**
     * Unlike the other detail actions, title defaults to null here, so a call with only an id
     * compiles.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)

    /**
     * ActionOnlyNavDirections carries just the action id with an empty argument bundle, so these
     * destinations receive no arguments from this screen.
     */
    fun actionMapsFragmentToMapFiltersPreferenceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapsFragment_to_mapFiltersPreferenceFragment)

    fun actionMapsFragmentToMapLayersPreferenceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mapsFragment_to_mapLayersPreferenceFragment)
  }
}
