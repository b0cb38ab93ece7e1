// Replacement for the percula ktx library (dev.percula.ktx), which no registry here serves:
// a LiveData holding an observable list, written from the app's callers.
package dev.percula.ktx.listlivedata

import android.os.Looper
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.lifecycle.MutableLiveData
import dev.percula.ktx.replaceWith
import dev.percula.ktx.toObservableList

/**
 * Holds an observable list (never null; setting null stores an empty list) and notifies its
 * observers whenever the list's contents change, not only when a new list is set. A change made
 * off the main thread reaches the observers through postValue.
 */
open class ListLiveData<T>(list: ObservableList<T> = ObservableArrayList()) :
    MutableLiveData<ObservableList<T>>(list), MutableListableLiveData<T> {

    private val callback = object : ObservableList.OnListChangedCallback<ObservableList<T>>() {
        override fun onChanged(sender: ObservableList<T>?) = listChanged()

        override fun onItemRangeChanged(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) = listChanged()

        override fun onItemRangeInserted(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) = listChanged()

        override fun onItemRangeMoved(sender: ObservableList<T>?, fromPosition: Int, toPosition: Int, itemCount: Int) = listChanged()

        override fun onItemRangeRemoved(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) = listChanged()
    }

    init {
        list.addOnListChangedCallback(callback)
    }

    override fun getValue(): ObservableList<T> = super.getValue()!!

    override fun setValue(value: ObservableList<T>?) {
        val list = value ?: ObservableArrayList()
        val old = super.getValue()
        // Only the current list is listened to.
        if (old !== list) {
            old?.removeOnListChangedCallback(callback)
            list.addOnListChangedCallback(callback)
        }
        super.setValue(list)
    }

    /**
     * Replaces the list's contents with [items]; the observers are told through the list change.
     */
    fun setAll(items: Collection<T>) = value.replaceWith(items)

    private fun listChanged() {
        val list = super.getValue()
        if (Looper.myLooper() == Looper.getMainLooper()) super.setValue(list) else postValue(list)
    }
}

fun <T> listLiveDataOf(vararg elements: T): ListLiveData<T> = ListLiveData(elements.asList().toObservableList())

fun <T> listLiveDataOf(elements: Collection<T>): ListLiveData<T> = ListLiveData(elements.toObservableList())
