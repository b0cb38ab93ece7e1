/*
 * Provides navigation actions for the incident screen. Each function passes its arguments
 * unchanged to the same-named function of NavGraphDirections and returns the NavDirections it
 * builds. The enclosing class cannot be instantiated, so callers reach every action through the
 * companion object. The only logic here is which parameters each action takes and which ones have
 * defaults.
 */
package com.gallaza.constellation.ui.apps.incidents.fragments

import android.net.Uri
import androidx.navigation.NavDirections

/**
 * The private constructor prevents instances, so each action is called as
 * IncidentFragmentDirections.actionGlobalX(...).
 */
class IncidentFragmentDirections private constructor() {
  companion object {
    fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * shareUri defaults to null in this wrapper, so callers may omit it. Whatever value results is
     * always passed on explicitly, so any default in NavGraphDirections never applies.
     */
    fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = com.gallaza.constellation.NavGraphDirections.actionGlobalAssetFragment(id,
        newObject, title, shareUri)

    fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    /**
     * Unlike the asset, field report and incident actions, this one has no shareUri, so a shared
     * Uri cannot travel through it.
     */
    fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    fun actionGlobalEventsSelectionListFragment(): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalEventsSelectionListFragment()

    fun actionGlobalFieldReportFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = com.gallaza.constellation.NavGraphDirections.actionGlobalFieldReportFragment(
        id, newObject, title, shareUri)

    fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null
    ): NavDirections = com.gallaza.constellation.NavGraphDirections.actionGlobalIncidentFragment(id,
        newObject, title, shareUri)

    fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    fun actionGlobalProfileFragment(): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalProfileFragment()

    /**
     * Only title has a default here, unlike the annotation and assessment actions, where title
     * must be passed explicitly even when it is null.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalSquintemFragment(id, title)

    /**
     * No parameter has a default, so id, newObject and title must all be supplied.
     */
    fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?
    ): NavDirections =
        com.gallaza.constellation.NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject,
        title)
  }
}
