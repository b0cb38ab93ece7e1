/*
 * Binds an action row: after the base binding, it fills a nested horizontal RecyclerView with the
 * item's actions, reversed when the item sets reverseOrder.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.adapters.ActionAdapter
import com.gallaza.constellation.components.recyclerview.items.ActionRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem

class ActionItemVH(view: View) : BaseItemVH(view) {

    override fun fillViews(recyclerItem: RecyclerItem) {
        super.fillViews(recyclerItem)

        // Items of any other type stop here with only the base binding.
        val actionRI = recyclerItem as? ActionRI ?: return

        val recyclerView: RecyclerView? = itemView?.findViewById(R.id.recycler_view)

        itemView?.findViewById<RelativeLayout>(R.id.container)?.background = null

        // A new adapter and layout manager are set on each bind, so a recycled holder shows this
        // item's actions, not the previous ones.
        recyclerView?.adapter = ActionAdapter(actionRI.actions)

        recyclerView?.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, actionRI.reverseOrder)
    }

    override fun resetView() {
        super.resetView()
    }
}
