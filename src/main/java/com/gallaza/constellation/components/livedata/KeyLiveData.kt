/*
 * MutableLiveData that, on top of notifying its observers, passes every value set to one
 * replaceable callback. There is at most one action; setting another one replaces it.
 */
package com.gallaza.constellation.components.livedata

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that also hands every new value to an action, such as a callback that stores
 * what the user typed.
 */
class KeyLiveData<T> : MutableLiveData<T>() {

    private var action: ((T?) -> Unit)? = null

    /**
     * Replaces the action; it runs for each value set from then on, not for the current one.
     */
    fun setAction(action: (T?) -> Unit) {
        this.action = action
    }

    /**
     * postValue also ends in setValue on the main thread, so posted values reach the action as
     * well.
     */
    override fun setValue(value: T?) {
        super.setValue(value)
        // The action runs after the observers have been notified, with the same value, which may
        // be null.
        action?.invoke(value)
    }
}
