/*
 * MetaData keeps seven mutable string-keyed collections and moves them between three forms: a
 * decoded JSON map read by apply, a map built by toJSON under the Keys names, and an Android
 * Parcel. The Parcel path writes the fields in this order: dropdowns, readonly, columns,
 * dropdownChoices, textareas, dates, labels. That is not the constructor order, and CREATOR must
 * read them back in exactly the same sequence. Each collection or map is preceded by its size.
 */
package com.gallaza.constellation.components.models.embeddedmnobjects

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.utils.applyFrom
import java.io.IOException

data class MetaData(
    val dropdowns: MutableList<String> = mutableListOf(),
    val readonly: MutableList<String> = mutableListOf(),
    val columns: MutableList<MutableMap<String, Any?>?> = mutableListOf(),
    val dropdownChoices: MutableMap<String, MutableList<String>> = mutableMapOf(),
    val textareas: MutableList<String> = mutableListOf(),
    val dates: MutableMap<String, String> = mutableMapOf(),
    val labels: MutableMap<String, String> = mutableMapOf()
) : JSONEncodable, JsonDecodable, Recyclable<MetaData>, Parcelable {
    /**
     * Starts from the empty defaults, then fills them from the map through apply.
     */
    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }

    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        // The properties are vals, so each incoming value is handed to applyFrom on the existing
        // collection object instead of being assigned.
        dropdowns.applyFrom(json[Keys.DROP_DOWNS])
        dropdownChoices.applyFrom(json[Keys.DROP_DOWN_CHOICES])
        textareas.applyFrom(json[Keys.TEXT_AREAS])
        dates.applyFrom(json[Keys.DATES])
        labels.applyFrom(json[Keys.LABELS])
        readonly.applyFrom(json[Keys.READONLY])
        columns.applyFrom(json[Keys.COLUMNS])
    }

    override fun toJSON(): Map<String, Any?> {
        // The returned map holds the live collections themselves, so changing them later also
        // changes what this map shows.
        return hashMapOf(
            Keys.DROP_DOWNS to dropdowns,
            Keys.DROP_DOWN_CHOICES to dropdownChoices,
            Keys.TEXT_AREAS to textareas,
            Keys.DATES to dates,
            Keys.LABELS to labels,
            Keys.READONLY to readonly,
            Keys.COLUMNS to columns
        )
    }

    /**
     * Gives back a new empty instance; this object's collections are left as they are.
     */
    override fun recycle(): MetaData {
        return MetaData()
    }

    object Keys {
        const val DROP_DOWNS = "dropdowns"
        const val DROP_DOWN_CHOICES = "dropdown_choices"
        const val TEXT_AREAS = "textareas"
        const val DATES = "dates"
        const val LABELS = "labels"
        const val READONLY = "readonly"
        const val COLUMNS = "columns"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(dropdowns)
        dest.writeStringList(readonly)
        // The count lets the reader size the list before reading entries. For example, columns
        // [{a=1}, null] writes 2, then 1, 1, "a", 1 for the first column, then 0 for the null one.
        dest.writeInt(columns.size)
        // Each column is preceded by a marker: 1 when present, 0 when null
        columns.forEach { map ->
            if (map != null) {
                dest.writeInt(1)
                dest.writeInt(map.size)
                map.forEach {
                    dest.writeString(it.key)
                    // writeValue handles only value types Parcel supports, and it throws at
                    // runtime for any other column value.
                    dest.writeValue(it.value)
                }
            } else {
                dest.writeInt(0)
            }
        }

        // Each map gets a size prefix so the reader knows how many key and value pairs follow.
        dest.writeInt(dropdownChoices.size)
        dropdownChoices.forEach {
            dest.writeString(it.key)
            dest.writeStringList(it.value)
        }
        dest.writeStringList(textareas)

        dest.writeInt(dates.size)
        dates.forEach {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
        dest.writeInt(labels.size)
        labels.forEach {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MetaData> {
            override fun createFromParcel(source: Parcel): MetaData {
                // Reads must mirror writeToParcel step for step; reading one field out of order
                // shifts every read after it.
                val dropDowns: MutableList<String> = source.createStringArrayList()!!
                val readOnly: MutableList<String> = source.createStringArrayList()!!

                val columnSize = source.readInt()
                // The MutableList initializer runs once per index in ascending order, so the reads
                // consume the parcel in sequence.
                val columns = MutableList<MutableMap<String, Any?>?>(columnSize) {
                    val isNull = source.readInt()
                    // Any nonzero marker means a map follows; zero stands for a null column.
                    if (isNull != 0) {
                        val entrySet = source.readInt()
                        val map = mutableMapOf<String, Any?>()
                        repeat(entrySet) {
                            map[source.readString()!!] = source.readValue(Any::class.java.classLoader)
                        }
                        map
                    } else {
                        null
                    }
                }

                val dropdownChoicesSize = source.readInt()
                val dropdownChoices = mutableMapOf<String, MutableList<String>>().apply {
                    repeat(dropdownChoicesSize) {
                        this[source.readString()!!] = source.createStringArrayList()!!
                    }
                }
                val textareas: MutableList<String> = source.createStringArrayList()!!

                val datesSize = source.readInt()
                val dates = mutableMapOf<String, String>().apply {
                    repeat(datesSize) {
                        this[source.readString()!!] = source.readString()!!
                    }
                }

                val labelsSize = source.readInt()
                val labels = mutableMapOf<String, String>().apply {
                    repeat(labelsSize) {
                        this[source.readString()!!] = source.readString()!!
                    }
                }

                // Named arguments are used because the read order differs from the constructor's
                // parameter order.
                return MetaData(
                    dropdowns = dropDowns,
                    readonly = readOnly,
                    columns = columns,
                    dropdownChoices = dropdownChoices,
                    textareas = textareas,
                    dates = dates,
                    labels = labels
                )
            }

            // Required by Parcelable.Creator for arrays; the slots start as null.
            override fun newArray(size: Int): Array<MetaData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
