/*
 * Holds the slim form of a field interview shown in lists and on the timeline: its timestamp,
 * address and location. Values arrive from a JSON map, through the map constructor or apply, or
 * from a Parcel. Parcel data is written and read in one fixed order: date string, location, then
 * address. The display name is the formatted timestamp, and comparison collates those strings in
 * lowercase, so ordering follows the text rather than the instant.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.models

import android.os.Parcel
import android.os.Parcelable

import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.CompactObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.fieldinterview.metamodels.FieldInterviewMetaModel
import com.gallaza.constellation.ui.apps.timeline.models.TimelineItem
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toFormattedDateTimeString
import com.gallaza.constellation.utils.extensions.toJson

import java.io.IOException
import java.text.Collator

import org.joda.time.DateTime

class CompactFieldInterview : CompactObject<CompactFieldInterview>,
        Recyclable<CompactFieldInterview>,
        TimelineItem {

    companion object {
        private val TAG = CompactFieldInterview::class.simpleName

        @JvmField
        val CREATOR: Parcelable.Creator<CompactFieldInterview> = object : Parcelable.Creator<CompactFieldInterview> {
            override fun createFromParcel(source: Parcel): CompactFieldInterview = CompactFieldInterview(source)
            override fun newArray(size: Int): Array<CompactFieldInterview?> = arrayOfNulls(size)
        }
    }

    /**
     * Starts at the moment of construction and keeps that value when the input has no parsable
     * date.
     */
    var interviewDateTime: DateTime = DateTime()

    val address = Address()

    override val metaModel: BaseMetaModel = FieldInterviewMetaModel()

    constructor() : super()

    /**
     * The superclass is built from the map first, then the interview-specific fields are copied
     * in.
     */
    constructor(map: Map<String, Any?>) : super(map) {
        applyMap(map)
    }

    /**
     * Reads in the exact order writeToParcel writes; a null date string leaves the
     * construction-time default.
     */
    constructor(source: Parcel) : super() {
        source.readString()?.toDateTime()?.let { interviewDateTime = it }
        source.readParcelable<Location?>(Location::class.java.classLoader)?.let {
            // location and address are vals, so parcelled values are copied into the existing
            // objects through their JSON.
            location.apply(it.toJSON())
        }
        source.readParcelable<Address?>(Address::class.java.classLoader)?.let {
            address.apply(it.toJSON())
        }
    }

    /**
     * A missing or non-string date is ignored, leaving the current value.
     */
    private fun applyMap(map: Map<String, Any?>) {
        (map["interview_date_time"] as? String)?.toDateTime()?.let { interviewDateTime = it }
        (address applyFrom map["address"])
        (location applyFrom map["location"])
    }

    /**
     * Base fields are applied before the local ones, and base failures surface as IOException.
     */
    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyMap(json)
    }

    // region TimelineItem

    override val location: Location = Location()

    /**
     * The timeline sorts by the interview timestamp.
     */
    override val sortDate: DateTime? get() = interviewDateTime

    // endregion

    // region CompactObject Implementation

    val name: String get() = interviewDateTime.toFormattedDateTimeString().orEmpty()

    /**
     * Empty when the timestamp cannot be formatted.
     */
    override fun getListItemPrimaryText(): String = name
    override fun getListItemSecondaryText(): String = address.fullAddress.orEmpty()

    override fun getListItemBackgroundColor(): Int = R.color.transparent

    // endregion

    // region Parcelable Implementation

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Order must match the Parcel constructor, or fields are read into the wrong slots.
        dest.writeString(interviewDateTime.toJson())
        dest.writeParcelable(location, flags)
        dest.writeParcelable(address, flags)
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int = 0

    // endregion

    // region Comparable Implementation

    override fun compareTo(other: CompactFieldInterview): Int = Collator.getInstance().compare(name.toLowerCase(), other.name.toLowerCase())

    // endregion

    // region Recyclable Implementation

    override fun recycle() = CompactFieldInterview()

    // endregion

}
