/*
 * Binds a SpinnerLiveRI row without setting the spinner's adapter or selection itself. While the
 * row is bound and its context is a LifecycleOwner, each change of the item's selectedItem makes
 * the item enable or disable entries through the section's adapter. It then applies the same
 * editable or read-only look as the plain spinner holder, using the background and dropdown width
 * captured at construction.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.graphics.Color.TRANSPARENT
import android.view.View
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.databinding.ListItemSpinnerLiveBinding

class SpinnerLiveItemVH(view: View) : EditableItemVH(view) {
    private var spinnerBinding : ListItemSpinnerLiveBinding? = null

    init {
        spinnerBinding = binding as? ListItemSpinnerLiveBinding
    }

    /**
     * Read after the init block has set spinnerBinding. Both stay null when the binding is of
     * another type.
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
            // This is null only when the binding is not a ListItemSpinnerLiveBinding, and then the
            // width is left as it is.
            defaultDropDownWidth?.let { spinner.dropDownWidth = it }
        }
    }

    override fun fillViews(section: RecyclerSection, position: Int) {
        super.fillViews(section, position)
        (section.getItem(position) as? SpinnerLiveRI<*>)?.let { item ->
            if (item.requestFocus) spinnerBinding?.editText?.spinner?.requestFocus()

            (itemView.context as? LifecycleOwner)?.let { lco ->
                observeWhileBound(item.selectedItem, lco, Observer { item.setAllItemsEnabledOrDisabled(section.adapter) })
            }
            // A null editable value counts as read-only; an editable item gets back the
            // background and dropdown a recycled holder lost.
            spinnerBinding?.editText?.spinner?.let { setEditable(item, it) }
        }
    }
}
