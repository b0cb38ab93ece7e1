/*
 * Holds one employment record and converts it three ways: to and from a string-keyed map through
 * toJSON and apply, into a Parcel through writeToParcel and CREATOR, and into list text through
 * getTitle. The map constructor starts from defaults with a fresh random id and then runs apply.
 * The title drives list text, search text and sort order alike.
 */
package com.gallaza.constellation.ui.other.employment.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import org.joda.time.DateTime
import java.io.IOException
import java.util.HashMap
import java.util.UUID

data class Employment(
    var status: String? = null,
    var title: String? = null,
    var jobCode: String? = null,
    var organization: String? = null,
    var supervisor: String? = null,
    var startDate: DateTime? = null,
    var endDate: DateTime? = null,
    var isPrimary: Boolean = false,
    override val id: String = UUID.randomUUID().toString()
) : JSONEncodable,
    JsonDecodable,
    Recyclable<Employment>,
    Searchable,
    Comparable<Employment>,
    Identifiable,
    Listable,
    Parcelable {

    /**
     * Since id is not among the Keys, a record rebuilt from its own toJSON map gets a new random
     * id.
     */
    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }

    /**
     * A field changes only when its key holds a value of the expected type; a missing, null or
     * mistyped value, such as the string "true" under PRIMARY, keeps the current value, so apply
     * never clears a field.
     */
    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.STATUS] as? String)?.let { status = it }
        (json[Keys.TITLE] as? String)?.let { title = it}
        (json[Keys.JOB_CODE] as? String)?.let { jobCode = it}
        (json[Keys.ORGANIZATION] as? String)?.let { organization = it}
        // Dates that fail to parse leave the current value untouched
        (json[Keys.START_DATE] as? String)?.toDateTime()?.let { startDate = it }
        (json[Keys.END_DATE] as? String)?.toDateTime()?.let { endDate = it }
        (json[Keys.SUPERVISOR] as? String)?.let { supervisor = it}
        (json[Keys.PRIMARY] as? Boolean)?.let { isPrimary = it}
    }

    override fun getListItemPrimaryText(): String = getTitle(null)
    override fun getListItemSecondaryText(): String = getTitle(null)
    override val searchableText: String get() = getListItemPrimaryText()
    override fun getListItemBackgroundColor(): Int = R.color.transparent

    /**
     * A blank title such as "  " falls back to the no-name string when a context is given, and to
     * an empty string when context is null, which is how every call in this class makes it.
     */
    fun getTitle(context: Context?): String {
        return (title?.takeIf { it.isNotBlank() }
            ?: context?.getString(R.string.contact_no_name_set).orEmpty()).orEmpty()
    }

    /**
     * Compares context-free titles, so a null or blank title counts as an empty string and sorts
     * before any titled record.
     */
    override fun compareTo(another: Employment): Int {
        return getTitle(null).compareTo(another.getTitle(null))
    }

    /**
     * Returns a new default record with its own random id; nothing is copied from this one.
     */
    override fun recycle(): Employment {
        return Employment()
    }

    /**
     * Every key is written, even with a null value; apply skips those nulls when reading back.
     */
    override fun toJSON(): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put(Keys.STATUS, this@Employment.status)
            put(Keys.TITLE, this@Employment.title)
            put(Keys.JOB_CODE, this@Employment.jobCode)
            put(Keys.ORGANIZATION, this@Employment.organization)
            // Dates are put as the strings apply() reads back.
            put(Keys.START_DATE, this@Employment.startDate?.toJson())
            put(Keys.END_DATE, this@Employment.endDate?.toJson())
            put(Keys.SUPERVISOR, this@Employment.supervisor)
            put(Keys.PRIMARY, this@Employment.isPrimary)
        }
    }

    object Keys {
        const val STATUS = "status"
        const val TITLE = "title"
        const val JOB_CODE = "job_code"
        const val ORGANIZATION = "organization"
        const val SUPERVISOR = "supervisor"
        const val START_DATE = "start_date"
        const val END_DATE = "end_date"
        const val PRIMARY = "_primary"
    }

    // Parcelable
    override fun describeContents(): Int {
        return 0
    }

    override fun enabled(): Boolean {
        return true
    }

    /**
     * The write order must match the read order in createFromParcel field by field; moving one
     * line shifts every later value into the wrong field. Dates go in as serialized objects, not
     * as JSON strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(title)
        parcel.writeString(jobCode)
        parcel.writeString(organization)
        parcel.writeString(supervisor)
        parcel.writeSerializable(startDate)
        parcel.writeSerializable(endDate)
        // Written as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isPrimary) 1 else 0)
        parcel.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Employment> = object : Parcelable.Creator<Employment> {
            // Arguments follow the constructor order, which is also the write order, so id is read
            // last and survives the parcel, unlike the map round trip.
            override fun createFromParcel(source: Parcel) = Employment(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readSerializable() as DateTime?,
                source.readSerializable() as DateTime?,
                !(source.readInt() == 0),
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Employment>(size)
        }
    }
}
