/*
 * Fetches one Squintem by id as soon as the view model is built, exposes it through LiveData, and
 * saves edits back to the server. Both load() and save() mark the shared loading tracker busy
 * under the same key. Each then updates that entry from the server response. A failed fetch leaves
 * squintem unchanged and broadcasts the server's user message when there is one.
 */
package com.gallaza.constellation.ui.apps.threatstreams.viewmodels

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.sendLocalBroadcast
import com.gallaza.constellation.components.viewmodels.ObjectVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediatorUtils.updateLoadingStatus
import com.gallaza.constellation.services.data.asynctasks.SaveServerObjectAsyncTask
import com.gallaza.constellation.services.data.coroutines.FetchObject
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorExceptionResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.ui.apps.threatstreams.metamodels.SquintemMetaModel
import com.gallaza.constellation.ui.apps.threatstreams.models.Squintem
import com.gallaza.constellation.utils.mutableLiveDataOf
import kotlinx.coroutines.launch

open class SquintemVM(application: Application, val id: String, loading: LoadingLiveData): ObjectVM<Squintem>(application, loading){

    /**
     * Because load() and save() share this key, their statuses overwrite each other in the loading
     * tracker.
     */
    val loadingKey = "squintems"

    val squintem: MutableLiveData<Squintem> = mutableLiveDataOf()

    init {
        // Starts the fetch during construction, so callers can observe squintem without making a
        // separate call.
        this.load()
    }

    fun load(){
        loading?.updateLoadingStatus(loadingKey, LoadingStatus(true))
        viewModelScope.launch {
            // Suspends until the fetch finishes; viewModelScope cancels it if the view model is
            // cleared.
            val response = FetchObject.fetchObjectAsync(SquintemMetaModel.shared, id).await()
            when(response){
                is DataMediatorSuccessResponse -> {
                    squintem.value = response.execute() as Squintem
                }
                is DataMediatorExceptionResponse -> {
                    response.exception.userMessage?.apply {
                        sendLocalBroadcast(this, this@SquintemVM.getApplication())
                    }
                }
            }

            // Runs after either outcome, so the busy status set at the start is followed by one
            // derived from the response.
            loading?.let { updateLoadingStatus(it, loadingKey, response) }
        }
    }

    @SuppressLint("StaticFieldLeak")
    fun save(squintem: Squintem){
        loading?.updateLoadingStatus(loadingKey, LoadingStatus(true))
        object: SaveServerObjectAsyncTask<Squintem>(SquintemMetaModel.shared, squintem){
            override fun onPostExecute(response: DataMediatorResponse<Void>?) {
                // A null response leaves the busy status in place, and a successful save does not
                // refresh squintem.
                response?.apply {
                    this@SquintemVM.loading?.let { updateLoadingStatus(it, loadingKey, response) }
                }
            }
        }.execute()
    }
}
