/*
 * Read-only base holding one object as LiveData plus an optional loading tracker. Subclasses such
 * as MutableObjectVM override obj with a writable version.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

open class ObjectVM<T>(application: Application, val loading: LoadingLiveData?): NetworkBaseViewModel(application) {
    /**
     * The default LiveData starts with no value and nothing here sets one, so observers get
     * nothing unless a subclass overrides obj.
     */
    open val obj: LiveData<T> = object: LiveData<T>() {}

    private inline fun <reified S: ObjectVM<T>> reifiedClass() = S::class.java

    companion object {
        /**
         * Uses the same erasure trick as MutableObjectVM, returning ObjectVM's raw class cast for
         * T.
         */
        fun <T> getReifiedClass(application: Application): Class<ObjectVM<T>> {
            val stubObj = ObjectVM<T>(application, LoadingLiveData())
            return stubObj.reifiedClass<ObjectVM<T>>()
        }
    }
}
