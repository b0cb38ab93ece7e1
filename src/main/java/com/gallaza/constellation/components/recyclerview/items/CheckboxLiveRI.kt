/*
 * Carries a checkbox row's state for a recycler list. A builder collects a MutableLiveData for the
 * checked flag plus hint text settings, and the item copies both once at construction.
 */
package com.gallaza.constellation.components.recyclerview.items

import androidx.lifecycle.MutableLiveData

import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.utils.mutableLiveDataOf

import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

open class CheckboxLiveRI protected constructor(builder: AbstractBuilder<*>) :
    TextRI(builder) {
    var checked: MutableLiveData<Boolean>
    val hintProperties: TextViewProperties

    /**
     * The self-typed T lets chained setters return the concrete builder, so subclasses keep their
     * own methods after calling checked or hint.
     */
    abstract class AbstractBuilder<T : RecyclerItem.AbstractBuilder<T>>(customViewType: CustomViewType) :
        TextRI.AbstractBuilder<T>(customViewType) {
        var checked: MutableLiveData<Boolean> = mutableLiveDataOf()
        /**
         * By default the hint is limited to one line unless hint replaces the properties.
         */
        var hintProperties: TextViewProperties = TextViewProperties(maxLines = 1)
        override var editable: Boolean = true

        fun checked(checked: MutableLiveData<Boolean>): T {
            this.checked = checked
            return this as T
        }

        fun hint(properties: TextViewProperties): T {
            hintProperties = properties
            return this as T
        }
    }

    class Builder(viewType: CustomViewType) :
        AbstractBuilder<Builder>(viewType) {
        public override fun build() = CheckboxLiveRI(this)
    }

    init {
        // The item keeps the builder's LiveData object itself, so observers of either one see the
        // same value changes.
        checked = builder.checked
        hintProperties = builder.hintProperties
    }
}
