/*
 * Holds an id and name pair that can be filled from a decoded map, written back to a map, sent
 * through a Parcel, copied and shown as a list row. The map constructor starts from empty defaults
 * and hands the map to apply, which requires an id but lets the name be absent. Parceling writes
 * id then name, and the creator reads them back in that same order.
 */
package com.gallaza.constellation.components.models

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.utils.MapUtils
import java.io.IOException

/**
 * Lightweight representation of an platform object for minimal display and list view uses.
 */
data class ObjectSnippet(override var id: String = "", var name: String = ""): JSONEncodable,
    JsonDecodable, Recyclable<ObjectSnippet>, Parcelable, Identifiable, Listable {

    /**
     * Because the fields start at their defaults and apply does the real work, a map without a
     * usable id makes this constructor throw IOException.
     */
    constructor(map: Map<String, Any>) : this() {
        apply(map)
    }

    @Throws(IOException::class)
    override fun apply(json: Map<String, *>) {
        // A null default means a missing or uncastable id falls through to the throw rather than
        // being silently accepted.
        id = MapUtils.cast(json[Keys.ID], null, String::class.java)
            ?: throw IOException("Id is required for ObjectSnippet")
        // Unlike the id, a missing name is not an error and is stored as an empty string, so the
        // field is never null.
        name = MapUtils.cast(json[Keys.NAME], "", String::class.java) ?: ""
    }

    override fun toJSON(): Map<String, Any> {
        return hashMapOf(
                Keys.ID to id,
                Keys.NAME to name
        )
    }

    override fun recycle(): ObjectSnippet {
        // Returns a new instance with the same id and name, leaving this one unchanged.
        return copy()
    }

    // Parcelable
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match createFromParcel, which reads the id first and the name
        // second.
        parcel.writeString(id)
        parcel.writeString(name)
    }
    // Parcelable.Creator
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ObjectSnippet> = object : Parcelable.Creator<ObjectSnippet> {
            override fun createFromParcel(parcel: Parcel): ObjectSnippet {
                 // The !! operators rely on writeToParcel having written two non-null strings,
                 // which holds because both fields are non-null.
                 return ObjectSnippet(parcel.readString()!!, parcel.readString()!!)
            }
            override fun newArray(size: Int): Array<out ObjectSnippet?> = arrayOfNulls(size)
        }
        /**
         * Keeps the input order, so the result lines up index by index with the snippets, and an
         * empty list gives an empty list.
         */
        fun getNames(objectSnippets: List<ObjectSnippet>): List<String>{
            val names = ArrayList<String>()
            for (objectSnippet in objectSnippets){
                names.add(objectSnippet.name)
            }
            return names
        }
    }

    // Keys
    object Keys {
        const val ID = "id"
        const val NAME = "name"
    }
    override fun getListItemPrimaryText(): String {
        return name
    }
    override fun getListItemSecondaryText(): String {
        return ""
    }
    override fun getListItemBackgroundColor(): Int {
        // Returns a color resource id, not a resolved color value.
        return R.color.transparent
    }
    override fun enabled(): Boolean {
        return true
    }
}
