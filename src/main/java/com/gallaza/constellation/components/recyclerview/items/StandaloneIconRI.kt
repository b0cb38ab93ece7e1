/*
 * Describes a list item that shows a single icon that cannot be edited. The builder starts with a
 * blank-mode icon, so an item built without icon() reports isBlank. The tag is the builder's tag
 * when that is not blank, otherwise the icon's text; if that text is null, the tag is an empty
 * string and a warning is logged.
 */
package com.gallaza.constellation.components.recyclerview.items

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.models.MultiLayoutParams
import com.gallaza.constellation.components.ui.IconMode
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

/**
 * A non-editable icon
 */
open class StandaloneIconRI protected constructor(b: AbstractBuilder<*>) : RecyclerItem(b) {
    val TAG = StandaloneIconRI::class.simpleName

    var icon: Icon = b.icon
    /**
     * This is computed once at construction from the builder's icon, so assigning a new icon later
     * does not change it.
     */
    override val isBlank = icon.mode == IconMode.BLANK
    override var tag: String = if (b.tag.isNotBlank()) b.tag else b.icon.text ?: run {
        Log.w(TAG, "RecyclerItem is missing tag, it may be overwritten")
        ""
    }

    class Builder(viewType: CustomViewType) :
        AbstractBuilder<Builder>(viewType) {
        override fun build() = StandaloneIconRI(this)
    }

    abstract class AbstractBuilder<T : RecyclerItem.AbstractBuilder<T>>(customViewType: CustomViewType):
        RecyclerItem.AbstractBuilder<T>(customViewType) {
        var icon = Icon.Builder().mode(IconMode.BLANK).build()

        fun icon(icon: Icon): T {
            this.icon = icon
            return this as T
        }

        override fun onClickListener(onClickListener: View.OnClickListener): T {
            return super.onClickListener(onClickListener)
        }

        /**
         * Reads never return a stored value: each get creates a new MultiLayoutParams(null), and
         * the setter drops whatever is assigned.
         */
        override var layoutParams: LinearLayout.LayoutParams
            get() = MultiLayoutParams(null)
        set(value) {}
    }
}
