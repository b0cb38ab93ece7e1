/*
 * Keeps the map screen's state in a ViewModel, so it survives the fragment being recreated. The
 * fragment reads and writes these mutable fields directly.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mapbox.geojson.Feature
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

/**
 * MapsFragment's state that outlives a configuration change: the map, the feature whose callout
 * is shown, the fanned-out clusters and the last camera position.
 */
class MapViewModel : ViewModel() {

    /**
     * map stays null until a map has been stored here.
     */
    var map: MapboxMap? = null

    val selectedFeature: MutableLiveData<SelectedFeature?> = MutableLiveData()

    /** The sources drawn for fanned-out clusters, keyed by the cluster feature's id. */
    val spiderfySources: HashMap<String, GeoJsonSource> = HashMap()

    val lastCameraPosition: MutableLiveData<CameraPosition> = MutableLiveData()

    data class SelectedFeature(val feature: Feature, val latLng: LatLng)
}
