/*
 * Holds the current list of Squintems for observers and reports progress of its fetch and save
 * jobs under one key in a shared LoadingLiveData. Both operations first mark the key as loading,
 * then run an async task whose callback passes any non-null response to DataMediatorUtils to
 * update that status. Only load changes the held value, and only when the response is a success
 * response.
 */
package com.gallaza.constellation.ui.apps.threatstreams.livedata

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.asynctasks.FetchSquintemsTask
import com.gallaza.constellation.services.data.asynctasks.SaveServerObjectAsyncTask
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.ui.apps.threatstreams.metamodels.SquintemMetaModel
import com.gallaza.constellation.ui.apps.threatstreams.models.Squintem
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamFilter

class SquintemsLD(val loading: LoadingLiveData): LiveData<List<Squintem>>() {

    /**
     * Same string as SquintemMetaModel.LOADING_KEY, so both report to the same loading entry.
     */
    val loadingKey = "squintems"

    /* Functions */
    fun load(threatStreamFilter: ThreatStreamFilter) {
        // Set before the task starts so observers see loading until the callback reports the
        // response's status.
        loading.updateLoadingStatus(loadingKey, LoadingStatus(true))
        FetchSquintemsTask(null, threatStreamFilter) { response ->
            response?.let {
                // A null response skips this, so the status stays as set above.
                DataMediatorUtils.updateLoadingStatus(loading, loadingKey, it)
            }
            ((response as? DataMediatorSuccessResponse)?.execute())?.let { newValue ->
                value = newValue
            }
        }.execute()
    }

    @SuppressLint("StaticFieldLeak")
    fun save(squintem: Squintem) {
        loading.updateLoadingStatus(loadingKey, LoadingStatus(true))
        object : SaveServerObjectAsyncTask<Squintem>(SquintemMetaModel.shared, squintem) {
            // Only the loading status is updated; the held list is not changed, so a saved
            // Squintem shows up in value only after another load.
            override fun onPostExecute(response: DataMediatorResponse<Void>?) {
                response?.let {
                    DataMediatorUtils.updateLoadingStatus(loading, loadingKey, response)
                }
            }
        }.execute()
    }

}
