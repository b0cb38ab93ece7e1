/*
 * Keeps a list-valued DataBindingLiveData in step with in-place edits to the list it holds, not
 * only with whole-list replacement. A getValue source is mapped into observable copies. One shared
 * list-change callback is attached to whichever list is current. Every path that swaps the value
 * (initialize and both setValue overloads) detaches the callback from the outgoing list before
 * attaching it to the incoming one. deleteItems edits the current list, then reports the deleted
 * items through onItemsDeletedAction.
 */
package com.gallaza.constellation.components.livedata

import androidx.databinding.ObservableList
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.gallaza.constellation.components.models.MNObject
import dev.percula.ktx.toObservableList
import dev.percula.ktx.listlivedata.MutableListableLiveData
import dev.percula.ktx.listlivedata.ObservableArrayList

open class ListDataBindingLiveData<S, T: MNObject>(key:String? = null, syncedObjectLD: LiveData<T>? = null,
                                                   setValue: ((value: ObservableList<S>?, ld: DataBindingLiveData<ObservableList<S>?, T>) -> Unit)? = null,
                                                   getValue: LiveData<List<S>>? = null, mutable: Boolean = true,
                                                   forceOverwrite: ((value: ObservableList<S>?)->Boolean)? = null,
                                                   val onItemsDeletedAction: ((items: List<S>)->Unit)? = null)
    : DataBindingLiveData<ObservableList<S>?, T> (key, syncedObjectLD, setValue,
        getValue?.map {
            // Wrap the source list in an observable copy, falling back to an empty list
            val returnValue = it?.toObservableList()
            /**
             * A null list from getValue is logged and mapped to an empty ObservableArrayList, so
             * the mapped value is never null.
             */
            returnValue ?: run {
                timber.log.Timber.w("getValue returned null for key $key")
                ObservableArrayList<S>()
            }
        }, mutable = mutable, forceOverwrite = forceOverwrite), DeleteItems<S>, MutableListableLiveData<S> {

    // Created once on first access; forwards any list change to updateValue
    var callback: ObservableList.OnListChangedCallback<ObservableList<S>>? = null
        get() = field ?: object : ObservableList.OnListChangedCallback<ObservableList<S>>() {
            // Every override ignores sender and positions and passes the whole current value, so
            // inserting 3 items at position 5 calls updateValue once with the entire list.
            override fun onChanged(sender: ObservableList<S>?) {
                updateValue(value)
            }

            override fun onItemRangeChanged(sender: ObservableList<S>?, positionStart: Int, itemCount: Int) {
                updateValue(value)
            }

            override fun onItemRangeInserted(sender: ObservableList<S>?, positionStart: Int, itemCount: Int) {
                updateValue(value)
            }

            override fun onItemRangeMoved(sender: ObservableList<S>?, fromPosition: Int, toPosition: Int, itemCount: Int) {
                updateValue(value)
            }

            override fun onItemRangeRemoved(sender: ObservableList<S>?, positionStart: Int, itemCount: Int) {
                updateValue(value)
            }
        }.apply { this@ListDataBindingLiveData.callback = this }

    // Removing the callback from the old list first matters: without it, a replaced list would
    // keep calling updateValue on every later edit.
    override fun initialize(newValue: ObservableList<S>?) {
        value?.removeOnListChangedCallback(callback)
        newValue?.addOnListChangedCallback(callback)
        super.initialize(newValue)
    }

    // Plain lists are wrapped first; the callback is attached only after the base setter has
    // stored the new list.
    fun setValue(newValue: List<S>?) {
        value?.removeOnListChangedCallback(callback)
        val v = newValue?.toObservableList()
        super.setValue(v)
        v?.addOnListChangedCallback(callback)
    }

    override fun setValue(newValue: ObservableList<S>?) {
        value?.removeOnListChangedCallback(callback)
        super.setValue(newValue)
        newValue?.addOnListChangedCallback(callback)
    }

    // removeAll skips items that are absent, yet onItemsDeletedAction still receives every item
    // passed in; with a null value nothing is removed but the action still runs.
    override fun deleteItems(items: List<S>) {
        value?.removeAll(items)
        onItemsDeletedAction?.invoke(items)
    }
}
