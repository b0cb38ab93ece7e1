/*
 * Holds the settings of one filter and converts them both ways: apply reads a JSON map and toJSON
 * writes one. The sort mode is stored by its key string. PaperParcel supplies the Parcelable code
 * through CREATOR, and recycle hands out a fresh default instance.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models

import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * The user's settings for one threat-stream filter (a column of [ThreatStreamSettings]): the
 * filter's id and the order its items are shown in.
 */
@PaperParcel
class ThreatStreamFilterSettings(
        var filter: String = "",
        var sort: ThreatStreamSortMode = ThreatStreamSortMode.Relevance) :
    JSONEncodable,
    JsonDecodable,
    Recyclable<ThreatStreamFilterSettings>,
    PaperParcelable {

    /**
     * Used to parse JSON data into objects
     * @param map - JSON data used to populate object
     */
    constructor(map: Map<String, Any?>) : this() {
        // Starts from the defaults (empty filter, Relevance), then overwrites whatever the map
        // holds.
        apply(map)
    }

    /**
     * Missing or unknown values leave the current ones.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.FILTER] as? String)?.let { filter = it }
        // fromKey gives null for a missing or unknown key, so the current sort stays in place.
        ThreatStreamSortMode.fromKey(json[Keys.SORT] as? String)?.let { sort = it }
    }

    /**
     * The sort is written as its key; for example, Date becomes "date", which apply reads back.
     */
    override fun toJSON(): Map<String, Any?> = mutableMapOf(
            Keys.FILTER to filter,
            Keys.SORT to sort.key
    )

    /**
     * Returns a new default instance; this one is left unchanged.
     */
    override fun recycle(): ThreatStreamFilterSettings = ThreatStreamFilterSettings()

    object Keys {
        const val FILTER = "filter"
        const val SORT = "sort"
    }

    companion object {
        /**
         * Parcelable needs a static CREATOR, and JvmField exposes this one as a plain static
         * field.
         */
        @JvmField val CREATOR = PaperParcelThreatStreamFilterSettings.CREATOR
    }
}
