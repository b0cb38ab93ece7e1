/*
 * Holds a map's date filter: an optional start and end, visibility and enabled flags, and a preset
 * time. apply reads a JSON map and falls back to defaults for missing or mistyped values. toJSON
 * writes the fields back under the same Keys, and recycle hands out a fresh default instance.
 * PaperParcel supplies Parcelable support through CREATOR.
 */
package com.gallaza.constellation.ui.apps.map.models

import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.utils.MapUtils
import org.joda.time.DateTime
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class DateFilterSettings(
        var startDate: DateTime? = null,
        var endDate: DateTime? = null,
        var show: Boolean = true,
        var enabled: Boolean = false,
        var time: MapDateFilter? = null
): JSONEncodable, PaperParcelable, JsonDecodable, Recyclable<DateFilterSettings> {

    companion object {
        @JvmField val CREATOR = PaperParcelDateFilterSettings.CREATOR
    }

    /**
     * Starts from the defaults, then overwrites every field through apply.
     */
    constructor(map: Map<String, Any>): this() {
        apply(map)
    }

    object Keys {
        const val START = "start"
        const val END = "end"
        const val SHOW = "show"
        const val ENABLED = "enabled"
        const val TIME = "time"
    }

    override fun apply(json: Map<String, Any?>) {
        startDate = MapUtils.constructDateTime(json[Keys.START], null)
        endDate = MapUtils.constructDateTime(json[Keys.END], null)
        // With as?, a non-Boolean value such as the string "true" falls back to the default, true.
        show = json[Keys.SHOW] as? Boolean ?: true
        enabled = json[Keys.ENABLED] as? Boolean ?: false
        // A missing or non-string time becomes the string form of LAST_HOUR before
        // MapDateFilter.from parses it.
        time = MapDateFilter.from(json[Keys.TIME] as? String ?: "${MapDateFilter.LAST_HOUR}")
    }

    override fun toJSON(): Map<String, Any?> {
        // The dates and the time are written with toString, so readers must parse them back, as
        // apply does for the dates.
        return hashMapOf(
                Keys.START to startDate.toString(),
                Keys.END to endDate.toString(),
                Keys.SHOW to show,
                Keys.ENABLED to enabled,
                Keys.TIME to time.toString()
        )
    }

    /**
     * Ignores this instance's values and returns all defaults.
     */
    override fun recycle(): DateFilterSettings {
        return DateFilterSettings()
    }
}
