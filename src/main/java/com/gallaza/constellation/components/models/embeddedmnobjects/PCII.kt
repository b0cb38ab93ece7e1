/*
 * Holds a list of keys and a map from string IDs to nullable strings. It can be filled from a
 * JSON-style map through apply and turned back into one with toJSON. It also passes between
 * Android components as a Parcelable. Keys names the JSON fields that both apply and toJSON use.
 * CREATOR rebuilds an instance by reading the parcel in the same order that writeToParcel writes
 * it.
 */
package com.gallaza.constellation.components.models.embeddedmnobjects

import android.os.Parcel
import android.os.Parcelable

import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.utils.applyFrom

data class PCII(
    var keys: MutableList<String> = mutableListOf(),
    val idLookup: MutableMap<String, String?> = mutableMapOf()
) : JSONEncodable, android.os.Parcelable, JsonDecodable, Recyclable<PCII> {

    override fun describeContents() = 0

    constructor (map: Map<String, Any>) : this() {
        apply(map)
    }

    /**
     * The parcel layout is the key list, then the entry count, then each key followed by its
     * value; createFromParcel relies on this exact order.
     */
    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) = with(parcel) {
        writeStringList(keys)
        writeInt(idLookup.size)
        idLookup.forEach { (key, value) ->
            writeString(key)
            writeString(value)
        }
    }

    /**
     * Returns a new empty instance and leaves this one unchanged.
     */
    override fun recycle() = PCII()

    override fun apply(json: Map<String, Any?>) {
        keys.applyFrom(json[Keys.KEYS])
        idLookup.applyFrom(json[Keys.ID_LOOKUP])
    }

    /**
     * The result holds the same list and map objects as this instance, so later changes to this
     * instance also show in it.
     */
    override fun toJSON(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put(Keys.KEYS, keys)
        put(Keys.ID_LOOKUP, idLookup)
    }

    object Keys {
        const val KEYS = "keys"
        const val ID_LOOKUP = "id_lookup"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PCII> = object : Parcelable.Creator<PCII> {
            override fun createFromParcel(`in`: android.os.Parcel) = PCII(
                keys = `in`.createStringArrayList()!!,
                idLookup = mutableMapOf<String, String?>().apply {
                    // Counts down from the entry count that writeToParcel wrote. For example, a
                    // size of 2 reads two key and value pairs and then stops; a value may be null,
                    // but a key must not be.
                    var size = `in`.readInt()
                    while (size != 0) {
                        put(`in`.readString()!!, `in`.readString())
                        size--
                    }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<PCII>(size)
        }
    }

}
