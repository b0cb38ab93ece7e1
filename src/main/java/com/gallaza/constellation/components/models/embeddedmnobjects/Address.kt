/*
 * Holds a postal address that reads from and writes to a string-keyed map using the key names in
 * Keys, so apply and toJSON mirror each other. address3 and fullAddress build display strings from
 * the non-blank fields, and country appears in neither. Any field can be null.
 */
package com.gallaza.constellation.components.models.embeddedmnobjects

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.utils.MapUtils
import kotlinx.android.parcel.Parcelize
import java.io.IOException

@Parcelize
data class Address(
    var city: String? = null,
    var zip: String? = null,
    var county: String? = null,
    var address1: String? = null,
    var address2: String? = null,
    var country: String? = null,
    var state: String? = null
) : JSONEncodable, JsonDecodable, Recyclable<Address>, Parcelable {

    /**
     * Starts with every field null, then fills in whatever keys the map supplies.
     */
    constructor(map: Map<String, Any>) : this() {
        apply(map)
    }

    @Throws(IOException::class)
    override fun apply(json: Map<String, *>) {
        // Each key is read through MapUtils.cast with a null default, so a key missing from the
        // map sets its field to the default rather than leaving the old value.
        city = MapUtils.cast(json[Keys.CITY], null, String::class.java)
        county = MapUtils.cast(json[Keys.COUNTY], null, String::class.java)
        zip = MapUtils.cast(json[Keys.ZIP], null, String::class.java)
        address1 = MapUtils.cast(json[Keys.ADDRESS1], null, String::class.java)
        address2 = MapUtils.cast(json[Keys.ADDRESS2], null, String::class.java)
        country = MapUtils.cast(json[Keys.COUNTRY], null, String::class.java)
        state = MapUtils.cast(json[Keys.STATE], null, String::class.java)
    }

    /**
     * Copies another address by going through its toJSON map, so every field is overwritten, nulls
     * included.
     */
    fun apply(address: Address) {
        apply(address.toJSON())
    }

    /**
     * Example: city "Austin", state "TX", zip "78701" and county blank give "Austin, TX 78701".
     */
    val address3 get() = buildString {
        city?.takeIf { it.isNotBlank() }?.let { append(it) }
        state?.takeIf { it.isNotBlank() }?.let {
            append(", ")
            append(it)
        }
        zip?.takeIf { it.isNotBlank() }?.let {
            append(" ")
            append(it)
        }
        county?.takeIf { it.isNotBlank() }?.let {
            append(" ")
            append(it)
        }
    }

    /**
     * Example: address1 "1 Main St", address2 empty and the address3 above give "1 Main St,
     * Austin, TX 78701".
     */
    val fullAddress get() = buildString {
        address1?.takeIf { it.isNotBlank() }?.let { append(it) }
        address2?.takeIf { it.isNotBlank() }?.let {
            append(", ")
            append(it)
        }
        address3?.takeIf { it.isNotBlank() }?.let {
            append(", ")
            append(it)
        }
    }

    override fun toJSON(): Map<String, Any?> = hashMapOf<String, Any?>().apply {
        set(Keys.CITY, city)
        set(Keys.COUNTY, county)
        set(Keys.ZIP, zip)
        set(Keys.ADDRESS1, address1)
        set(Keys.ADDRESS2, address2)
        set(Keys.COUNTRY, country)
        set(Keys.STATE, state)
    }

    /**
     * Returns a new instance with the same field values, leaving this one unchanged.
     */
    override fun recycle(): Address = copy()

    object Keys {

        const val CITY = "city"
        const val COUNTY = "county"
        const val ZIP = "zip"
        const val ADDRESS1 = "address1"
        const val ADDRESS2 = "address2"
        const val COUNTRY = "country"
        const val STATE = "state"
    }
}
