/*
 * Carries one query's outcome from a user layer view model to the map, pairing the query with its
 * update lambda.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels.userlayers

import com.gallaza.constellation.ui.apps.map.models.MapQuery
import com.mapbox.mapboxsdk.maps.MapboxMap

/**
 * What a user layer found for a query: the function that puts it on the map, or null when the
 * layer could not be loaded.
 */
class UserLayerViewModelResult(val query: MapQuery, updateMapboxFunction: ((MapboxMap) -> Unit)?) {
    /**
     * A null value here is how the failure of a load is passed on.
     */
    val result: ((MapboxMap) -> Unit)? = updateMapboxFunction
}
