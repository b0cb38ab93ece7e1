/*
 * Ties each feed category to the name string that identifies it, with fromFeedName doing the
 * reverse lookup.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models

enum class FeedType(val feedName: String) {
    RSS_ATOM("rss/atom"),
    TWITTER("twitter"),
    FOUR_CHAN("4chan"),
    CAD("cad"),
    AVL("avl"),
    TRAFFIC_CITATION("traffic citations");

    companion object {
        /**
         * Retrieve a value by a [feedName]
         */
        fun fromFeedName(feedName: String): FeedType? {
            // Exact, case-sensitive match over all values; "RSS" finds nothing and returns null.
            FeedType.values().forEach {
                if (feedName == it.feedName) {
                    return it
                }
            }
            return null
        }
    }
}
