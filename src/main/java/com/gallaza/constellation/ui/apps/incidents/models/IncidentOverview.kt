/*
 * Holds an incident's summary fields and converts them to and from a string-keyed map. apply
 * merges a map into the current values, and toJSON writes every field back under the same Keys,
 * with the date as formatted text.
 */
package com.gallaza.constellation.ui.apps.incidents.models

import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Tags
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import org.joda.time.DateTime

data class IncidentOverview(
        var status: String? = null,
        var title: String? = null,
        var importance: String? = null,
        var assigned: String? = null,
        override val tags: MutableList<String> = mutableListOf(),
        var date: DateTime? = DateTime(),
        var type: String? = null
) : JSONEncodable, JsonDecodable, Recyclable<IncidentOverview>, Tags {

    /**
     * Starts from the defaults, so any key missing from the map leaves its default, such as a date
     * of the time of construction.
     */
    constructor(map: Map<String, Any>) : this() {
        apply(map)
    }

    object Keys {
        const val STATUS = "status"
        const val TITLE = "title"
        const val IMPORTANCE = "importance"
        const val ASSIGNED = "assigned"
        const val TAGS = "tag"
        /**
         * Both apply and toJSON use "tag" as the tags key.
         */
        const val DATE = "date"
        const val TYPE = "type"
    }

    override fun apply(json: Map<String, Any?>) {

        // A missing key or a non-String value casts to null, and the elvis then keeps the old
        // value, so a map can never clear a field.
        status = json[Keys.STATUS] as? String    ?: status
        title = json[Keys.TITLE] as? String    ?: title
        importance = json[Keys.IMPORTANCE] as? String    ?: importance
        assigned = json[Keys.ASSIGNED] as? String    ?: assigned

        // Accepts either a single tag string or a collection of tags
        tags.applyFrom(json[Keys.TAGS])

        date = (json[Keys.DATE] as? String)?.toDateTime() ?: date
        type = json[Keys.TYPE] as? String    ?: type

    }

    override fun toJSON(): Map<String, Any?> =
            HashMap<String, Any?>().also {
                it[Keys.STATUS] = status
                it[Keys.TITLE] = title
                it[Keys.IMPORTANCE] = importance
                it[Keys.ASSIGNED] = assigned
                // This stores a reference to the live tags list.
                it[Keys.TAGS] = tags
                it[Keys.DATE] = date?.toJson(DateFormat.ISO8601DateTimeLong)
                it[Keys.TYPE] = type
            }

    /**
     * Returns a fresh default instance rather than resetting this one.
     */
    override fun recycle() = IncidentOverview()
}
