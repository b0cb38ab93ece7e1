/*
 * Builds the navigation actions that leave the field interview list: a private argument class for
 * opening one interview, and companion factories for the graph-wide actions. Each factory returns
 * a NavDirections for a navigation controller to follow, carrying the action id and, where needed,
 * an argument bundle. Nothing creates an instance of the outer class; its constructor is private.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.fragments

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R

/**
 * Navigation actions reachable from FieldInterviewsListFragment; the global actions forward to NavGraphDirections.
 */
class FieldInterviewsListFragmentDirections private constructor() {
  /**
   * A data class, so equal arguments make equal directions.
   */
  private data class ActionFieldInterviewsListFragmentToFieldInterviewFragment(
    val id: String,
    val newObject: Boolean,
    val title: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_fieldInterviewsListFragment_to_fieldInterviewFragment

    /**
     * A new bundle on every call, with keys "id", "new_object" and "title" that must line up with
     * the interview destination's argument names; a null title is stored as null.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putBoolean("new_object", this.newObject)
      result.putString("title", this.title)
      return result
    }
  }

  companion object {
    /**
     * The only action local to this list; all the others below are global and just delegate.
     */
    fun actionFieldInterviewsListFragmentToFieldInterviewFragment(id: String, newObject: Boolean, title: String?): NavDirections =
        ActionFieldInterviewsListFragmentToFieldInterviewFragment(id, newObject, title)

    /**
     * Each global action passes its arguments through unchanged to NavGraphDirections, so their
     * bundle keys are defined there.
     */
    fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

    /**
     * shareUri is optional here and on the template list, field report and incident actions; it
     * defaults to null.
     */
    fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetFragment(id, newObject, title, shareUri)

    fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        NavGraphDirections.actionGlobalAssetTemplateListFragment(shareUri)

    fun actionGlobalAssetsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssetsSelectionListFragment()

    /**
     * Document actions take a view model tag instead of an object id.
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
     * The only global action whose title defaults to null.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections =
        NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
  }
}
