/*
 * Builds the NavDirections used to leave the hazmat item screen. The one local action opens the
 * item edit screen and carries a view-model tag and a new-object flag in a Bundle. The other
 * functions forward unchanged to NavGraphDirections, so the graph's global actions can be called
 * under this class too. The private constructor leaves the companion object as the only entry
 * point.
 */
package com.gallaza.constellation.ui.apps.assets.fragments.hazmat

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R

/**
 * Navigation actions reachable from HazmatItemFragment; the global actions forward to NavGraphDirections.
 */
class HazmatItemFragmentDirections private constructor() {
  /**
   * Because this is a data class, two directions with the same vmTag and newObject are equal.
   */
  private data class ActionHazmatItemFragmentToHazmatItemEditFragment(
    val vmTag: String,
    val newObject: Boolean
  ) : NavDirections {
    /**
     * This id must name an action in the navigation graph that starts from the hazmat item screen.
     */
    override fun getActionId(): Int = R.id.action_hazmatItemFragment_to_hazmatItemEditFragment

    /**
     * A new Bundle is built on every call. "vm_tag" and "new_object" must match the argument names
     * the destination declares.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("vm_tag", this.vmTag)
      result.putBoolean("new_object", this.newObject)
      return result
    }
  }

  /**
   * Each global function below passes its arguments through unchanged, so defaults such as
   * shareUri = null behave as they do in NavGraphDirections.
   */
  companion object {
    /**
     * The action's private class is never exposed, so callers only ever see the NavDirections
     * interface.
     */
    fun actionHazmatItemFragmentToHazmatItemEditFragment(vmTag: String, newObject: Boolean): NavDirections =
        ActionHazmatItemFragmentToHazmatItemEditFragment(vmTag, newObject)

    fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * shareUri defaults to null, so plain navigation to an asset can leave it out.
     */
    fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

    fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalDocumentFragment(vmTag)

    fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?): NavDirections =
        NavGraphDirections.actionGlobalEventFragment(id, newObject, title)

    fun actionGlobalEventsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalEventsSelectionListFragment()

    fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalFieldReportFragment(id, newObject, title, shareUri)

    fun actionGlobalFieldReportsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalFieldReportsSelectionListFragment()

    fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalIncidentFragment(id, newObject, title, shareUri)

    fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        NavGraphDirections.actionGlobalLegacyDocumentFragment(vmTag)

    fun actionGlobalProfileFragment(): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment()

    /**
     * Unlike the annotation and assessment actions, title has a default of null here.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections =
        NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
  }
}
