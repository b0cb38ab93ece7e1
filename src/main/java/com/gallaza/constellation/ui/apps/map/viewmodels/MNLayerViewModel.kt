/*
 * Base for map layers driven by a meta-model: subclasses supply metaModel, and this class turns a
 * MapQuery into map items and refreshes the underlying objects. getLayerViewModelResult runs a geo
 * cursor over the query's box, dates and tag, then keeps the compact objects that are MapItems.
 * update runs only when the connection status reports connected. It then calls UpdateObjects for
 * the meta-model and, on success, passes the current query back through setQuery.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import android.app.Application
import android.os.AsyncTask

import androidx.lifecycle.viewModelScope

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.services.data.coroutines.UpdateObjects
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorExceptionResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.ui.apps.map.fragments.MapItem
import com.gallaza.constellation.ui.apps.map.models.MapQuery

import kotlinx.coroutines.launch

abstract class MNLayerViewModel(application: Application): LayerViewModel(application) {

    companion object {
        private val TAG = LayerViewModel::class.java.simpleName
    }

    protected abstract val metaModel: BaseMetaModel

    private var task: AsyncTask<Void, Void, DataMediatorResponse<Void>>? = null

    override suspend fun getLayerViewModelResult(query: MapQuery): LayerViewModelResult? {
        val locationKeyPath = metaModel.locationKeyPath
        // Without a location key path no geo cursor is built, and the method returns null instead
        // of a result.
        locationKeyPath?.let {
            val cursor = database.makeGeoCursor(metaModel, query.geobox, it, metaModel.tagKeyPath,
                    query.startDate, query.endDate, query.tag)

            val items = mutableListOf<MapItem>()
            cursor.forEach {
                val item = metaModel.makeCompactObject(it)
                // Compact objects that are not MapItem are dropped without notice, so the result
                // can hold fewer items than the cursor has rows.
                if (item is MapItem) {
                    items.add(item)
                }
            }
            return LayerViewModelResult(query, items)
        }

        return null
    }

    // Refreshes the objects when connected and re-applies the current query on success
    override fun update() {
        connectionStatus.value?.let {
            if (it.connected) {
                viewModelScope.launch {
                    // await suspends only this coroutine, which runs in viewModelScope and is
                    // cancelled when the view model is cleared.
                    val response = UpdateObjects.updateObjects(metaModel).await()
                    if (response is DataMediatorSuccessResponse) {
                        queryLive.value?.let { nnQuery ->
                            setQuery(nnQuery)
                        }
                    } else if (response is DataMediatorExceptionResponse) {

                    }
                }
            }
        }

    }
}
