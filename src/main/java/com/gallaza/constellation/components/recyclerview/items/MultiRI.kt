/*
 * A recycler item that groups child items. It passes its own editable and enabled changes down to
 * each child, and it counts as filled out only when every child is. The children come from the
 * builder's items call.
 */
package com.gallaza.constellation.components.recyclerview.items

import com.gallaza.constellation.components.recyclerview.interfaces.Editable
import dev.percula.ktx.replaceWith
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

open class MultiRI protected constructor(builder: AbstractBuilder<*>) : EditableIconRI(builder), Editable {

    // Accessors
    @Suppress("MemberVisibilityCanBePrivate")
    val items: MutableList<RecyclerItem>? = builder.items

    override fun onEditableChanged(editable: Boolean) {
        items?.forEach {
            it.editable.value = editable
        }
    }

    override val filledOut: Boolean
        get() {
            // Keeps the children that are not filled out and checks that none remain, so a null or
            // empty list counts as filled. For example, children filled true and false leave one
            // entry, giving false.
            return items?.filterNot { it.filledOut }?.isEmpty() ?: true
        }

    override fun onEnabledChanged(enabled: Boolean) {
        items?.forEach {
            it.enabled.value = enabled
        }
    }

    // Builders
    class Builder(viewType: CustomViewType) : AbstractBuilder<Builder>(viewType) {
        override fun build(): MultiRI {
            return MultiRI(this)
        }
    }

    abstract class AbstractBuilder<T : EditableIconRI.AbstractBuilder<T>>(viewType: CustomViewType) :
        EditableIconRI.AbstractBuilder<T>(viewType) {
        // Default values
        val items = mutableListOf<RecyclerItem>()

        fun items(vararg items: RecyclerItem?): T {
            // Null entries are dropped before the list is replaced.
            this.items.replaceWith(items.toList().filterNotNull())
            return this as T
        }
    }
}
