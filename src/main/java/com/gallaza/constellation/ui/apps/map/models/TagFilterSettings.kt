/*
 * Holds a tag filter's show and enabled flags plus its tag list, and carries them through a
 * JSON-style map and a Parcel. The map constructor and apply read the names in Keys, and toJSON
 * writes the same names back. The Parcel constructor reads the fields in the order writeToParcel
 * writes them: show, then enabled, then tags.
 */
package com.gallaza.constellation.ui.apps.map.models

import android.os.Parcel
import android.os.Parcelable

import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Tags

import dev.percula.ktx.replaceWith

import java.io.IOException
import java.util.ArrayList

data class TagFilterSettings(
        var show: Boolean = true,
        var enabled: Boolean = false,
        override val tags: MutableList<String> = ArrayList()) :
        JSONEncodable, Parcelable, JsonDecodable, Recyclable<TagFilterSettings>, Tags {

    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }

    /**
     * Each flag was written as an int, and only 1 reads as true; a null tag list becomes empty.
     */
    constructor(source: Parcel) : this(
            1 == source.readInt(),
            1 == source.readInt(),
            source.createStringArrayList() ?: arrayListOf()
    )

    object Keys {
        const val SHOW = "show"
        const val ENABLED = "enabled"
        const val LIST = "list"
    }

    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        // Missing or non-Boolean values fall back to the constructor defaults: show is true and
        // enabled is false.
        show = (json[Keys.SHOW] as? Boolean) ?: true
        enabled = (json[Keys.ENABLED] as? Boolean) ?: false
        // Replaces the contents of the existing tag list in place; null entries are dropped, and a
        // missing or non-list value empties it.
        @Suppress("UNCHECKED_CAST")
        tags.replaceWith(((json[Keys.LIST] as? MutableList<String?>) ?: arrayListOf()).filterNotNull())
    }

    override fun toJSON(): Map<String, Any?> {
        return hashMapOf(
                Keys.SHOW to show,
                Keys.ENABLED to enabled,
                Keys.LIST to tags
        )
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (show) 1 else 0)
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeStringList(tags)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TagFilterSettings> = object : Parcelable.Creator<TagFilterSettings> {


            override fun createFromParcel(source: Parcel): TagFilterSettings {
                return TagFilterSettings(source)
            }

            override fun newArray(size: Int): Array<TagFilterSettings?> {
                return arrayOfNulls(size)
            }


        }

    }

    /**
     * Returns a new default instance rather than resetting this one.
     */
    override fun recycle() : TagFilterSettings {
        return TagFilterSettings()
    }

}
