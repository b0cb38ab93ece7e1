/*
 * A labelled list-row action; its click listener is fixed at construction and never null.
 */
package com.gallaza.constellation.components.models

import android.view.View
import com.gallaza.constellation.components.interfaces.Actionable

/**
 * A text button shown as an action of a list row.
 */
class Button(val text: String, action: View.OnClickListener) : Actionable {
    /**
     * Non-null, unlike the nullable listener that Actionable allows.
     */
    override val listener: View.OnClickListener = action
}
