/*
 * Exposes the enabled and show_splash fields of a PciiSettings value as child bindings, each keyed
 * under this binding's key path.
 */
package com.gallaza.constellation.components.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.ui.onboarding.PciiSettings
import com.gallaza.constellation.utils.makeKeyPath

class PciiLD<T: MNObject> (
    key: String? = null,
    syncedObjectLD: LiveData<T>? = null,
    setValue: ((value: PciiSettings?, ld: DataBindingLiveData<PciiSettings, T>) -> Unit)? = null,
    getValue: LiveData<PciiSettings>? = null)
: DataBindingLiveData<PciiSettings, T>(key, syncedObjectLD, setValue, getValue) {

    /**
     * Reads go through a map of this parent, so a null settings value yields null; writes change
     * the parent's settings object in place instead of replacing it.
     */
    val enabled = DataBindingLiveData<Boolean?, T>(
        key.makeKeyPath("enabled"),
        syncedObjectLD,
        { enabled, _ ->
            enabled?.let {
                value?.enabled = it
                notifyObservers()
            }
        },
        Transformations.map(this) {
            it?.enabled
        }
    )

    val showSplash = DataBindingLiveData<Boolean?, T>(
        key.makeKeyPath("show_splash"),
        syncedObjectLD,
        { showSplash, _ ->
            showSplash?.let {
                value?.showSplash = it
                notifyObservers()
            }
        },
        Transformations.map(this) {
            it?.showSplash
        }
    )
}
