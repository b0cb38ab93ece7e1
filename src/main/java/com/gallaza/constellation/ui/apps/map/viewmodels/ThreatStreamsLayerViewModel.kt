/*
 * Loads squintems for a map query in two stages. A count task runs first, and a fetch task runs
 * only when the count is above zero and below the query's maxCount. Each outcome stores a list, or
 * null, in squintems and then sets queryLive to the query. getLayerViewModelResult later pairs
 * that query with the stored list. setQuery and update restart the chain.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import android.app.Application

import com.gallaza.constellation.components.models.sendLocalBroadcast
import com.gallaza.constellation.services.data.asynctasks.FetchSquintemsTask
import com.gallaza.constellation.services.data.asynctasks.GetSquintemsCountTask
import com.gallaza.constellation.services.data.wrappers.DataMediatorExceptionResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.ui.apps.map.fragments.MapItem
import com.gallaza.constellation.ui.apps.map.models.MapQuery
import com.gallaza.constellation.ui.apps.threatstreams.models.Squintem

// todo: should this class be usable layer-only or needs to stand on its own (i.e. the QueryField)?
class ThreatStreamsLayerViewModel(application: Application)
    : LayerViewModel(application)
{
    private var mapQuery: MapQuery? = null

    /**
     * Null means the count was missing or too large; an empty list means zero matches.
     */
    private var squintems : List<MapItem>? =
        ArrayList<Squintem>() // TODO: Make mutable

    private var getSquintemsCountTask : GetSquintemsCountTask? = null
    private var fetchSquintemsTask : FetchSquintemsTask? = null
    
    private fun fetchSquintems(query: MapQuery) {
        // Earlier tasks are cancelled before the references are replaced, so a newer query starts
        // a fresh chain.
        getSquintemsCountTask?.cancel(false)
        fetchSquintemsTask?.cancel(false)

        // todo: verify the execute is happening on background thread

        getSquintemsCountTask =
            GetSquintemsCountTask(query) { countResponse ->
                // if responses's success and
                // below the max count, continue
                // to fetch squintems
                when(countResponse) {
                    is DataMediatorExceptionResponse -> {
                        // TODO: Decide how error handled here
                        return@GetSquintemsCountTask
                    }
                }

                // An exception response has already returned above, so count comes from a success
                // response or is null.
                val count = countResponse?.execute()
                // With maxCount 500, a count of 500 clears the items, a count of 0 gives an empty
                // list, and a count of 37 goes on to fetch.
                if (count == null || count >= query.maxCount) {
                    squintems = null
                    queryLive.value = query
                } else if (count == 0) {
                    squintems = ArrayList()
                    queryLive.value = query
                } else {
                    fetchSquintemsTask =
                        FetchSquintemsTask(query, null) {
                                response ->
                            when(response) {
                                is DataMediatorSuccessResponse -> {
                                    // Only MapItem entries are kept, and a null result leaves
                                    // squintems null.
                                    squintems = response.execute()?.filterIsInstance<MapItem>()
                                }

                                is DataMediatorExceptionResponse -> {
                                    // On error, squintems keeps its previous value and only the
                                    // user message, if any, is broadcast.
                                    response.exception.userMessage?.let {
                                        sendLocalBroadcast(it, getApplication())
                                    }
                                }
                            }

                            // This is set after both success and error, so observers see the query
                            // complete.
                            queryLive.value = query
                        }
                    fetchSquintemsTask?.execute()
                }
            }
        getSquintemsCountTask?.execute()
    }

    /**
     * Returns squintems as stored at call time and starts no fetch.
     */
    override suspend fun getLayerViewModelResult(query: MapQuery) : LayerViewModelResult?
    {
        return LayerViewModelResult(query, squintems)
    }

    override fun setQuery(query: MapQuery) {
        mapQuery = query
        fetchSquintems(query)
    }

    override fun update() {
        // Re-runs the query held in layerItems and does nothing when there is none.
        layerItems?.value?.query?.let {
            setQuery(it)
        }
    }
}
