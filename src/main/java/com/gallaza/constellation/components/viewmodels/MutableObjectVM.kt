/*
 * Exposes the object as writable LiveData so holders can set new values, keeping the loading
 * tracker and injected services of ObjectVM.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.utils.mutableLiveDataOf

open class MutableObjectVM<T>(application: Application, data: LoadingLiveData?): ObjectVM<T>(application, data) {
    override val obj: MutableLiveData<T> = mutableLiveDataOf()

    private inline fun <reified S: ObjectVM<T>> reifiedClass() = S::class.java

    companion object {
        /**
         * Builds a throwaway instance only to reach the private reified helper. Since T is erased,
         * the result is the plain MutableObjectVM class typed for T.
         */
        fun <T> getReifiedClass(application: Application): Class<MutableObjectVM<T>> {
            val stubObj = MutableObjectVM<T>(application, LoadingLiveData())
            return stubObj.reifiedClass<MutableObjectVM<T>>()
        }
    }
}
