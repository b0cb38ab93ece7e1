/*
 * Loads the whole feed at the layer's URL for every map query, ignoring the query's box, and turns
 * its located items into map features. getLayerViewModelResult fetches the text on the IO
 * dispatcher. parseGeoRss then walks it once with a pull parser, and makePoints reads the
 * coordinate lists. The features go to UserLayerFeatures.makeUpdateFunction, and any error in
 * fetching or parsing ends in a result without an update.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels.userlayers

import android.app.Application
import android.util.Xml
import androidx.core.content.ContextCompat
import com.gallaza.constellation.R
import com.gallaza.constellation.ui.apps.map.models.MapQuery
import com.gallaza.constellation.ui.apps.map.models.UserLayer
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.xmlpull.v1.XmlPullParser
import timber.log.Timber
import java.io.IOException
import java.io.StringReader

/**
 * Shows the located items of a GeoRSS feed (the layer's URL), RSS items or Atom entries placed by
 * georss:point, georss:line or georss:polygon, or by W3C geo:lat and geo:long, each with its title
 * and description for the callout.
 */
class GeoRSSViewModel(
    application: Application, userLayer: UserLayer
) : UserLayerViewModel(
    application, userLayer
) {
    /**
     * The query is used only to label the result, and every call fetches the full feed again.
     */
    override suspend fun getLayerViewModelResult(query: MapQuery): UserLayerViewModelResult {
        val update = try {
            // A missing or malformed URL becomes an IOException and takes the same catch path as a
            // failed fetch.
            val url = userLayer.url?.toHttpUrlOrNull()
                ?: throw IOException("Invalid user layer URL: ${userLayer.url}")
            // The blocking fetch runs on Dispatchers.IO, and parsing then continues back in the
            // caller's context.
            val body = withContext(Dispatchers.IO) { UserLayerFeatures.fetch(url) }
            UserLayerFeatures.makeUpdateFunction(
                userLayer.key, parseGeoRss(body), ContextCompat.getColor(getApplication(), R.color.accent)
            )
        } catch (e: Exception) {
            // A failed request or an unreadable feed gives a result without an update, which the
            // map reports as an error for this layer.
            Timber.e(e)
            null
        }
        return UserLayerViewModelResult(query = query, updateMapboxFunction = update)
    }

    /** GeoRSS coordinates: "latitude longitude" pairs separated by white space. */
    private fun makePoints(text: String): List<Point> =
        text.trim().split(Regex("\\s+")).mapNotNull { it.toDoubleOrNull() }.chunked(2)
            .filter { it.size == 2 }
            .map { Point.fromLngLat(it[1], it[0]) }

    /**
     * Collects the title, description and geometries of each item or entry, and emits one feature
     * per geometry when that element closes. An item with both a point and a line therefore gives
     * two features with the same texts, and an item with no geometry gives none.
     */
    private fun parseGeoRss(feed: String): List<Feature> {
        val parser = Xml.newPullParser()
        // With namespaces processed, parser.name is the local name, so georss:point and geo:lat
        // match "point" and "lat" whatever prefix the feed uses. A "title" or "line" from any
        // other namespace matches as well.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(StringReader(feed))

        val features = mutableListOf<Feature>()
        // While this is false, tags outside an item, such as the channel's own title, are skipped
        // by the branch below.
        var inItem = false
        var title: String? = null
        var description: String? = null
        val geometries = mutableListOf<Geometry>()
        var latitude: Double? = null
        var longitude: Double? = null

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> when {
                    // A new item or entry resets everything collected for the previous one.
                    parser.name == "item" || parser.name == "entry" -> {
                        inItem = true
                        title = null
                        description = null
                        geometries.clear()
                        latitude = null
                        longitude = null
                    }
                    !inItem -> {}
                    // nextText() consumes the element's text and stops on its end tag, so these
                    // elements never reach the END_TAG branch. If the element has child tags,
                    // nextText() throws, and the whole feed fails in the caller's catch.
                    parser.name == "title" -> title = parser.nextText()
                    parser.name == "description" || parser.name == "summary" -> description = parser.nextText()
                    // Only the first pair counts for a point. For example, "45.5 -122.6" becomes
                    // Point.fromLngLat(-122.6, 45.5), because GeoRSS puts the latitude first.
                    parser.name == "point" -> makePoints(parser.nextText()).firstOrNull()?.let { geometries.add(it) }
                    // A line keeps every complete pair, and makePoints drops a trailing lone
                    // number. "1 2 3 4 5" gives the two points (2,1) and (4,3).
                    parser.name == "line" -> geometries.add(LineString.fromLngLats(makePoints(parser.nextText())))
                    // All pairs form the polygon's single ring exactly as given.
                    parser.name == "polygon" -> geometries.add(Polygon.fromLngLats(listOf(makePoints(parser.nextText()))))
                    // A value that is not a number leaves latitude or longitude null, so no W3C
                    // point is added for the item.
                    parser.name == "lat" -> latitude = parser.nextText().trim().toDoubleOrNull()
                    parser.name == "long" -> longitude = parser.nextText().trim().toDoubleOrNull()
                }
                // At the item's close, the W3C lat/long point is added after any georss
                // geometries, and only if both values were read.
                XmlPullParser.END_TAG -> if (parser.name == "item" || parser.name == "entry") {
                    inItem = false
                    val lat = latitude
                    val lon = longitude
                    if (lat != null && lon != null) {
                        geometries.add(Point.fromLngLat(lon, lat))
                    }
                    // Every geometry of the item becomes its own feature, and all of them carry
                    // the item's title and description.
                    geometries.forEach {
                        features.add(UserLayerFeatures.makeFeature(it, title, description))
                    }
                }
            }
        }
        // The result is empty when the feed has no items or none of them has a location.
        return features
    }
}
