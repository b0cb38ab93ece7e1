/*
 * Builds the NavDirections used to leave the event screen. Two local actions lead to the overview
 * edit screen and the details edit screen. The overview action carries the event id and a
 * new-object flag, while the details action carries the id alone. Every other function forwards
 * its arguments unchanged to NavGraphDirections, so the graph's global actions are also reachable
 * under this class. Only the companion object can be used, because the constructor is private.
 */
package com.gallaza.constellation.ui.apps.events.fragments

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R

/**
 * Navigation actions reachable from EventFragment; the global actions forward to NavGraphDirections.
 */
class EventFragmentDirections private constructor() {
  /**
   * Being a data class, two of these directions with the same id and newObject are equal.
   */
  private data class ActionEventFragmentToEventOverviewEditFragment(
    val id: String,
    val newObject: Boolean
  ) : NavDirections {
    /**
     * This id must name an action in the navigation graph that starts from the event screen.
     */
    override fun getActionId(): Int = R.id.action_eventFragment_to_eventOverviewEditFragment

    /**
     * "id" and "new_object" must match the overview edit screen's declared argument names.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putBoolean("new_object", this.newObject)
      return result
    }
  }

  /**
   * This action carries only the id, so the details edit screen never receives a new_object value
   * from it.
   */
  private data class ActionEventFragmentToEventDetailsEditFragment(
    val id: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_eventFragment_to_eventDetailsEditFragment

    /**
     * A new Bundle holding only "id" is built on each call.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      return result
    }
  }

  companion object {
    /**
     * The private classes are never exposed; callers only see NavDirections.
     */
    fun actionEventFragmentToEventOverviewEditFragment(id: String, newObject: Boolean): NavDirections =
        ActionEventFragmentToEventOverviewEditFragment(id, newObject)

    fun actionEventFragmentToEventDetailsEditFragment(id: String): NavDirections =
        ActionEventFragmentToEventDetailsEditFragment(id)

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

    /**
     * The document actions take a view-model tag rather than an object id.
     */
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
     * title defaults to null here, unlike in most global actions.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    /**
     * As with the other global actions, the arguments go unchanged to NavGraphDirections.
     */
    fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections =
        NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
  }
}
