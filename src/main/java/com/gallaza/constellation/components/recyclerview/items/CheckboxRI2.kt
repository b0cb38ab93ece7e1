/*
 * A text list item that also holds a BinaryToggleRI checkbox. Settings are collected on a generic
 * builder, and build() hands that builder to the protected constructor, which copies the checkbox
 * out of it. Subclasses can reuse AbstractBuilder with their own builder type.
 */
package com.gallaza.constellation.components.recyclerview.items

import com.gallaza.constellation.components.recyclerview.ViewTypes
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

open class CheckboxRI2 protected constructor(builder: AbstractBuilder<*>) : TextRI(builder) {

    /**
     * Taken from the builder at construction, so it is the standalone checkbox default unless
     * checkbox() was called.
     */
    var checkbox : BinaryToggleRI = builder.checkbox

    class Builder constructor(viewType: CustomViewType) : AbstractBuilder<Builder>(viewType) {

        override fun build() : CheckboxRI2 {
            return CheckboxRI2(this)
        }
    }

    abstract class AbstractBuilder<T : RecyclerItem.AbstractBuilder<T>> constructor(customViewType: CustomViewType) : TextRI.AbstractBuilder<T>(customViewType) {

        var checkbox : BinaryToggleRI = BinaryToggleRI.Builder(ViewTypes.CHECKBOX_STANDALONE_ITEM).build()

        /**
         * Overrides the inherited default so checkbox items start editable.
         */
        override var editable : Boolean = true


        fun checkbox(checkbox : BinaryToggleRI) : T {
            this.checkbox = checkbox
            // Casting to T keeps chained calls on the concrete builder; Builder binds T to itself.
            return this as T
        }
    }
}
