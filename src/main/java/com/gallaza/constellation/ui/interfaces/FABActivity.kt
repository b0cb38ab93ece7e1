/*
 * The contract between a screen and its floating action button: whether it has one, the button's
 * icon, setting it up and handling clicks.
 */
package com.gallaza.constellation.ui.interfaces

import androidx.annotation.DrawableRes
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A screen that may show a floating action button.
 */
interface FABActivity {
    /**
     * May be null when the screen has no button.
     */
    val fab: FloatingActionButton?

    @get:DrawableRes
    val fabDrawable: Int

    fun hasFAB(): Boolean

    /**
     * Shows the button with fabDrawable and wires its click to onFABClicked.
     */
    fun setupFAB()

    fun onFABClicked()
}
