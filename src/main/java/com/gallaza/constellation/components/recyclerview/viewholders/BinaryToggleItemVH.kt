/*
 * Binds switch and checkbox rows. After the base binding, and only for BinaryToggleRI items,
 * setEditable is applied to whichever button the binding holds. For items that are not editable,
 * it pins the button's text to its enabled-state color.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.view.View
import android.widget.CompoundButton
import com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.databinding.ComponentCheckboxBinding
import com.gallaza.constellation.databinding.ListSwitchItemBinding

/**
 * ViewHolder for switch and checkbox items. When the item is
 * not editable, the button keeps the text color of its
 * enabled state.
 */
class BinaryToggleItemVH(view: View) : BaseItemVH(view) {
    /**
     * Each of these is null unless the holder's binding is of that generated type.
     */
    private var switchBinding = binding as? ListSwitchItemBinding
    private var checkboxBinding = binding as? ComponentCheckboxBinding

    private fun setEditable(item: RecyclerItem, button: CompoundButton) {
        // A null editable value counts as not editable.
        if (item.editable.value != true) {
            val textColor = intArrayOf(android.R.attr.state_enabled)
            // getColorForState returns the enabled-state color, or 0 when no state matches.
            // setTextColor with a single color replaces the whole list, so the disabled state
            // shows that same color.
            button.textColors?.getColorForState(textColor, 0)?.let {
                button.setTextColor(it)
            }
        }
    }

    override fun fillViews(recyclerItem: RecyclerItem) {
        super.fillViews(recyclerItem)
        (recyclerItem as? BinaryToggleRI)?.let {
            switchBinding?.switchButton?.let {switch ->
                setEditable(recyclerItem, switch)
            }

            checkboxBinding?.checkbox?.let {cb ->
                setEditable(recyclerItem, cb)
            }
        }
    }
}
