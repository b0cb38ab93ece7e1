package com.gallaza.constellation.ui.apps.map.viewmodels.userlayers

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gallaza.constellation.components.viewmodels.NetworkBaseViewModel
import com.gallaza.constellation.ui.apps.map.models.MapQuery
import com.gallaza.constellation.ui.apps.map.models.UserLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The ViewModel for each UserLayer. Each layer type MUST override the
 * abstract getLayerViewModelResult function, which executes the instructions necessary
 * to query for that layer's data based on the current set MapQuery. It should do
 * so asynchronously, and returns a UserLayerViewModelResult object that will then
 * be posted on the layerItems object. Once that data is set, any observer
 * of the Mediator LiveData will be notified.
 */
abstract class UserLayerViewModel(application: Application, val userLayer: UserLayer) : NetworkBaseViewModel(application) {
    protected val queryLive: MutableLiveData<MapQuery> = MutableLiveData()
    abstract suspend fun getLayerViewModelResult(query: MapQuery): UserLayerViewModelResult?

    open fun setQuery(query: MapQuery) {
        // Setting value requires the main thread; callers on other threads would throw.
        queryLive.value = query
    }
    var resultJob: Job? = null

    val layerItems = object : MediatorLiveData<UserLayerViewModelResult>() {
        private var queryJob: Job? = null

        init {
            // Each new query starts its own coroutine, kept in queryJob, and cancels the
            // earlier one so that only the latest query's result is posted.
            addSource(queryLive) { query: MapQuery? ->
                queryJob?.cancel()
                queryJob = viewModelScope.launch(Dispatchers.Default) {
                    // A null query or a null result ends the job without posting, so observers
                    // keep the previous result.
                    val result = query?.let { getLayerViewModelResult(it) } ?: return@launch
                    // LiveData.value may only be set on the main thread, hence the switch back
                    // from Dispatchers.Default.
                    withContext(Dispatchers.Main) {
                        value = result
                    }
                }
            }
        }
    }
}
