package com.gallaza.constellation.ui.apps.map.models

import android.graphics.RectF
import org.joda.time.DateTime

/**
 * What a map layer is asked for: the visible box (left and right hold longitudes, top and bottom
 * latitudes), the date window, the tags and, for the threat stream, the most items to fetch.
 */
data class MapQuery(
    var startDate: DateTime? = null,
    var endDate: DateTime? = null,
    var dateFilterType: MapDateFilter? = null,
    var tag: MutableList<String>? = mutableListOf(),
    var geobox: RectF = RectF(),
    var maxCount: Int = 500
)
