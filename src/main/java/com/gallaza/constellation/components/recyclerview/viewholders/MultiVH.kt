package com.gallaza.constellation.components.recyclerview.viewholders

import android.view.View
import android.widget.LinearLayout
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.items.MultiRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

/**
 * ViewHolder for a [MultiRI]. This is a special case ViewHolder that holds multiple other
 * ViewHolders inside itself
 *
 * @property linearLayout the [LinearLayout] that will contain all of the other ViewHolders
 *
 * @param view the recycler item view
 *
 */
class MultiVH(view: View) : EditableItemVH(view)  {

    val linearLayout: LinearLayout? = view.findViewById(R.id.linear_layout)

    /**
     * Assign data to all views in this ViewHolder
     *
     * @param section the [RecyclerSection] that contains the data item
     * @param position the adapter position of the data item in the section
     */
    override fun fillViews(section: RecyclerSection, position: Int) {
        super.fillViews(section, position)
        val multiRecyclerItem = section.getItem(position) as? MultiRI
        if (multiRecyclerItem != null) {
            // The weights of all children are summed. For example, weights 1 and 2 give weightSum
            // 3, so the children take 1/3 and 2/3 of the row.
            var weightSum = 0f
            multiRecyclerItem.items?.forEach { recyclerItem ->
                val itemType: CustomViewType? = recyclerItem.type
                // A new child holder is created for every item on every bind. If the cast fails,
                // no view is added, but that item's weight still counts in weightSum.
                val viewHolder =
                    itemType?.createViewHolder(linearLayout) as? BaseItemVH
                val itemView = viewHolder?.itemView
                itemView?.setOnClickListener(recyclerItem.onClickListener)

                // for the weight of one item to be considered, the View gets LayoutParams
                // and the ViewGroup gets the summed weight
                itemView?.layoutParams = recyclerItem.layoutParams
                weightSum += recyclerItem.layoutParams.weight
                linearLayout?.addView(itemView)

                // Each child is reset before it is filled, so it starts from a clean state.
                viewHolder?.resetView()
                viewHolder?.fillViews(recyclerItem)
                binding?.executePendingBindings()
            }
            linearLayout?.weightSum = weightSum
        }
    }

    override fun setFocus(recyclerItem: RecyclerItem) {
        super.setFocus(recyclerItem)
        val multiRecyclerItem = recyclerItem as? MultiRI
        // Only the first child is asked for focus. An empty or null list requests nothing.
        multiRecyclerItem?.items?.firstOrNull()?.requestFocus = true
    }

    override fun resetView() {
        super.resetView()
        // Clearing the children here stops a rebind from stacking new child views on top of the
        // old ones.
        linearLayout?.removeAllViews()
    }

}
