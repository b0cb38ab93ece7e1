/*
 * Exposes, for the threat stream edit screen, the app-wide navigation actions as plain functions,
 * each forwarding its arguments unchanged to the matching function on NavGraphDirections and
 * returning the NavDirections it builds. Callers hand the result to a NavController. No state is
 * kept, so the functions can be called in any order.
 */
package com.gallaza.constellation.ui.apps.threatstreams.fragments

import android.net.Uri
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections

/**
 * The private constructor means no instance is ever created; all entry points live in the
 * companion object and are called on the class name.
 */
public class ThreatStreamEditFragmentDirections private constructor() {
  public companion object {
    /**
     * Title is nullable but has no default, so callers must pass null explicitly when they have no
     * title.
     */
    public fun actionGlobalAnnotationFragment(
      id: String,
      title: String?,
    ): NavDirections = NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    public fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    /**
     * The selection-list actions take no arguments, so the NavDirections they return carry no
     * arguments either.
     */
    public fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * The trailing shareUri defaults to null, so existing three-argument calls still compile; a
     * given Uri is passed along with the other values.
     */
    public fun actionGlobalAssetFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null,
    ): NavDirections = NavGraphDirections.actionGlobalAssetFragment(id, newObject, title,
        shareUri)

    public fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    public fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    /**
     * The vmTag string is forwarded as given; this action and the legacy one below share the same
     * single-argument shape.
     */
    public fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    public fun actionGlobalEventFragment(
      id: String,
      newObject: Boolean,
      title: String?,
    ): NavDirections = NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    public fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    public fun actionGlobalFieldReportFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null,
    ): NavDirections = NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title,
        shareUri)

    public fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    public fun actionGlobalIncidentFragment(
      id: String,
      newObject: Boolean,
      title: String?,
      shareUri: Uri? = null,
    ): NavDirections = NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title,
        shareUri)

    public fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    public fun actionGlobalProfileFragment(): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment()

    /**
     * Unlike the other title parameters, this one defaults to null, so a call with only an id is
     * valid.
     */
    public fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    /**
     * newObject is forwarded with id and title so the target screen receives all three values.
     */
    public fun actionGlobalThreatStreamFragment(
      id: String,
      newObject: Boolean,
      title: String?,
    ): NavDirections = NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
  }
}
