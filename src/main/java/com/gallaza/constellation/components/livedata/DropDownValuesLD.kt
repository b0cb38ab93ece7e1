/*
 * Holds a map from each key to its set of drop-down values for a meta model. The map is refreshed
 * by update, which runs a DropDownValuesTask and reports progress to a shared LoadingLiveData. The
 * status is set to loading before the task starts. It is cleared with a success or error code when
 * the result arrives.
 */
package com.gallaza.constellation.components.livedata

import android.content.Context
import androidx.lifecycle.LiveData
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.asynctasks.DropDownValuesTask
import com.gallaza.constellation.services.data.exceptions.DataMediatorException
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse

class DropDownValuesLD ( val loading: LoadingLiveData )
    : LiveData<Map<String, Set<String>>>() {

    /**
     * Every update call reports under this one key, so overlapping calls share a single loading
     * entry.
     */
    private val loadingKey = "dropdown"

    fun update(context: Context, keys: Set<String>, metaModel: BaseMetaModel) {
        loading.updateLoadingStatus(loadingKey, LoadingStatus(true))
        object : DropDownValuesTask(context, keys, metaModel) {
            override fun onPostExecute(response: DataMediatorResponse<Map<String, Set<String>>>?) {
                super.onPostExecute(response)
                try {
                    // A null response yields a null value. Otherwise execute() returns the map or
                    // throws DataMediatorException.
                    val v = response?.execute()
                    // Kotlin != compares with equals, so observers are notified only when the map
                    // actually changes.
                    if (v != this@DropDownValuesLD.value) {
                        this@DropDownValuesLD.value = v
                    }
                    loading.updateLoadingStatus(loadingKey,
                            LoadingStatus(false, SuccessCode.SUCCESS, null))
                } catch ( e: DataMediatorException) {
                    // On failure the previous value is kept, and only the loading status records
                    // the error.
                    loading.updateLoadingStatus(loadingKey,
                            LoadingStatus(false, SuccessCode.ERROR_GENERAL, null))
                }
            }
        }.execute()
    }

}
