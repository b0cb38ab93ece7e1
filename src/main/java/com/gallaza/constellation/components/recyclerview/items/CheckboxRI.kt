/*
 * Describes a checkbox row driven by a callback rather than observable state. The builder collects
 * label text, hint settings and a callback that reports the checked state. The item copies these,
 * fills in a tag and judges blankness from the label and the callback.
 */
package com.gallaza.constellation.components.recyclerview.items

import com.gallaza.constellation.components.interfaces.IsCheckedCallback
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes

import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

class CheckboxRI(builder: Builder) : RecyclerItem(builder) {
    val primary: String?
    val hintProperties: TextViewProperties?
    val isCheckedCallback: IsCheckedCallback?

    override var tag: String

    abstract class AbstractBuilder<T : RecyclerItem.AbstractBuilder<T>>(customViewType: CustomViewType) :
        RecyclerItem.AbstractBuilder<T>(customViewType) {
        /**
         * Checkbox items built here default to editable.
         */
        override var editable: Boolean = true

        var primary: String? = null
        var hintProperties: TextViewProperties? = null
        var isCheckedCallback: IsCheckedCallback? = null

        public fun hint(hintProperties: TextViewProperties?): T {
            this.hintProperties = hintProperties
            return this as T
        }

        public fun primary(primary: String?): T {
            this.primary = primary
            return this as T
        }

        public fun isCheckedCallback(isCheckedCallback: IsCheckedCallback?): T {
            this.isCheckedCallback = isCheckedCallback
            return this as T
        }
    }

    /**
     * This builder is always bound to the CHECKBOX_ITEM view type rather than taking one as an
     * argument.
     */
    class Builder() : AbstractBuilder<Builder>(ViewTypes.CHECKBOX_ITEM) {
        public override fun build(): RecyclerItem {
            return CheckboxRI(this)
        }
    }

    init {
        primary = builder.primary
        hintProperties = builder.hintProperties
        isCheckedCallback = builder.isCheckedCallback

        // A blank builder tag falls back to the label, or to an empty string when there is no
        // label; e.g. tag "  " with primary "Agree" gives tag "Agree".
        tag = if(builder.tag.isBlank()) {
            builder.primary ?: ""
        }
        else {
            builder.tag
        }
    }

    /**
     * The item counts as blank only when the label is null or empty and the callback is absent or
     * reports unchecked; e.g. primary "" with isChecked() returning true is not blank.
     */
    override val isBlank: Boolean
        get() {
            val isCheckedCallbackEmpty =
                isCheckedCallback == null || isCheckedCallback.isChecked() == false

            return (primary.isNullOrEmpty() and isCheckedCallbackEmpty)
        }
}
