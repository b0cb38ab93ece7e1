/*
 * Specialises IconRI so that blankness depends only on primaryProperties having text, which also
 * makes filledOut follow the label. Its builder changes the inherited editable default from false
 * to true, so rows built from it pass the Editable-style check in shouldViewBeEnabled unless told
 * otherwise.
 */
package com.gallaza.constellation.components.recyclerview.items

import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

/**
 * An [IconRI] whose content the user edits (text fields, spinners, groups of fields). Such rows
 * are editable unless their builder says otherwise, and a row without a label counts as blank.
 */
open class EditableIconRI(builder: AbstractBuilder<*>) : IconRI(builder) {

    override val isBlank: Boolean
        get() = !primaryProperties.hasText()

    abstract class AbstractBuilder<T : RecyclerItem.AbstractBuilder<T>>(viewType: CustomViewType) :
        IconRI.AbstractBuilder<T>(viewType) {
        override var editable: Boolean = true
    }
}
