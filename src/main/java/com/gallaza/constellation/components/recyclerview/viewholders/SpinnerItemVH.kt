/*
 * Binds a SpinnerRI to a spinner row. Each bind fills the spinner from the item's array, restores
 * the stored selection and attaches the item's listener. It then switches the spinner between its
 * editable look and a flat read-only one. The original background and dropdown width are captured
 * once, so a recycled holder that was made read-only can get them back.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.graphics.Color.TRANSPARENT
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.SpinnerRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.databinding.ListItemSpinnerBinding

class SpinnerItemVH(view: View) : EditableItemVH(view) {
    private var spinnerBinding : ListItemSpinnerBinding? = null

    init {
        spinnerBinding = binding as? ListItemSpinnerBinding
    }

    /**
     * Declared after the init block, so spinnerBinding is already set when these are read. Placed
     * above it, both would stay null, and editable items could never get their look back.
     */
    private val defaultBackground = spinnerBinding?.editText?.spinner?.background
    private val defaultDropDownWidth = spinnerBinding?.editText?.spinner?.dropDownWidth

    // Read-only items lose the spinner's background and dropdown
    private fun setEditable(item: RecyclerItem, spinner: AppCompatSpinner) {
        if (item.editable.value != true) {
            spinner.setBackgroundColor(TRANSPARENT)
            spinner.dropDownWidth = 0
        } else {
            spinner.background = defaultBackground
            defaultDropDownWidth?.let { spinner.dropDownWidth = it }
        }
    }

    override fun fillViews(section: RecyclerSection, position: Int) {
        super.fillViews(section, position)
        (section.getItem(position) as? SpinnerRI)?.let { item ->
            if (item.requestFocus) spinnerBinding?.editText?.spinner?.requestFocus()

            spinnerBinding?.editText?.spinner?.context?.let { context ->
                val array = item.array
                // A new adapter on every bind keeps a recycled holder from showing the previous
                // item's entries.
                ArrayAdapter(context, android.R.layout.simple_list_item_1, array).also {
                    spinnerBinding?.editText?.spinner?.adapter = it
                }
                (item.selectedItem.get() as? Int)?.let {
                    spinnerBinding?.editText?.spinner?.setSelection(it, false)
                }
                spinnerBinding?.editText?.spinner?.onItemSelectedListener = item.listener
                spinnerBinding?.editText?.spinner?.let { setEditable(item, it) }
            }
        }
    }
}
