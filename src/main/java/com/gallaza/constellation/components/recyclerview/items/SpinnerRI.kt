/*
 * Holds the state of a spinner row in a recycler list: its entries, the selected position and a
 * change callback. The builder collects these values, and build passes the builder to the
 * protected constructor, which copies them into the item. When the spinner reports a selection
 * through listener, the position goes into selectedItem, which calls updateCallback only on a real
 * change and then stores the value.
 */
package com.gallaza.constellation.components.recyclerview.items

import android.view.View
import android.widget.AdapterView
import androidx.databinding.ObservableField
import com.gallaza.constellation.components.interfaces.UpdateCallback
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

open class SpinnerRI protected constructor(b: AbstractBuilder<*>): EditableIconRI(b) {
    /**
     * Counts as blank when the primary text is missing or there are no entries, so a titled
     * spinner with an empty array is still blank.
     */
    override val isBlank get() = !this.primaryProperties.hasText() || array.size == 0

    var array: Array<String> = b.array

    val selectedItem = object: ObservableField<Int>(b.selectedItem) {
        override fun set(value: Int?) {
            // The callback runs before super.set, while get() still returns the old position;
            // re-selecting the same position, or setting null, skips the callback but still stores
            // the value.
            value?.let { if(it != get()) updateCallback.set(it) }
            super.set(value)
        }
    }

    var updateCallback: UpdateCallback<in Int> = b.updateCallback

    val listener = object: AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            selectedItem.set(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    class Builder(customViewType: CustomViewType) :
        SpinnerRI.AbstractBuilder<Builder>(customViewType) {
        override fun build(): SpinnerRI = SpinnerRI(this)
    }

    abstract class AbstractBuilder<T : EditableIconRI.AbstractBuilder<T>>(
        customViewType: CustomViewType) : EditableIconRI.AbstractBuilder<T>(customViewType) {
        var selectedItem: Int = 0
        var array: Array<String> = arrayOf()
        var updateCallback: UpdateCallback<in Int> = object: UpdateCallback<Int> {}

        // Sets the entries offered by the spinner
        fun autoComplete(array: Array<String>): T {
            this.array = array
            // This unchecked cast holds only when T is the concrete builder class, as in Builder,
            // so chained calls keep the subclass type.
            return this as T
        }

        fun selectedItem(selectedItem: Int): T {
            this.selectedItem = selectedItem
            return this as T
        }

        fun updateCallback(updateCallback: UpdateCallback<in Int>): T {
            this.updateCallback = updateCallback
            return this as T
        }
    }
}
