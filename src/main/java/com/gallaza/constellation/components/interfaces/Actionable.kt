/*
 * Contract for a list row's clickable action; a null listener means the action does nothing when
 * clicked.
 */
package com.gallaza.constellation.components.interfaces

import android.view.View

/**
 * Something shown as an action of a list row, such as a button or an icon.
 */
interface Actionable {
    val listener: View.OnClickListener?
}
