/*
 * Builds recycler items that carry a list of Actionable entries and a reverseOrder flag. Chained
 * calls on AbstractBuilder set both values, then Builder.build passes the builder to the protected
 * constructor, which copies them. The item's actions is the builder's own list object, so actions
 * added after build also show up in the item.
 */
package com.gallaza.constellation.components.recyclerview.items

import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.interfaces.Actionable
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

open class ActionRI protected constructor(builder: ActionRI.AbstractBuilder<*>) : RecyclerItem(builder) {

    override val isBlank: Boolean = false
    val actions: MutableList<Actionable> = builder.actions
    val reverseOrder: Boolean = builder.reverseOrder



    class Builder(viewType: CustomViewType) : AbstractBuilder<Builder>(viewType) {
        override
        fun build(): ActionRI {
            return ActionRI(this)
        }
    }

    abstract class AbstractBuilder<T : RecyclerItem.AbstractBuilder<T>>(customViewType : CustomViewType) : RecyclerItem.AbstractBuilder<T>(customViewType) {

        var reverseOrder: Boolean = false

        /**
         * Action items start with DividerMode.FULL unless the caller sets another mode.
         */
        internal override var dividerMode: DividerMode = DividerMode.FULL

        val actions: MutableList<Actionable> = ArrayList()

        fun actions(vararg action: Actionable?): T {
            // Null arguments are dropped; the others are appended in order across repeated calls,
            // duplicates included.
            actions.addAll(action.toList().filterNotNull())
            return this as T
        }

        fun reverseOrder(reverseOrder: Boolean): T {
            this.reverseOrder = reverseOrder
            return this as T
        }
    }
}
