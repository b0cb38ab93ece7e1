/*
 * Holds a position as a list of longitude then latitude plus an optional radius, and converts it
 * to and from JSON maps, Android parcels and display text. Maps are read by apply and written by
 * toJSON under the Keys names, and the second apply copies another Location into this one. The
 * latitude and longitude properties index into the list and rebuild it when it is not exactly two
 * long. writeToParcel and CREATOR must stay in step, because each value is preceded by a presence
 * flag that the reader checks in the same order.
 */
package com.gallaza.constellation.components.models.embeddedmnobjects

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import dev.percula.ktx.replaceWith
import java.io.IOException

data class Location(var longlat: MutableList<Double>? = mutableListOf(), var radius: Double? = 0.0): JSONEncodable, JsonDecodable, Recyclable<Location>, Parcelable {

    /**
     * Starts from the defaults, an empty list and radius 0.0, then overlays whatever the map
     * supplies.
     */
    constructor (map: Map<String, Any>): this() {
        this.apply(map)
    }

    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.LONGLAT] as? Collection<*>)?.filterIsInstance<Double>()?.let {
            longlat?.replaceWith(it)
        }
        // An Int radius such as 5 is not a Double, so it falls back to 0.0, the same as a missing
        // key.
        this.radius = json[Keys.RADIUS] as? Double ?: 0.0
    }

    fun apply(location: Location) {
        // Unlike the JSON path, a null radius is copied as null.
        this.radius = location.radius
        location.longlat?.let {
            longlat?.replaceWith(it)
        }
    }



    fun getLatLongFormatted(context: Context?): String {
        // Any other size, including empty or null, gives the no-location text. A value of exactly
        // zero is shown as S or W.
        return if (longlat?.size == 2) {
            val latitude = latitude ?: 0.0
            val longitude = longitude ?: 0.0
            val latitudeOrientation = if (latitude > 0) "N" else "S"
            val longitudeOrientation = if (longitude > 0) "E" else "W"
            context?.getString(R.string.app_common_latitude_longitude, latitude, latitudeOrientation, longitude, longitudeOrientation) ?: "$latitude°$latitudeOrientation, $longitude°$longitudeOrientation"
        } else {
            context?.getString(R.string.warning_no_location) ?: "No location set"
        }
    }

    fun setLonglat(longitude: Double, latitude: Double) {
        this.longitude = longitude
        this.latitude = latitude
    }

    // longlat holds the longitude at index 0 and the latitude at index 1
    var latitude: Double?
        get() = longlat?.getOrNull(1)
        set(value) {
            // A list of any other size is replaced, so [5.0] becomes [0.0, 0.0] before the write.
            // This happens even when value is null.
            if (longlat?.size != 2) {
                longlat = mutableListOf(0.0, 0.0)
            }
            if (value != null) {
                longlat?.set(1, value)
            }
        }

    var longitude: Double?
        get() = longlat?.getOrNull(0)
        set(value) {
            // Same rebuild rule as latitude, writing index 0 instead.
            if (longlat?.size != 2) {
                longlat = mutableListOf(0.0, 0.0)
            }
            if (value != null) {
                longlat?.set(0, value)
            }
        }

    override fun toJSON(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map[Keys.LONGLAT] = longlat
        // A null radius is left out of the map, while longlat is written even when null.
        radius?.let { map[Keys.RADIUS] = radius }
        return map
    }

    object Keys {
        const val LONGLAT = "longlat"
        const val RADIUS = "radius"
    }

    override fun recycle(): Location {
        // Returns a new default instance rather than resetting this one.
        return Location()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        longlat.let {
            if (it != null) {
                // Each nullable value gets a 1 or 0 flag first. createFromParcel reads flag, size
                // and doubles in exactly this order.
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { item ->
                    parcel.writeDouble(item)
                }
            } else {
                parcel.writeInt(0)
            }
        }
        radius.let {
            if (it != null) {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            } else {
                parcel.writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            val longlat = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val longlat = ArrayList<Double>(size)
                // Counting down from size to 1 only sets how many doubles are read. They are added
                // in the order they were written.
                for (i in size downTo 1) {
                    longlat.add(parcel.readDouble())
                }
                longlat
            } else {
                null
            }
            val radius = if (parcel.readInt() != 0) {
                parcel.readDouble()
            } else {
                null
            }
            return Location(longlat, radius)
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }

    }
}
