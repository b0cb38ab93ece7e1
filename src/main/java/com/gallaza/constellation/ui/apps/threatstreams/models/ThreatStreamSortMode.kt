/*
 * Two sort orders, each with its string key, and a lookup from a key back to the order.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models

/**
 * How a stream's items are ordered; [key] is the server's "sortby" value and the stored form.
 */
enum class ThreatStreamSortMode(val key: String) {
    Relevance("relevance"),
    Date("date");

    companion object {
        /**
         * Null for an unknown key.
         */
        fun fromKey(key: String?): ThreatStreamSortMode? = values().firstOrNull { it.key == key }
    }
}
