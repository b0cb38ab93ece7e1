/*
 * Holds an observable list of selected items for any type that meets all four interfaces, plus
 * helpers that return view model Class objects.
 */
package com.gallaza.constellation.components.viewmodels

import androidx.lifecycle.ViewModel
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel
import dev.percula.ktx.listlivedata.ListLiveData

open class SelectedItemsVM<T> : ViewModel() where T : JsonDecodable, T : Identifiable, T : Listable, T: MetaModel {

    val selectedItems: ListLiveData<T> = ListLiveData()
    /**
     * Starts false and is never changed here; callers read and set it.
     */
    var selectedItemsInitialized = false


    companion object {
        /**
         * Builds an instance only to read its class; generics are erased, so the result is the
         * same SelectedItemsVM class for every T.
         */
        inline fun <T> getReifiedClass(): Class<SelectedItemsVM<T>> where T : JsonDecodable, T : Identifiable, T : Listable, T: MetaModel {
            return SelectedItemsVM<T>().javaClass
        }
    }

    /**
     * getter for genericized class
     */
    inline fun <reified R : SelectedItemsVM<T>> reifiedClass(): Class<R> {
        // R is reified, so this returns the requested subclass's own class.
        return R::class.java
    }
}
