package com.gallaza.constellation.ui.apps.map.viewmodels.userlayers

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.gallaza.constellation.ui.apps.map.models.MapQuery
import com.gallaza.constellation.ui.apps.map.models.UserLayer
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.sources.RasterSource
import kotlinx.coroutines.launch
import timber.log.Timber

class MapboxViewModel(
    application: Application, userLayer: UserLayer
) : UserLayerViewModel(
    application, userLayer
) {
    override suspend fun getLayerViewModelResult(query: MapQuery): UserLayerViewModelResult {
        return UserLayerViewModelResult(query = query, updateMapboxFunction = { map: MapboxMap ->
            userLayer.key.let { layerKey ->
                if (map.style?.getSource(layerKey) == null && resultJob?.isActive != true) {
                    resultJob = viewModelScope.launch {
                        try {
                            // No tile size is given, so the source uses the library default.
                            map.style?.addSource(
                                RasterSource(layerKey, "mapbox://${userLayer.layerName}")
                            )
                            map.style?.addLayer(
                                RasterLayer(layerKey, layerKey)
                                    .withProperties(PropertyFactory.rasterOpacity(0.5f))
                            )
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                }
            }
        })
    }
}
