/*
 * TextRI is a recycler item that adds secondary text lines, a secondary hint, top and bottom
 * padding and a minimum height to IconRI. The builder collects secondary entries from plain
 * strings, string resources, LiveData or ready TextViewProperties, and build() passes the builder
 * to the protected constructor, which copies its values. isOneLine, isBlank and filledOut judge
 * the item by its primary text and its first secondary entry.
 */
package com.gallaza.constellation.components.recyclerview.items

import androidx.lifecycle.LiveData

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes

import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

/**
 * [RecyclerItem] with a primary text and optional secondary text views
 */
open class TextRI protected constructor(builder: AbstractBuilder<*>) : IconRI(builder) {

    /**
     * Shares the builder's list object rather than copying it, so later changes through either one
     * affect both.
     */
    val secondary: MutableList<TextViewProperties> = builder.secondary
    val secondaryHint: String = builder.secondaryHint
    val paddingTop: Int = builder.paddingTop
    val paddingBottom: Int = builder.paddingBottom
    val minHeight: Int = builder.minHeight

    init {
        // Runs once, at construction; it sets each secondary entry's enabled flag to match
        // shouldViewBeEnabled.
        secondary.forEach { it.enabled = shouldViewBeEnabled }
    }

    override val isBlank: Boolean
        get() {
            if (!primaryProperties.hasText()) {
                return true
            } else {
                // An item with primary text of type TEXT_ONE_ITEM is never blank. For other types,
                // primary "Name" with an empty hint and no secondary text counts as blank.
                if (type == ViewTypes.TEXT_ONE_ITEM) {
                    return false
                } else {
                    return isOneLine
                }
            }
        }

    /**
     * True when there is neither a secondary hint nor any secondary text
     */
    val isOneLine: Boolean
        get() {
            var oneLine = false

            if (secondaryHint.isEmpty()) {
                if (secondary.isEmpty()) {

                    oneLine = true
                } else {
                    val item = secondary.firstOrNull()

                    // Only the first entry is checked, so the entries "" and "x" still give one
                    // line.
                    if (item?.text?.value.isNullOrBlank()) {
                        oneLine = true
                    }
                }
            }
            return oneLine
        }

    /**
     * @param items: Strings replacing the secondary text views
     */
    fun setSecondary(vararg items: String) {
        // Drops every existing entry, including LiveData-backed ones, before adding the new
        // strings.
        secondary.clear()
        secondary.addAll(items.map { TextViewProperties(text = it, style = R.style.ListItem_Secondary) })
    }

    override val filledOut: Boolean
        get() = !secondary.firstOrNull()?.text?.value.isNullOrBlank()

    class Builder(viewType: CustomViewType) : AbstractBuilder<Builder>(viewType) {
        override fun build() = TextRI(this)
    }

    abstract class AbstractBuilder<T : RecyclerItem.AbstractBuilder<T>>(customViewType: CustomViewType) : IconRI.AbstractBuilder<T>(customViewType) {

        val secondary = mutableListOf<TextViewProperties>()
        var secondaryHint: String = ""
        /**
         * These defaults are dimension resource ids, not pixel values.
         */
        var paddingTop: Int = R.dimen.list_edit_text_padding
        var paddingBottom: Int = R.dimen.list_edit_text_padding
        var minHeight: Int = R.dimen.list_two_item_with_icon_height

        override var dividerMode = DividerMode.MARGIN

        fun secondary(vararg items: String?): T {
            // Null strings are skipped. Plain strings pass 2 as the last argument, while resource
            // and LiveData entries pass 1.
            this.secondary.addAll(items.filterNotNull().map { TextViewProperties(it, null, null, null, R.style.ListItem_Secondary, 2) })
            // This unchecked cast relies on each concrete builder declaring itself as T, as
            // Builder does.
            return this as T
        }

        fun secondaryHint(value: String): T {
            this.secondaryHint = value
            return this as T
        }

        fun secondary(value: StringFormatRes): T {
            this.secondary.add(TextViewProperties(null, null, value, null, R.style.ListItem_Secondary, 1))
            return this as T
        }

        fun secondary(value: Int?): T {
            // A null id leaves the builder unchanged, so optional resource ids can be passed
            // directly.
            return value?.let { secondary(StringFormatRes(it)) } ?: this as T
        }

        @Suppress("UNCHECKED_CAST")
        fun secondary(vararg liveData: LiveData<out String?>?): T {
            // Null LiveData arguments are filtered out, and each remaining one is cast to
            // LiveData<String> without a check.
            this.secondary.addAll(liveData.filterNotNull().map { TextViewProperties(null, it as LiveData<String>, null, null, R.style.ListItem_Secondary, 1) })
            return this as T
        }

        fun secondary(vararg textViewProperties: TextViewProperties): T {
            this.secondary.addAll(textViewProperties)
            return this as T
        }

        fun paddingTop(value: Int): T {
            this.paddingTop = value
            return this as T
        }

        fun paddingBottom(value: Int): T {
            this.paddingBottom = value
            return this as T
        }

        fun minHeight(value: Int): T {
            this.minHeight = value
            return this as T
        }
    }
}
