/*
 * Holds one answer to an assessment question as a map of option keys to booleans, an ordered list
 * of integers, free text and a comment. apply fills it from a loosely typed JSON map and toJSON
 * writes it back to one. writeToParcel and the nested Creator carry it through an Android Parcel,
 * so their field order must match. On the JSON side, a missing or mistyped entry leaves the
 * current field unchanged.
 */
package com.gallaza.constellation.ui.apps.assessments.models

import android.os.Parcel
import android.os.Parcelable

import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable

/**
 * This will store answers to the Assessment questions from the model.
 */
data class AssessmentAnswer(
    val value: MutableMap<String, Boolean> = mutableMapOf(),
    var sequence: List<Int> = emptyList(),
    var text: String? = null,
    var comment: String? = null
) : JSONEncodable, JsonDecodable, Recyclable<AssessmentAnswer>, Parcelable {

    /**
     * These keys are kept in a separate scope to associate them to the [AssessmentAnswer] class.
     */
    object Keys {
        const val TEXT: String = "text"
        const val COMMENT: String = "comment"
        const val VALUE: String = "value"
        const val SEQUENCE: String = "sequence"
    }

    /**
     * Starts from the empty defaults, so any key absent from the map leaves that field empty or
     * null.
     */
    constructor(map: Map<String, Any?>) : this() {
        this.apply(map)
    }

    override fun apply(json: Map<String, Any?>) {
        // Any non-null value is turned into a string, so the number 5 becomes "5", which toJSON
        // sends back as the Int 5.
        json[Keys.TEXT]?.let { this.text = it.toString() }
        json[Keys.VALUE].let {
            // The map is merged only if every key is a String and every value a Boolean, so one
            // bad entry drops it all. Existing entries are kept or overwritten, never cleared.
            if (it is Map<*, *> && it.keys.all { key -> key is String } && it.values.all { value -> value is Boolean }) {
                this.value.putAll(it as Map<String, Boolean>)
            }
        }

        (json[Keys.COMMENT] as? String)?.let { this.comment = it }

        (json[Keys.SEQUENCE] as? List<*>)?.let { list -> this.sequence = list.mapNotNull { (it as? Number)?.toInt() } }
    }

    override fun toJSON(): Map<String, Any?> = mutableMapOf(
        // Text holding a whole number is sent as an Int, otherwise kept as is
        Keys.TEXT to (this.text?.toIntOrNull() ?: this.text),
        Keys.COMMENT to this.comment,
        Keys.VALUE to this.value,
        Keys.SEQUENCE to this.sequence
    )

    /**
     * This may seem questionable, but in reuses nothing other than class, so creates a new
     * one - offering it to garbage collection
     */
    override fun recycle(): AssessmentAnswer = AssessmentAnswer()

    /**
     * Parcelization code
     */
    override fun describeContents(): Int = 0
    /**
     * Each count is written before its entries so the Creator knows how many to read; text and
     * comment come last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.value.size)
        this.value.entries.forEach { entry ->
            parcel.writeString(entry.key)
            parcel.writeInt(if (entry.value) 1 else 0)
        }
        parcel.writeInt(this.sequence.size)
        this.sequence.forEach { parcel.writeInt(it) }
        parcel.writeString(this.text)
        parcel.writeString(this.comment)
    }

    class Creator : Parcelable.Creator<AssessmentAnswer> {
        override fun createFromParcel(parcel: Parcel): AssessmentAnswer {
            var size = parcel.readInt()
            val answersTemp = mutableMapOf<String, Boolean>()
            while (size != 0) {
                // A boolean arrives as 1 or 0, and any nonzero int reads as true; a null key
                // throws here.
                answersTemp[parcel.readString()!!] = parcel.readInt() != 0
                size -= 1
            }

            size = parcel.readInt()
            val sequenceTemp = mutableListOf<Int>()
            while (size != 0) {
                sequenceTemp.add(parcel.readInt())
                size -= 1
            }
            return AssessmentAnswer(
                answersTemp,
                sequenceTemp,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<out AssessmentAnswer?>? = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssessmentAnswer> = Creator()
    }
}
