/*
 * Implemented by rows that RecyclerItem treats specially: for them, shouldViewBeEnabled also
 * requires editable to be exactly true.
 */
package com.gallaza.constellation.components.recyclerview.interfaces

/**
 * A row whose content the user edits. Its view is enabled only while the row is editable.
 */
interface Editable {

    /** Whether the user has filled the row in. */
    val filledOut: Boolean

    fun onEditableChanged(editable: Boolean)

    fun onEnabledChanged(enabled: Boolean)
}
