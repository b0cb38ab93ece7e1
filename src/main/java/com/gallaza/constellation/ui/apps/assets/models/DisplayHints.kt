/*
 * Holds an optional map zoom level, defaulting to 17, and moves it through a JSON-style map, a
 * Parcel or another instance. apply(map) reads the zoom back, falling back to 17, while toJSON
 * writes it only when set. writeToParcel and CREATOR share one layout: a presence flag, then the
 * value.
 */
package com.gallaza.constellation.ui.apps.assets.models

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable

data class DisplayHints(var zoom: Int? = 17) : JSONEncodable, JsonDecodable, Recyclable<DisplayHints>, Parcelable {

    object Keys {
        const val ZOOM = "zoom"
    }

    constructor(map: Map<String, Any>): this() {
        apply(map)
    }

    fun apply(location: DisplayHints) {
        this.zoom = location.zoom
    }

    override fun apply(json: Map<String, Any?>) {
        // An absent key falls back to 17, and so does a number stored as another type, such as 18L
        // or 18.0, because it fails the Int cast.
        zoom = (json[Keys.ZOOM] as? Int) ?: 17
    }

    override fun toJSON(): Map<String, Any?> {
        val map = hashMapOf<String, Any?>()
        // A null zoom leaves the key out, so applying the result restores 17 rather than null.
        zoom?.also {
            map[Keys.ZOOM] = it
        }
        return map
    }

    override fun recycle(): DisplayHints {
        // Gives a fresh default instance; this one is left unchanged.
        return DisplayHints()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag first, then the value when set
        val value = zoom
        if (value != null) {
            parcel.writeInt(1)
            parcel.writeInt(value)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplayHints> {
            override fun createFromParcel(parcel: Parcel): DisplayHints {
                // The flag is read before the value, matching the order writeToParcel wrote them.
                return DisplayHints(if (parcel.readInt() != 0) parcel.readInt() else null)
            }

            override fun newArray(size: Int): Array<DisplayHints?> {
                return arrayOfNulls(size)
            }
        }
    }

}
