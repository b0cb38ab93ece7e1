/*
 * Lists the newsfeed sources, each pairing a lookup key with a string resource id; toString
 * returns that key and fromString maps it back.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models

import com.gallaza.constellation.R

/**
 * The source of the newsfeed.
 */
enum class Source(val key: String, val resId: Int) {
    Stream("stream", R.string.threat_streams_source_stream),
    Top("top", R.string.threat_streams_source_top),
    Trending("trending", R.string.threat_streams_source_trending);

    override fun toString(): String = key

    companion object {
        fun fromString(key: String): Source? {
            // An unknown key gives null rather than an exception.
            return values().find { it.key == key }
        }
    }
}
