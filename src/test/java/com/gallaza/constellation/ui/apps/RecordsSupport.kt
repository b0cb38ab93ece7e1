/*
 * Provides row-checking and view-tree helpers shared by the list tests.
 */
package com.gallaza.constellation.ui.apps

import android.view.View
import android.widget.TextView
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R

/** Checks (or unchecks) the row that shows [text] in a selection list. */
fun AppTest.checkRow(text: String) {
    // Looks only under recycler_view for a shown text view with this text, then climbs to its row
    // container and taps that row's checkbox.
    val label = allViews(view(R.id.recycler_view)).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        ?: error("No row \"$text\" on screen: ${texts()}")
    var row: View = label
    while (row.id != R.id.list_item_container) row = row.parent as View
    row.findViewById<View>(R.id.checkbox).performClick()
    follow()
}

/**
 * Lazily yields the root and then all its descendants depth first, hidden views included, unlike
 * shownViews.
 */
internal fun allViews(root: View): Sequence<View> = sequence {
    yield(root)
    if (root is android.view.ViewGroup) for (i in 0 until root.childCount) yieldAll(allViews(root.getChildAt(i)))
}
