/*
 * Gives the feature-based user layer view models one way to fetch over HTTP and one way to draw. A
 * view model calls fetch off the main thread, builds features with makeFeature while parsing, and
 * hands the list to makeUpdateFunction. The lambda that returns applies the features whenever the
 * caller runs it against the map. The single OkHttpClient is shared by every caller for as long as
 * the object lives.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels.userlayers

import com.gallaza.constellation.ui.apps.map.fragments.MapItem
import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * What the user layers that bring their own features (ESRI feature service, KML, GeoRSS) share:
 * fetching the layer's data and putting its features on the map.
 */
internal object UserLayerFeatures {

    // A client of its own: the app's client would send the session cookie to other hosts.
    private val client = OkHttpClient()

    /** The body of a GET of the url; a failed call or a non-2xx answer throws. */
    @Throws(IOException::class)
    fun fetch(url: HttpUrl): String {
        // use closes the response, and with it the body, on every path, including the throw for a
        // non-2xx code.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            // A null body gives an empty string instead of throwing here, so the caller's parser
            // decides what that means.
            return response.body?.string() ?: ""
        }
    }

    /**
     * A feature with the properties the map's callout reads (title, subtitle) and the geometry
     * type its tap handling looks for.
     */
    fun makeFeature(geometry: Geometry, title: String?, subtitle: String?): Feature {
        // Null texts become empty strings, so the title and subtitle properties are always
        // present.
        val properties = JsonObject()
        properties.addProperty("title", title ?: "")
        properties.addProperty("subtitle", subtitle ?: "")
        // Only a Polygon is tagged POLYGON. Points and LineStrings are both tagged MARKER.
        properties.addProperty(
            "geometryType",
            (if (geometry is Polygon) MapItem.Type.POLYGON else MapItem.Type.MARKER).name
        )
        return Feature.fromGeometry(geometry, properties)
    }

    /**
     * Replaces the layer's source, named after the layer key, with the features and draws their
     * points as circles in one style layer of the same name, so that removing the user layer by
     * its name removes both.
     */
    fun makeUpdateFunction(layerKey: String, features: List<Feature>, color: Int): (MapboxMap) -> Unit = { map ->
        map.style?.let { style ->
            style.removeLayer(layerKey)
            // If the map has no style, the lambda does nothing. The layer is removed before its
            // source, since a source still in use by a layer cannot be removed. On the first call
            // both removals find nothing.
            style.removeSource(layerKey)
            // The new source carries every feature passed in, and an empty list gives an empty
            // source.
            style.addSource(GeoJsonSource(layerKey, FeatureCollection.fromFeatures(features)))
            // The layer and source share the key, drawn with radius 6 in the given color and a
            // white outline of width 1.
            style.addLayer(
                CircleLayer(layerKey, layerKey).withProperties(
                    PropertyFactory.circleRadius(Expression.literal(6f)),
                    PropertyFactory.circleColor(Expression.color(color)),
                    PropertyFactory.circleStrokeWidth(Expression.literal(1f)),
                    PropertyFactory.circleStrokeColor(android.graphics.Color.WHITE)
                )
            )
        }
    }
}
