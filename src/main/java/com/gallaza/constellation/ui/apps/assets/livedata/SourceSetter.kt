/*
 * Stores an edited source in the current item, turning null into "", and skips the write when no
 * item is held. It then calls notifyObservers, because the in-place change alone triggers no
 * LiveData dispatch.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset

class SourceSetter(private val parent: HazmatItemLDSource) : (String?, DataBindingLiveData<String, Asset>) -> Unit {
    override fun invoke(source: String?, dataBindingLiveData: DataBindingLiveData<String, Asset>) {
        parent.hazmatItemLD.value?.source = source ?: ""
        parent.hazmatItemLD.notifyObservers()
    }
}
