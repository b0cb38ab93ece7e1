/*
 * Moves the template list's single optional argument, a shared Uri, between a Bundle and a typed
 * field. A missing key reads back as null, so the list can open without a Uri.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

/**
 * Arguments of the AssetTemplateListFragment destination (nav_graph.xml), read with navArgs() or fromBundle.
 */
data class AssetTemplateListFragmentArgs(
  val shareUri: Uri? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Uri implements Parcelable, so this branch runs, and a null shareUri still writes the key.
    if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
        result.putParcelable("share_uri", this.shareUri as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
        result.putSerializable("share_uri", this.shareUri as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AssetTemplateListFragmentArgs {
      // Set before reading so that the parcelled Uri's class can be found.
      bundle.setClassLoader(AssetTemplateListFragmentArgs::class.java.classLoader)
      val __shareUri : Uri?
      if (bundle.containsKey("share_uri")) {
        if (Parcelable::class.java.isAssignableFrom(Uri::class.java) ||
            Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          // A value under share_uri that is not a Uri throws ClassCastException.
          __shareUri = bundle.get("share_uri") as Uri?
        } else {
          throw UnsupportedOperationException(Uri::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __shareUri = null
      }
      return AssetTemplateListFragmentArgs(__shareUri)
    }
  }
}
