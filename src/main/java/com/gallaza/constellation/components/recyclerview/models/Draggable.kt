package com.gallaza.constellation.components.recyclerview.models

import com.gallaza.constellation.components.recyclerview.interfaces.OnDragListener

/**
 * Lets a row be dragged (by its drag handle) to another position; [listener] does the move.
 */
class Draggable(val enabled: Boolean, val listener: OnDragListener)
