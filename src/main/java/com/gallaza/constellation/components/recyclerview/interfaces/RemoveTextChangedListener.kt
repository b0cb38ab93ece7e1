/*
 * One call that clears every TextWatcher the implementing view has collected.
 */
package com.gallaza.constellation.components.recyclerview.interfaces

/**
 * A text view that can drop the text watchers added to it, so a recycled row does not keep the
 * watchers of the row it showed before.
 */
interface RemoveTextChangedListener {

    fun removeAllTextChangedListeners()

}
