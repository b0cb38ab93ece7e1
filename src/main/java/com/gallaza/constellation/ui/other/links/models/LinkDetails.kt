/*
 * Holds a link's target id, collection and title, and converts it to and from a JSON-style map and
 * an Android Parcel. apply merges a map into the current fields, and toJSON emits the same three
 * keys. The parcel constructor reads fields in the same order writeToParcel writes them, with an
 * int flag first saying whether a collection name follows.
 */
package com.gallaza.constellation.ui.other.links.models

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible

data class LinkDetails(
        override var id: String? = null,
        var collection: MongoCollection? = null,
        var title: String? = null
) : JsonConvertible, Parcelable, Identifiable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() != 0) {
                val collectionName = parcel.readString()
                MongoCollection.valueOf(collectionName!!)
            } else null,
            parcel.readString()
    ) {
    }

    override fun apply(json: Map<String, *>) {
        // A missing or non-string value keeps the current field rather than clearing it.
        id = json[Keys.ID] as? String ?: id
        (json[Keys.COLLECTION] as? String)?.let {
            // An unknown collection name clears the collection
            collection = enumValues<MongoCollection>().firstOrNull { c -> c.name == it }
        }
        title = json[Keys.TITLE] as? String ?: title
    }

    override fun toJSON() = mapOf(
            Keys.ID to id,
            Keys.COLLECTION to collection?.name,
            Keys.TITLE to title
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The order here must match the constructor: id, flag, optional collection name, then
        // title.
        parcel.writeInt(if(collection != null) 1 else 0)
        collection?.name?.let { parcel.writeString(it) }
        parcel.writeString(title)
    }

    object Keys {
        const val ID = "objid"
        const val COLLECTION = "collection"
        const val TITLE = "title"
    }

    companion object CREATOR : Parcelable.Creator<LinkDetails> {
        override fun createFromParcel(parcel: Parcel): LinkDetails {
            return LinkDetails(parcel)
        }

        override fun newArray(size: Int): Array<LinkDetails?> {
            return arrayOfNulls(size)
        }
    }


}
