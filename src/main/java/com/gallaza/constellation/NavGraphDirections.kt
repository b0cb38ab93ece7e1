/*
 * Builds NavDirections for the graph's global actions. Each companion factory returns either a
 * private data class that packs its arguments into a fresh Bundle, or an ActionOnlyNavDirections
 * when the action takes no arguments. The outer class has a private constructor and the argument
 * classes are private, so callers only ever get the NavDirections interface from the companion.
 * Bundle keys are the snake_case argument names while properties are camelCase, so newObject is
 * stored as "new_object", shareUri as "share_uri" and vmTag as "vm_tag".
 */
package com.gallaza.constellation

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable

/**
 * The graph's global actions (nav_graph.xml), reachable from every destination; each
 * destination's Directions class forwards to these.
 */
class NavGraphDirections private constructor() {
  /**
   * Being a data class, two directions with the same id and title are equal.
   */
  private data class ActionGlobalAnnotationFragment(
    val id: String,
    val title: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_annotationFragment

    /**
     * A null title is still stored under "title", with a null value.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putString("title", this.title)
      return result
    }
  }

  private data class ActionGlobalAssessmentFragment(
    val id: String,
    val title: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_assessmentFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putString("title", this.title)
      return result
    }
  }

  /**
   * shareUri defaults to null, so callers may leave it out.
   */
  private data class ActionGlobalAssetFragment(
    val id: String,
    val newObject: Boolean,
    val title: String?,
    val shareUri: Uri? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_assetFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putBoolean("new_object", this.newObject)
      result.putString("title", this.title)
      // Uri implements Parcelable on Android, so this branch is taken; the Serializable branch
      // would only serve a type that is not Parcelable, and with neither nothing would go under
      // "share_uri".
      if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putParcelable("share_uri", this.shareUri as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putSerializable("share_uri", this.shareUri as Serializable?)
      }
      return result
    }
  }

  private data class ActionGlobalAssetTemplateListFragment(
    val shareUri: Uri? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_assetTemplateListFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // As in the asset action the Uri goes in as a Parcelable, and a null Uri is stored as a null
      // value under "share_uri".
      if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putParcelable("share_uri", this.shareUri as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putSerializable("share_uri", this.shareUri as Serializable?)
      }
      return result
    }
  }

  /**
   * Carries only vm_tag, no id or title.
   */
  private data class ActionGlobalDocumentFragment(
    val vmTag: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_documentFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("vm_tag", this.vmTag)
      return result
    }
  }

  /**
   * The same three arguments as the asset action, without a shared Uri.
   */
  private data class ActionGlobalEventFragment(
    val id: String,
    val newObject: Boolean,
    val title: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_eventFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putBoolean("new_object", this.newObject)
      result.putString("title", this.title)
      return result
    }
  }

  private data class ActionGlobalFieldReportFragment(
    val id: String,
    val newObject: Boolean,
    val title: String?,
    val shareUri: Uri? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_fieldReportFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putBoolean("new_object", this.newObject)
      result.putString("title", this.title)
      if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putParcelable("share_uri", this.shareUri as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putSerializable("share_uri", this.shareUri as Serializable?)
      }
      return result
    }
  }

  private data class ActionGlobalIncidentFragment(
    val id: String,
    val newObject: Boolean,
    val title: String?,
    val shareUri: Uri? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_incidentFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putBoolean("new_object", this.newObject)
      result.putString("title", this.title)
      if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putParcelable("share_uri", this.shareUri as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putSerializable("share_uri", this.shareUri as Serializable?)
      }
      return result
    }
  }

  /**
   * Same argument as the document action, but it triggers a different action id.
   */
  private data class ActionGlobalLegacyDocumentFragment(
    val vmTag: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_legacyDocumentFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("vm_tag", this.vmTag)
      return result
    }
  }

  /**
   * Unlike the annotation action, title has a default of null and may be left out.
   */
  private data class ActionGlobalSquintemFragment(
    val id: String,
    val title: String? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_squintemFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putString("title", this.title)
      return result
    }
  }

  /**
   * Takes id, new_object and title like the event action.
   */
  private data class ActionGlobalThreatStreamFragment(
    val id: String,
    val newObject: Boolean,
    val title: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_threatStreamFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putBoolean("new_object", this.newObject)
      result.putString("title", this.title)
      return result
    }
  }

  companion object {
    fun actionGlobalAnnotationFragment(id: String, title: String?): NavDirections =
        ActionGlobalAnnotationFragment(id, title)

    fun actionGlobalAssessmentFragment(id: String, title: String?): NavDirections =
        ActionGlobalAssessmentFragment(id, title)

    /**
     * Actions without arguments need no class of their own: ActionOnlyNavDirections carries just
     * the action id and an empty argument Bundle.
     */
    fun actionGlobalAssessmentsSelectionListFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_assessmentsSelectionListFragment)

    fun actionGlobalAssetFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
        ActionGlobalAssetFragment(id, newObject, title, shareUri)

    fun actionGlobalAssetTemplateListFragment(shareUri: Uri? = null): NavDirections =
        ActionGlobalAssetTemplateListFragment(shareUri)

    fun actionGlobalAssetsSelectionListFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_assetsSelectionListFragment)

    /**
     * Both document factories take only vmTag; the legacy one differs only in the action id it
     * targets.
     */
    fun actionGlobalDocumentFragment(vmTag: String): NavDirections =
        ActionGlobalDocumentFragment(vmTag)

    fun actionGlobalEventFragment(id: String, newObject: Boolean, title: String?): NavDirections =
        ActionGlobalEventFragment(id, newObject, title)

    fun actionGlobalEventsSelectionListFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_eventsSelectionListFragment)

    fun actionGlobalFieldReportFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
        ActionGlobalFieldReportFragment(id, newObject, title, shareUri)

    fun actionGlobalFieldReportsSelectionListFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_fieldReportsSelectionListFragment)

    fun actionGlobalIncidentFragment(id: String, newObject: Boolean, title: String?, shareUri: Uri? = null): NavDirections =
        ActionGlobalIncidentFragment(id, newObject, title, shareUri)

    fun actionGlobalLegacyDocumentFragment(vmTag: String): NavDirections =
        ActionGlobalLegacyDocumentFragment(vmTag)

    fun actionGlobalProfileFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_profileFragment)

    /**
     * title may be omitted here, which the annotation and assessment factories do not allow.
     */
    fun actionGlobalSquintemFragment(id: String, title: String? = null): NavDirections =
        ActionGlobalSquintemFragment(id, title)

    fun actionGlobalThreatStreamFragment(id: String, newObject: Boolean, title: String?): NavDirections =
        ActionGlobalThreatStreamFragment(id, newObject, title)
  }
}
