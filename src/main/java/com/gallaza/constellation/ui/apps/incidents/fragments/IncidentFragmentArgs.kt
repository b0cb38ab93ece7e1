/*
 * Carries the incident screen's arguments to and from a Bundle. toBundle writes them under the
 * keys id, new_object, title and share_uri, and fromBundle reads the same keys back, throwing when
 * a required one is absent. Both methods must keep the same key strings, or a value written by one
 * is never found by the other.
 */
package com.gallaza.constellation.ui.apps.incidents.fragments

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

/**
 * Arguments of the IncidentFragment destination (nav_graph.xml), read with navArgs() or fromBundle.
 */
data class IncidentFragmentArgs(
  val id: String,
  val newObject: Boolean,
  val title: String?,
  val shareUri: Uri? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("id", this.id)
    result.putBoolean("new_object", this.newObject)
    result.putString("title", this.title)
    // Uri implements Parcelable, so the first branch is the one that stores it. A null shareUri is
    // still written as a key holding null, so fromBundle later finds the key and reads null.
    if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
        result.putParcelable("share_uri", this.shareUri as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
        result.putSerializable("share_uri", this.shareUri as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): IncidentFragmentArgs {
      // The class loader is set before any read so the bundle can rebuild the parcelled Uri with
      // this app's classes.
      bundle.setClassLoader(IncidentFragmentArgs::class.java.classLoader)
      val __id : String?
      if (bundle.containsKey("id")) {
        __id = bundle.getString("id")
        // A present key holding null is rejected for id. Title, by contrast, only throws when its
        // key is absent.
        if (__id == null) {
          throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __newObject : Boolean
      if (bundle.containsKey("new_object")) {
        __newObject = bundle.getBoolean("new_object")
      } else {
        throw IllegalArgumentException("Required argument \"new_object\" is missing and does not have an android:defaultValue")
      }
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __shareUri : Uri?
      if (bundle.containsKey("share_uri")) {
        if (Parcelable::class.java.isAssignableFrom(Uri::class.java) ||
            Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          __shareUri = bundle.get("share_uri") as Uri?
        } else {
          throw UnsupportedOperationException(Uri::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __shareUri = null
      }
      return IncidentFragmentArgs(__id, __newObject, __title, __shareUri)
    }
  }
}
