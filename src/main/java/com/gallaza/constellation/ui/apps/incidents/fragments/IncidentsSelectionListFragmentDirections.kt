/*
 * Supplies the incidents selection list fragment with navigation factory functions, each of which
 * passes its arguments unchanged to the function of the same name on NavGraphDirections and
 * returns the NavDirections it gets back. Nothing here holds state or changes the arguments, so
 * the destination and its argument handling are decided entirely by NavGraphDirections. The
 * defaults declared here (a null shareUri, and a null title for the squintem action) apply to
 * callers of this class whatever the graph-level functions declare. To add, remove or rename a
 * global action, NavGraphDirections must have a matching function with the same parameter order,
 * or these forwards stop compiling.
 */
package com.gallaza.constellation.ui.apps.incidents.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor means the class is never instantiated; it serves only as a namespace for
 * its companion object.
 */
class IncidentsSelectionListFragmentDirections private constructor() {
  companion object {
    /** @suppress */
    public fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null,
    ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title,
        shareUri)

    /** @suppress */
    public fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    /** @suppress */
    public fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    /** @suppress */
    public fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    /** @suppress */
    public fun actionGlobalEventFragment(
      id: String,
      newObject: Boolean,
      title: String?,
    ): NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    /** @suppress */
    public fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /** @suppress */
    public fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    /** @suppress */
    public fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    /** @suppress */
    public fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    /** @suppress */
    public fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null,
    ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

    /** @suppress */
    public fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    /** @suppress */
    public fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    /** @suppress */
    public fun actionGlobalFieldReportFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null,
    ): NavDirections =
        NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

    /** @suppress */
    public fun actionGlobalProfileFragment(): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment()

    /** @suppress */
    public fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    /** @suppress */
    public fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?,
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
  }
}
