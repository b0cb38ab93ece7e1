/*
 * Holds one LoadingStatusMap that is edited in place and emitted again after every change, so
 * observers keep receiving the same map instance.
 */
package com.gallaza.constellation.components.viewmodels.loading

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.gallaza.constellation.components.enumerations.LoadingUIElement
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.LoadingStatusMap
import javax.inject.Inject

/**
 * The loading statuses of a screen by key (one per running load). Each update emits the map
 * again, so observers see every change.
 */
class LoadingLiveData @Inject constructor() : MutableLiveData<LoadingStatusMap>(LoadingStatusMap()) {

    fun updateLoadingStatus(key: String, loadingStatus: LoadingStatus, loadingUIElement: LoadingUIElement? = null) {
        val map = value ?: LoadingStatusMap()
        synchronized(map) {
            map.updateLoadingStatus(key, loadingStatus, loadingUIElement)
        }
        // setValue is allowed only on the main thread; from any other thread postValue hands the
        // map over, and several posts before it runs reach observers as one emission.
        if (Looper.myLooper() == Looper.getMainLooper()) value = map else postValue(map)
    }
}
