/*
 * A list item backing a multi-select spinner: it holds the option strings and the chosen indices.
 * The spinner's listener writes the picked indices into selectedItems. Its set override passes a
 * changed, non-null selection to updateCallback and then stores it. The builders gather the
 * options, the initial selection and the callback, and build() hands them to the protected
 * constructor.
 */
package com.gallaza.constellation.components.recyclerview.items

import androidx.databinding.ObservableField

import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.ui.MultiSelectSpinner

import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

open class MultiSelectSpinnerRI protected constructor(
    builder: AbstractBuilder<*>
) : EditableIconRI(builder) {

    var array: Array<String> = builder.array

    // Passes a changed selection on to the update callback before storing it
    val selectedItems: ObservableField<IntArray> = object : ObservableField<IntArray>(builder.selectedItems) {
        override fun set(value: IntArray?) {
            if (value != null) {
                val oldValue = get()
                // contentEquals compares element by element, so setting [0, 2] over a stored [0,
                // 2] does not fire the callback. A missing old value always counts as a change.
                if (oldValue == null || !value.contentEquals(oldValue)) {
                    updateCallback.set(value)
                }
            }
            // The value is stored even when it is null or unchanged, so observers still get
            // notified.
            super.set(value)
        }
    }

    var updateCallback: UpdateCallback<in IntArray> = builder.updateCallback

    val listener: MultiSelectSpinner.OnMultipleItemsSelectedListener =
        object : MultiSelectSpinner.OnMultipleItemsSelectedListener {
            // Only indices are kept; the strings can be recovered from array.
            override fun selectedStrings(strings: List<String>) {}
            override fun selectedIndices(indices: List<Int>) {
                selectedItems.set(indices.toIntArray())
            }
        }

    /**
     * The item is blank when the primary text is empty or there are no options to choose from.
     */
    override val isBlank: Boolean
        get() = !primaryProperties.hasText() || array.isEmpty()

    abstract class AbstractBuilder<T : EditableIconRI.AbstractBuilder<T>>(
        customViewType: CustomViewType
    ) :
        EditableIconRI.AbstractBuilder<T>(customViewType) {

        var array: Array<String> = emptyArray()
        var selectedItems: IntArray = IntArray(0)
        var updateCallback: UpdateCallback<in IntArray> = object : UpdateCallback<IntArray> {}

        // The cast returns the concrete builder type T, so chained calls keep subclass methods
        // available.
        @Suppress("UNCHECKED_CAST")
        fun autoComplete(array: Array<String>) = apply { this.array = array } as T

        // For example, selectedItems(0, 2) stores [0, 2] as the initial selection.
        @Suppress("UNCHECKED_CAST")
        fun selectedItems(vararg selectedItem: Int) =
            apply { selectedItems = selectedItem } as T

        @Suppress("UNCHECKED_CAST")
        fun updateCallback(updateCallback: UpdateCallback<in IntArray>) =
            apply { this.updateCallback = updateCallback } as T
    }

    class Builder(customViewType: CustomViewType) : AbstractBuilder<Builder>(customViewType) {

        override fun build(): MultiSelectSpinnerRI = MultiSelectSpinnerRI(this)
    }
}
