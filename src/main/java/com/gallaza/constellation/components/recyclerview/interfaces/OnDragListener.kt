/*
 * Implemented by whatever reorders a section's rows; DragSwipeCallback calls it at every move step
 * with adapter positions.
 */
package com.gallaza.constellation.components.recyclerview.interfaces

import com.gallaza.constellation.components.recyclerview.items.RecyclerItem

/**
 * Called when a row is dragged from one adapter position to another; returns whether the row was
 * moved.
 */
interface OnDragListener {

    fun onDrag(recyclerItem: RecyclerItem, fromPosition: Int, toPosition: Int): Boolean

}
