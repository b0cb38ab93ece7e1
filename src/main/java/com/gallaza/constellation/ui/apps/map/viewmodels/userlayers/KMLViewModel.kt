/*
 * Fetches the KML document at the layer's URL on every map query, whatever the query's box, and
 * turns its placemarks into features for UserLayerFeatures.makeUpdateFunction. parseKml walks the
 * document once and keeps a stack of open element names. That stack places each coordinates
 * element by its enclosing Point, LineString or LinearRing and by whether a Placemark is open.
 * Fetch and parse errors give a result without an update.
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
 * Shows the placemarks of a KML document (the layer's URL): their points, lines and polygons,
 * each with the placemark's name and description for the callout.
 */
class KMLViewModel(
    application: Application, userLayer: UserLayer
) : UserLayerViewModel(
    application, userLayer
) {
    /**
     * The flow is the same as in the other feature layers: URL check, fetch on the IO dispatcher,
     * parse, then the update lambda. Only parseKml differs.
     */
    override suspend fun getLayerViewModelResult(query: MapQuery): UserLayerViewModelResult {
        val update = try {
            val url = userLayer.url?.toHttpUrlOrNull()
                ?: throw IOException("Invalid user layer URL: ${userLayer.url}")
            val body = withContext(Dispatchers.IO) { UserLayerFeatures.fetch(url) }
            UserLayerFeatures.makeUpdateFunction(
                userLayer.key, parseKml(body), ContextCompat.getColor(getApplication(), R.color.accent)
            )
        } catch (e: Exception) {
            // A failed request or an unreadable document gives a result without an update, which
            // the map reports as an error for this layer.
            Timber.e(e)
            null
        }
        return UserLayerViewModelResult(query = query, updateMapboxFunction = update)
    }

    /** KML coordinates: "longitude,latitude[,altitude]" tuples separated by white space. */
    private fun makePoints(text: String): List<Point> =
        text.trim().split(Regex("\\s+")).mapNotNull { tuple ->
            val values = tuple.split(",").mapNotNull { it.trim().toDoubleOrNull() }
            // For example, "-122.6,45.5,10" gives Point.fromLngLat(-122.6, 45.5) and drops the
            // altitude. A tuple with fewer than two readable numbers is skipped.
            if (values.size >= 2) Point.fromLngLat(values[0], values[1]) else null
        }

    /**
     * Reads every Placemark, also those in folders; a MultiGeometry gives one feature per part.
     */
    private fun parseKml(kml: String): List<Feature> {
        val parser = Xml.newPullParser()
        // With namespaces on, names are local, so a prefixed kml:Placemark matches "Placemark" as
        // well.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(StringReader(kml))

        val features = mutableListOf<Feature>()
        // Holds the names of the open elements, outermost first. The name, description and
        // coordinates branches use it to tell what they belong to.
        val path = mutableListOf<String>()
        var name: String? = null
        var description: String? = null
        val geometries = mutableListOf<Geometry>()
        // Holds the rings of the Polygon being read. A new list is made at each Polygon start, so
        // no rings carry over between polygons.
        var rings = mutableListOf<List<Point>>()

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                // name and description count only as direct children of a Placemark. The names of
                // Folder, Document or Style elements are therefore read and then dropped.
                XmlPullParser.START_TAG -> when (parser.name) {
                    // nextText() reads up to the closing tag, so these never go on the path.
                    "name" -> parser.nextText().let { if (path.lastOrNull() == "Placemark") name = it }
                    "description" -> parser.nextText().let { if (path.lastOrNull() == "Placemark") description = it }
                    "coordinates" -> {
                        // Coordinates are parsed even outside a placemark and are then discarded.
                        val points = makePoints(parser.nextText())
                        // Any open Placemark counts as the owner, so coordinates inside a
                        // MultiGeometry still belong to it. The direct parent then decides the
                        // kind of geometry.
                        if ("Placemark" in path) {
                            // A LinearRing under outerBoundaryIs or innerBoundaryIs lands in the
                            // same list. Coordinates under any other parent are ignored.
                            when (path.lastOrNull()) {
                                "Point" -> points.firstOrNull()?.let { geometries.add(it) }
                                "LineString" -> geometries.add(LineString.fromLngLats(points))
                                // The outer boundary comes first, then any holes.
                                "LinearRing" -> rings.add(points)
                            }
                        }
                    }
                    else -> {
                        when (parser.name) {
                            "Placemark" -> {
                                // A new placemark starts with no texts and no geometries, so
                                // nothing carries over from the one before.
                                name = null
                                description = null
                                geometries.clear()
                            }
                            "Polygon" -> rings = mutableListOf()
                        }
                        // Every other start tag is pushed, unknown ones included, so each END_TAG
                        // below has a matching entry to pop.
                        path.add(parser.name)
                    }
                }
                XmlPullParser.END_TAG -> {
                    // The pop comes first, so at a closing Polygon the path no longer holds
                    // "Polygon" but still holds the enclosing Placemark.
                    path.removeAt(path.lastIndex)
                    // A Polygon is added when it closes, with its rings in document order. It is
                    // added only inside a Placemark and only if it has at least one ring.
                    when (parser.name) {
                        "Polygon" -> if ("Placemark" in path && rings.isNotEmpty()) geometries.add(Polygon.fromLngLats(rings))
                        "Placemark" -> geometries.forEach {
                            // Each collected geometry becomes its own feature carrying the
                            // placemark's texts. A Polygon with one hole gives one feature, while
                            // a MultiGeometry of two Points gives two.
                            features.add(UserLayerFeatures.makeFeature(it, name, description))
                        }
                    }
                }
            }
        }
        return features
    }
}
