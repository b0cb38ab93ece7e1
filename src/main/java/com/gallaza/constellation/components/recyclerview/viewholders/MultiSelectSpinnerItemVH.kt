package com.gallaza.constellation.components.recyclerview.viewholders

import android.view.View
import com.gallaza.constellation.components.recyclerview.items.MultiSelectSpinnerRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.databinding.ListItemSpinnerMultiSelectBinding

/**
 *
 * ViewHolder for a [MultiSelectSpinnerRI]; fills the multi-select spinner in this.fillViews.
 *
 *
 * @property [spinnerBinding] the ViewDataBinding object - an extension on binding
 *
 * @param [view] the local recycler item view is passed
 */
class MultiSelectSpinnerItemVH(view: View) : EditableItemVH(view) {

    /**
     * This is null when the inflated layout has a different binding type. In that case fillViews
     * only does the base class work.
     */
    private var spinnerBinding: ListItemSpinnerMultiSelectBinding? = binding as? ListItemSpinnerMultiSelectBinding

    override fun fillViews(section: RecyclerSection, position: Int) {
        super.fillViews(section, position)
        val recyclerItem = section.getItem(position)
        if (recyclerItem is MultiSelectSpinnerRI) {
            if (recyclerItem.requestFocus) {
                spinnerBinding?.editText?.spinner?.requestFocus()
            }
            spinnerBinding?.editText?.spinner?.setItems(recyclerItem.array)

            spinnerBinding?.editText?.spinner?.title = recyclerItem.primaryProperties.getText(itemView.context)
            // A null selection becomes an empty array, so a recycled holder does not keep the
            // previous item's selection.
            spinnerBinding?.editText?.spinner?.setSelection(recyclerItem.selectedItems.get() ?: IntArray(0))
            spinnerBinding?.editText?.spinner?.setListener(recyclerItem.listener)
        }
    }

}
