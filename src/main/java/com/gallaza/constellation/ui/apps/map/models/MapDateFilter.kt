/*
 * Lists the map's date filters, each pairing a stored key with a display string resource and, for
 * all but RANGE, a span in hours.
 */
package com.gallaza.constellation.ui.apps.map.models

import android.content.Context

import com.gallaza.constellation.R

enum class MapDateFilter(private val key: String, val resId: Int, val hours: Int? = null) {

    RANGE("Range", R.string.map_date_filter_range),
    LAST_HOUR("Last Hour", R.string.map_date_filter_hour, 1),
    LAST_DAY("Last Day", R.string.map_date_filter_day, 24),
    LAST_WEEK("Last Week", R.string.map_date_filter_week, 168);

    fun displayName(context: Context) = context.getString(resId)

    /**
     * Converts hours to seconds, e.g. LAST_DAY gives 24 * 60 * 60 = 86400; RANGE has no hours, so
     * this is null.
     */
    val timeInterval = hours?.let {
        it * 60 * 60
    }

    companion object {
        /**
         * Yields the stored keys such as "Last Hour", because toString returns key, in the same
         * order as displayValues.
         */
        fun keys() = values().map { dateInterval -> dateInterval.toString() }.toTypedArray()

        fun displayValues(context: Context) = values().map { it.displayName(context) }.toTypedArray()

        /**
         * Matches on key, not the enum constant name; unknown text gives null.
         */
        fun from(rawValue: String) = values().firstOrNull { it.key == rawValue }
    }

    override fun toString() = key

}
