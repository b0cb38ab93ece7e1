/*
 * Builds the NavDirections for actions that leave the asset template list. The one local action
 * opens the asset screen and writes the four arguments that AssetFragmentArgs.fromBundle reads
 * back, so its keys ("id", "new_object", "title", "share_uri") must stay the same as there. The
 * global actions forward to NavGraphDirections unchanged.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R
import java.io.Serializable

/**
 * Navigation actions reachable from AssetTemplateListFragment; the global actions forward to NavGraphDirections.
 */
class AssetTemplateListFragmentDirections private constructor() {
  /**
   * Private, so it is reachable only through the companion factory. As a data class, directions
   * with equal arguments compare equal.
   */
  private data class ActionAssetTemplateListFragmentToAssetFragment(
    val id: String,
    val newObject: Boolean,
    val title: String?,
    val shareUri: Uri? = null
  ) : NavDirections {
    /**
     * Must name an action that starts at this destination in the navigation graph, otherwise
     * navigate throws.
     */
    override fun getActionId(): Int = R.id.action_assetTemplateListFragment_to_assetFragment

    /**
     * Writes title even when it is null, because fromBundle on the asset screen requires the key.
     * For example, a null title still gives a Bundle that holds "title" with a null value.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putBoolean("new_object", this.newObject)
      result.putString("title", this.title)
      // Uri implements Parcelable, so share_uri is stored as a parcelable whether or not it is
      // null.
      if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putParcelable("share_uri", this.shareUri as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putSerializable("share_uri", this.shareUri as Serializable?)
      }
      return result
    }
  }

  companion object {
    /**
     * shareUri defaults to null, so callers without a shared Uri can leave it out.
     */
    fun actionAssetTemplateListFragmentToAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
        ActionAssetTemplateListFragmentToAssetFragment(id, newObject, title, shareUri)

    /**
     * From here down, each method forwards to NavGraphDirections with the same parameters and
     * defaults.
     */
    fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAnnotationFragment(id, title)

    fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        NavGraphDirections.actionGlobalAssessmentFragment(id, title)

    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections =
        NavGraphDirections.actionGlobalAssessmentsSelectionListFragment()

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
     * Only title may be left out here; id must always be given.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        NavGraphDirections.actionGlobalSquintemFragment(id, title)

    fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections =
        NavGraphDirections.actionGlobalThreatStreamFragment(id, newObject, title)
  }
}
