/*
 * Holds one answer option for an assessment question: text, icon, optional score, a sequence
 * number and a string map. It can be filled from a decoded JSON map with apply, turned back into
 * one with toJSON, and written to or rebuilt from a Parcel, whose write and read orders must stay
 * identical.
 */
package com.gallaza.constellation.ui.apps.assessments.models

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.utils.applyFrom

data class AssessmentChoice(
    var choice: String = "",
    var icon: String = "",
    var score: Int? = null,
    var sequence: Double = 0.0,
    var fusionEvent: MutableMap<String, String> = mutableMapOf(),
) : JSONEncodable, JsonDecodable, Recyclable<AssessmentChoice>, Parcelable {

    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }

    override fun apply(json: Map<String, *>) {
        choice = json[Keys.CHOICE] as? String ?: choice
        // Accepts a Double or a Long, so a stored 3 becomes 3.0; any other type or a missing key
        // keeps the current value.
        sequence = (json[Keys.SEQUENCE] as? Double) ?: ((json[Keys.SEQUENCE] as? Long)?.toDouble() ?: sequence)
        icon = json[Keys.ICON] as? String ?: icon
        // A Double is truncated, so 2.7 gives 2; a missing or non-numeric value leaves the score
        // as it was and never resets it to null.
        score = (json[Keys.SCORE] as? Long)?.toInt() ?: ((json[Keys.SCORE] as? Double)?.toInt() ?: (json[Keys.SCORE] as? Int) ?: score)

        fusionEvent.applyFrom(json[Keys.FUSION_EVENT])
    }

    override fun toJSON(): Map<String, Any> {
        val result: MutableMap<String, Any> = HashMap()

        result[Keys.CHOICE] = choice
        result[Keys.SEQUENCE] = sequence
        result[Keys.ICON] = icon
        // A null score is left out of the map rather than stored, since the map holds only
        // non-null values.
        if (score != null) {
            result[Keys.SCORE] = score!!
        }
        // The live map is stored, not a copy, so later edits to fusionEvent show in this result.
        result[Keys.FUSION_EVENT] = fusionEvent

        return result
    }

    /**
     * Returns a new default instance; this object is not reset.
     */
    override fun recycle(): AssessmentChoice = AssessmentChoice()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(choice)
        parcel.writeString(icon)
        // Presence flag followed by the value, matching createFromParcel
        val score = score
        if (score != null) {
            parcel.writeInt(1)
            parcel.writeInt(score)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeDouble(sequence)

        parcel.writeInt(fusionEvent.size)
        fusionEvent.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssessmentChoice> = object : Parcelable.Creator<AssessmentChoice> {
            override fun createFromParcel(parcel: Parcel): AssessmentChoice {
                // Named arguments are evaluated in the order written here, which matches the write
                // order in writeToParcel.
                return AssessmentChoice(
                    choice = parcel.readString() ?: "",
                    icon = parcel.readString() ?: "",
                    score = if (parcel.readInt() != 0) parcel.readInt() else null,
                    sequence = parcel.readDouble(),
                    fusionEvent = LinkedHashMap<String, String>().let { map ->
                        repeat(parcel.readInt()) {
                            // Null keys or values read back as empty strings, so two null keys
                            // merge into one entry.
                            map[parcel.readString() ?: ""] = parcel.readString() ?: ""
                        }

                        map
                    },
                )
            }

            override fun newArray(size: Int): Array<AssessmentChoice?> = arrayOfNulls(size)
        }
    }

    object Keys {
        const val CHOICE = "choice"
        const val FUSION_EVENT = "fusion_event"
        const val ICON = "icon"
        const val SCORE = "score"
        const val SEQUENCE = "sequence"
    }
}
