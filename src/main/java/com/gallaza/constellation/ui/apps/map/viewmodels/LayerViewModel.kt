/*
 * Turns each query set on queryLive into a layer result. Each new query cancels the lookup still
 * running for the previous one before it starts its own, and only a non-null result is posted.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gallaza.constellation.components.viewmodels.NetworkBaseViewModel
import com.gallaza.constellation.ui.apps.map.models.MapQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The ViewModel of a basic data layer, shaped like UserLayerViewModel: setting a MapQuery runs
 * getLayerViewModelResult off the main thread and posts its result on layerItems. update()
 * refreshes the layer's data from the server.
 */
abstract class LayerViewModel(application: Application) : NetworkBaseViewModel(application) {
    protected val queryLive: MutableLiveData<MapQuery> = MutableLiveData()
    abstract suspend fun getLayerViewModelResult(query: MapQuery): LayerViewModelResult?

    open fun setQuery(query: MapQuery) {
        // setQuery sets value directly, so it must be called on the main thread.
        queryLive.value = query
    }

    abstract fun update()

    /**
     * layerItems only reacts to queries while it has an active observer, because MediatorLiveData
     * listens to its sources only then.
     */
    val layerItems = object : MediatorLiveData<LayerViewModelResult>() {
        private var queryJob: Job? = null

        init {
            addSource(queryLive) { query: MapQuery? ->
                queryJob?.cancel()
                queryJob = viewModelScope.launch(Dispatchers.Default) {
                    // A null result posts nothing, so observers keep the previous result.
                    val result = query?.let { getLayerViewModelResult(it) } ?: return@launch
                    // The value is set on the main thread, as LiveData requires. A job cancelled
                    // by a newer query stops at this switch and posts nothing.
                    withContext(Dispatchers.Main) {
                        value = result
                    }
                }
            }
        }
    }
}
