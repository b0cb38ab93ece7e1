/*
 * A recycler-view item for a spinner holds a list of choices, an optional placeholder entry and
 * the chosen value as MutableLiveData. Its builder collects these, then build() passes the builder
 * to the protected constructor, which copies the three values. Choices can come from arrays,
 * collections, observable lists or LiveData. When a placeholder is given, it sits at index 0. The
 * item counts as filled out only when a non-null value other than the placeholder is selected.
 */
package com.gallaza.constellation.components.recyclerview.items

import androidx.databinding.ObservableList
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.gallaza.constellation.utils.mutableLiveDataOf

import dev.percula.ktx.replaceWith
import dev.percula.ktx.toObservableList

import androidx.databinding.ObservableArrayList

import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

open class SpinnerLiveRI<S> protected constructor(builder: AbstractBuilder<*, S>) : EditableIconRI(builder) {

    val emptyItem = builder.emptyItem
    val items = builder.items
    val selectedItem = builder.selectedItem

    override val filledOut
        get() = selectedItem.value != null && selectedItem.value != emptyItem

    /**
     * A list holding only the placeholder has size 1, so it is not blank.
     */
    override val isBlank
        get() = !primaryProperties.hasText() || items.isEmpty()

    abstract class AbstractBuilder<T : EditableIconRI.AbstractBuilder<T>, S>(customViewType: CustomViewType) : EditableIconRI.AbstractBuilder<T>(customViewType) {
        var emptyItem: S? = null

        var items: ObservableList<S> = ObservableArrayList<S>()

        var selectedItem = mutableLiveDataOf<S>()

        // Keeps the items in sync with the observed list, re-inserting the empty item at the top
        inline fun <R : List<S>> items(lifecycleOwner: LifecycleOwner, data: LiveData<R>, item: S? = null) = apply {
            emptyItem = item
            data.observe(lifecycleOwner, object : Observer<R> {
                override fun onChanged(value: R?) {
                    // With a placeholder set, the held list is one longer than any emission, so
                    // even an unchanged emission compares unequal and is copied again.
                    if (value != null && items != value) {
                        items.replaceWith(value)
                        item?.let { items.add(0, it) }
                    }
                }
            })
        } as T

        // Unlike the overload above, this one takes a LiveData of a nullable list; a null emission
        // leaves the current choices as they are.
        inline fun <R : List<S>?> itemsNullable(lifecycleOwner: LifecycleOwner, data: LiveData<R>, item: S? = null) = apply {
            emptyItem = item
            data.observe(lifecycleOwner, object : Observer<R?> {
                override fun onChanged(value: R?) {
                    if (value != null && items != value) {
                        items.replaceWith(value)
                        item?.let { items.add(0, it) }
                    }
                }
            })
        } as T

        fun items(items: Array<S>, item: S? = null) = items(items.asList().toObservableList(), item)

        fun items(items: Collection<S>, item: S? = null) = items(items.toObservableList(), item)

        // The given list is changed in place by inserting the placeholder, and is kept without a
        // copy.
        fun items(items: ObservableList<S>, item: S? = null) = apply {
            if (item != null)
                items.add(0, item)
            this.items = items
            this.emptyItem = item
        } as T

        // Passing an outside holder lets the caller observe the selection and set it ahead of
        // time.
        fun selectedItem(selectedItem: MutableLiveData<S>) = apply {
            this.selectedItem = selectedItem
        } as T
    }

    class Builder<S>(customViewType: CustomViewType) : AbstractBuilder<Builder<S>, S>(customViewType) {

        override fun build() = SpinnerLiveRI(this)

    }

}
