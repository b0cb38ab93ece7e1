/*
 * Toggles a submenu filter entry when tapped, mirrors the new check state into its FilterChoice,
 * then has the fragment reapply filters.
 */
package com.gallaza.constellation.components.fragments

import android.view.MenuItem
import android.view.SubMenu
import com.gallaza.constellation.components.models.FilterChoice

internal class FilterMenuItemClickListener(
    val choice: FilterChoice,
    val fragment: ListFragment<*>,
    val menu: SubMenu,
    val groupId: Int
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Disabled items return false and change nothing.
        return if (!item.isEnabled) {
            false
        } else {
            item.isChecked = !item.isChecked
            choice.selected = item.isChecked
            fragment.updateFilters()
            true
        }
    }
}
