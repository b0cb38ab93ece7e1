/*
 * Helpers that write filter parameters into a mutable string map used as a request query. Each
 * helper writes only its own keys, so they can be applied to the same map in any order.
 * applyDateFilter, applyLocation, applyProjection and applyTagFilter leave the map unchanged when
 * their input is null, empty or incomplete; applyGeobox always writes.
 */
package com.gallaza.constellation.services.data.asynctasks

import android.graphics.RectF

import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.ui.apps.map.models.MapDateFilter
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.ifNotNull

import org.joda.time.DateTime

import timber.log.Timber

object QueryUtils {
    val TAG = QueryUtils::class.simpleName

    fun applyDateFilter(
        query: MutableMap<String, String>,
        startDate: DateTime?,
        endDate: DateTime?,
        filter: MapDateFilter?
    ) {
        if (filter == null) {
            return
        }

        when (filter) {
            MapDateFilter.RANGE -> {
                // Each RANGE bound is written only when present, so a range may carry just a start
                // or just an end. Both are formatted with the DateFormat.UtcMs pattern.
                startDate?.toString(DateFormat.UtcMs.toString())?.let {
                    query["userinputstartdate"] = it
                }

                endDate?.toString(DateFormat.UtcMs.toString())?.let {
                    query["userinputenddate"] = it
                }
            }
            MapDateFilter.LAST_HOUR -> {
                query["limithours"] = "1"
            }
            MapDateFilter.LAST_DAY -> {
                query["limithours"] = "24"
            }
            MapDateFilter.LAST_WEEK -> {
                // A week is sent as 24 * 7 = 168 hours.
                query["limithours"] = (24 * 7).toString()
            }
        }
    }

    fun applyGeobox(
        query: MutableMap<String, String>,
        geobox: RectF
    ) {
        // Written as "left,top:right,bottom"; RectF(1f, 2f, 3f, 4f) gives "1.0,2.0:3.0,4.0".
        query["geobox"] = "${geobox.left},${geobox.top}:${geobox.right},${geobox.bottom}"
    }

    fun applyLocation(
        query: MutableMap<String, String>,
        location: Location
    ) {
        // Longitude comes before latitude in "longlat"; latitude 10 and longitude 20 give "20,10".
        // When ifNotNull yields null, nothing is written and only a debug log line is emitted.
        ifNotNull(
            location.latitude,
            location.longitude,
            location.radius
        ) { lat, lng, rad ->
            query["longlat"] = "$lng,$lat"
            query["radius"] = "$rad"
        } ?: Timber.d("longitude, latitude, or radius is missing")
    }

    fun applyProjection(
        query: MutableMap<String, String>,
        projection: List<String>
    ) {
        // projection is non-null here, so only an empty list skips the write; ["a","b"] becomes
        // "a,b".
        if (projection.isNullOrEmpty()) {
            return
        }

        query["fields"] = projection.joinToString(",")
    }

    fun applyTagFilter(
        query: MutableMap<String, String>,
        tags: List<String>?
    ) {
        // A null tag list is treated like an empty one, and no "tag" key is written for it.
        val tagList = tags ?: mutableListOf()

        if (tagList.isNotEmpty()) {
            query["tag"] = tagList.joinToString(",")
        }
    }
}
