/*
 * Shows a user layer's map service as a half-opaque raster overlay on a Mapbox map. The returned
 * callback builds a tiled export URL from the layer's URL, layers and token. It then adds a raster
 * source and layer under the layer key, and resultJob plus the existing-source check stop repeat
 * calls from adding them twice.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels.userlayers

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.gallaza.constellation.ui.apps.map.models.MapQuery
import com.gallaza.constellation.ui.apps.map.models.UserLayer
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.sources.RasterSource
import com.mapbox.mapboxsdk.style.sources.TileSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import timber.log.Timber

class ESRIMapServiceViewModel(
    application: Application, userLayer: UserLayer
) : UserLayerViewModel(
    application, userLayer
) {
    override suspend fun getLayerViewModelResult(query: MapQuery): UserLayerViewModelResult {
        return UserLayerViewModelResult(query = query, updateMapboxFunction = { map: MapboxMap ->
            userLayer.key.let { layerKey ->
                if (map.style?.getSource(layerKey) == null && resultJob?.isActive != true) {
                    // Runs on the main dispatcher, where the map style is changed.
                    resultJob = viewModelScope.launch(Dispatchers.Main) {
                        userLayer.url?.let {
                            // Only the host and path of the stored URL are kept: the scheme is
                            // forced to https and any port or query is dropped, so a path of
                            // a/b/MapServer becomes /a/b/MapServer/export.
                            it.toHttpUrlOrNull()?.run {
                                HttpUrl.Builder()
                                    .scheme("https")
                                    .host(host)
                                    .encodedPath("/" + pathSegments.joinToString("/"))
                                    .addPathSegment("export")
                                    .addQueryParameter("dpi", "96")
                                    .addQueryParameter("transparent", "true")
                                    .addQueryParameter("format", "png24")
                                    .addQueryParameter("f", "image")
                                    .addQueryParameter("bboxSR", "3857")
                                    .addQueryParameter("imageSR", "3857")
                                    .addQueryParameter("layers", "show:${userLayer.layers}")
                                    .addQueryParameter("size", "256,256")
                                    .apply {
                                        userLayer.token?.let {
                                            addQueryParameter("token", it)
                                        }
                                    }
                                    // The bbox placeholder is appended raw so its braces are not URL-encoded
                                    .build().toString() + "&bbox={bbox-epsg-3857}"
                            }?.let { url ->
                                Timber.d("UserLayer source URL: $url")
                                // Each tile request asks for a 256 by 256 image, which matches
                                // this tile size, and Mapbox fills the bbox placeholder with the
                                // tile's bounds in EPSG:3857.
                                RasterSource(layerKey, TileSet("2.2.0", url), 256).let { source ->
                                    map.style?.addSource(source)
                                }
                                // The layer reads its source by the same key, so the source is
                                // added first; if the URL is null or does not parse, neither is
                                // added.
                                RasterLayer(layerKey, layerKey).withProperties(
                                    PropertyFactory.rasterOpacity(0.5f)
                                ).apply {
                                    map.style?.addLayer(this)
                                }
                            }
                        }
                    }
                }
            }
        })
    }
}
