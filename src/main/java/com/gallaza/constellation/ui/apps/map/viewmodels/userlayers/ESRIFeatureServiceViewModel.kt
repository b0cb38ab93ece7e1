/*
 * Turns each map query into one ESRI feature service request and the map update built from its
 * answer. The query's geobox becomes an envelope in the request URL, the call runs on the IO
 * dispatcher through UserLayerFeatures.fetch, and the GeoJSON answer is parsed into features.
 * UserLayerFeatures.makeUpdateFunction wraps those features in the accent color. Any exception
 * along the way ends in a result whose update is null.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels.userlayers

import android.app.Application
import androidx.core.content.ContextCompat
import com.gallaza.constellation.R
import com.gallaza.constellation.ui.apps.map.models.MapQuery
import com.gallaza.constellation.ui.apps.map.models.UserLayer
import com.mapbox.geojson.FeatureCollection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import timber.log.Timber
import java.io.IOException

/**
 * Shows the features of an ESRI feature service layer (the layer's URL) that lie in the visible
 * box, asked for as GeoJSON from the layer's query endpoint.
 */
class ESRIFeatureServiceViewModel(
    application: Application, userLayer: UserLayer
) : UserLayerViewModel(
    application, userLayer
) {
    /**
     * Runs once per map query, and the result always carries that query, whether or not the layer
     * loaded.
     */
    override suspend fun getLayerViewModelResult(query: MapQuery): UserLayerViewModelResult {
        val update = try {
            // A null or unparseable URL is thrown as an IOException so that it takes the same
            // catch path as a failed request.
            val layerUrl = userLayer.url?.toHttpUrlOrNull()
                ?: throw IOException("Invalid user layer URL: ${userLayer.url}")
            // For a layer URL ending in /FeatureServer/0 the request goes to
            // /FeatureServer/0/query. where=1=1 and outFields=* ask for every feature with all of
            // its attributes, so the envelope is the only filter.
            val url = layerUrl.newBuilder()
                .addPathSegment("query")
                .addQueryParameter("where", "1=1")
                .addQueryParameter("outFields", "*")
                // The geobox holds longitudes left and right and latitudes top (south) and bottom
                // (north), so the envelope is left,top,right,bottom in WGS84.
                .addQueryParameter("geometry", query.geobox.run { "$left,$top,$right,$bottom" })
                .addQueryParameter("geometryType", "esriGeometryEnvelope")
                .addQueryParameter("inSR", "4326")
                .addQueryParameter("spatialRel", "esriSpatialRelIntersects")
                .addQueryParameter("outSR", "4326")
                .addQueryParameter("f", "geojson")
                .apply {
                    // The token parameter is added only when the layer has one. Layers without a
                    // token are queried without it.
                    userLayer.token?.let {
                        addQueryParameter("token", it)
                    }
                }
                .build()
            Timber.d("UserLayer query URL: $url")
            // OkHttp's execute blocks, so the call runs on Dispatchers.IO and not on the caller's
            // thread.
            val body = withContext(Dispatchers.IO) { UserLayerFeatures.fetch(url) }
            // A collection whose features are null throws here and gives no update at all. An
            // empty features array still gives an update, which draws nothing.
            val features = FeatureCollection.fromJson(body).features()
                ?: throw IOException("No features in the answer of $url")
            // The color is read once the answer has arrived. The returned lambda touches the map
            // only when the caller runs it.
            UserLayerFeatures.makeUpdateFunction(
                userLayer.key, features, ContextCompat.getColor(getApplication(), R.color.accent)
            )
        } catch (e: Exception) {
            // A failed request or an unreadable answer gives a result without an update, which
            // the map reports as an error for this layer.
            Timber.e(e)
            null
        }
        return UserLayerViewModelResult(query = query, updateMapboxFunction = update)
    }
}
