/*
 * Gives this fragment its own entry points to the app's global navigation actions. Each method
 * forwards its arguments unchanged to the NavGraphDirections function of the same name and returns
 * the NavDirections it builds. The private constructor leaves the companion as the only way in, so
 * the methods are called on the class itself.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * No instances can be made; every action is reached through the companion.
 */
class MapFiltersPreferenceFragmentDirections private constructor() {
  companion object Companion {
    /**
     * Only shareUri has a default of null. The title may be null but must still be passed
     * explicitly, along with the id and whether the object is new.
     */
    fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

    /**
     * Takes only an optional shared Uri and no id.
     */
    fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    fun actionGlobalFieldReportFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

    fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

    /**
     * Unlike the other id-and-title actions, this one lets the title be left out, defaulting it to
     * null.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    /**
     * Identifies its target by a view model tag string rather than by an object id.
     */
    fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?): NavDirections =
        NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    /**
     * Carries no arguments.
     */
    fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

    fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections =
        NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
  }
}
