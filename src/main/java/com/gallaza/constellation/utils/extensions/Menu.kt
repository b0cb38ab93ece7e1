/*
 * Clears the checked state of every menu item, recursing into each submenu.
 */
package com.gallaza.constellation.utils.extensions

import android.view.Menu

fun Menu.uncheckAll() {
    val count = this.size()
    for (i in 0 until count) {
        val menuItem = getItem(i)
        menuItem.isChecked = false
        menuItem.subMenu?.uncheckAll()
    }
}
