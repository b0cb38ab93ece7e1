/*
 * Lets callers ask an adapter to redraw the row at a given position.
 */
package com.gallaza.constellation.components.recyclerview.interfaces

interface ActionModeAdapter {
    fun notifyItemChanged(position: Int)
}
