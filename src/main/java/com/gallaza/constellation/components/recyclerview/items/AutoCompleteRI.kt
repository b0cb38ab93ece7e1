/*
 * Builds an EditTextRI item that also holds a LiveData list of suggestion strings and a threshold.
 * The builder collects both through chained calls, and build hands it to the protected
 * constructor, which copies the current LiveData reference and threshold.
 */
package com.gallaza.constellation.components.recyclerview.items

import androidx.databinding.ObservableList
import androidx.lifecycle.LiveData
import dev.percula.ktx.listlivedata.ListLiveData
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

open class AutoCompleteRI protected constructor(builder: AutoCompleteRI.AbstractBuilder<*>) : EditTextRI(builder) {

    val array: LiveData<ObservableList<String>?> = builder.array
    val threshold: Int = builder.threshold

    class Builder(customViewType : CustomViewType) : AutoCompleteRI.AbstractBuilder<Builder>(customViewType) {
        override
        fun build(): AutoCompleteRI {
            return AutoCompleteRI(this)
        }
    }

    abstract class AbstractBuilder<T : EditTextRI.AbstractBuilder<T>>(customViewType : CustomViewType) : EditTextRI.AbstractBuilder<T>(customViewType) {

        /**
         * Stored as given with no range check; stays zero unless threshold is called.
         */
        internal var threshold: Int = 0

        internal var array: LiveData<ObservableList<String>?> = ListLiveData()

        fun autoComplete(array: Array<String>): T {
            // Adds into whatever list the current LiveData holds, and adds nothing if its value is
            // null; a later call to a LiveData overload replaces that source and drops these
            // strings.
            this.array.value?.addAll(array)
            return this as T
        }

        fun threshold(threshold: Int): T {
            this.threshold = threshold
            return this as T
        }

        fun autoComplete(array: ListLiveData<String>): T {
            this.array = array
            return this as T
        }

        fun autoComplete(array: LiveData<ObservableList<String>?>): T {
            this.array = array
            return this as T
        }

    }
}
