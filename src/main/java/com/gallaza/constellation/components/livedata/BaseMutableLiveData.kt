/*
 * Extends MutableLiveData to count setValue calls, flag real updates, and run an optional callback
 * after each one.
 */
package com.gallaza.constellation.components.livedata

import androidx.lifecycle.MutableLiveData

open class BaseMutableLiveData<T>(private val ignoreFirstUpdate: Boolean = false,
                                  protected val initialValue: T? = null,
                                  protected val setAction: ((T) -> Unit)? = null,
) : MutableLiveData<T>() {



  var updateCount = 0

  var updated = false

  init {
    initialValue?.let {
      try {
        // Calling super skips the override, so updateCount stays zero; off the main thread
        // setValue throws, hence postValue.
        super.setValue(it)
      } catch (ex: Exception) {
        postValue(it)
      }
    }
  }

  fun notifyObservers() {
    super.setValue(value)
  }

  override fun setValue(value: T) {
    // With ignoreFirstUpdate, the first call leaves updated false; every later call sets it.
    if (!ignoreFirstUpdate || updateCount != 0) {
      updated = true
    }
    updateCount++
    super.setValue(value)
    setAction?.invoke(value)
  }

}
