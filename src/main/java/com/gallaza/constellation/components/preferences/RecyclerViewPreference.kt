/*
 * Hosts a RecyclerView inside one preference row and feeds it a SectionAdapter that the preference
 * owns, so the adapter and its sections outlive each rebind of the row. Subclasses supply the
 * sections in order. onBindViewHolder wires the list view to the shared adapter and a drag and
 * swipe helper on every bind. onObjectLoaded rebuilds the sections from scratch, and onDetached
 * clears the touch helper held by the adapter.
 */
package com.gallaza.constellation.components.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.DragSwipeCallback
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection

/**
 * A preference shown as a list of sections (rows that may be dragged and swiped). The sections
 * are taken from [orderedRecyclerSections] once, when the preference is first shown.
 */
abstract class RecyclerViewPreference(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : Preference(context, attrs, defStyleAttr) {

    /**
     * One adapter per preference, created with the view types in ViewTypes.list and reused across
     * binds.
     */
    val adapter = SectionAdapter(*ViewTypes.list)

    /** The sections by tag, in the order they are shown. */
    abstract val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>

    init {
        layoutResource = R.layout.component_recycler_view
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The rows take the taps, not the preference
        holder.itemView.isClickable = false
        // Keeps a rebind from adding the sections twice; if orderedRecyclerSections yields
        // nothing, the check runs again on the next bind.
        if (adapter.sectionsMap.isEmpty()) {
            orderedRecyclerSections.forEach { (tag, section) -> adapter.addSection(tag, section) }
        }
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            // A new touch helper is made on each bind and handed to the adapter, which holds it
            // until onDetached clears it.
            adapter.itemTouchHelper = ItemTouchHelper(DragSwipeCallback(adapter))
        }
        adapter.updateSectionsState()
    }

    /** Shows the sections anew, after what they show has been loaded again. */
    open fun onObjectLoaded() {
        // Clearing first makes the order follow orderedRecyclerSections again, even for tags
        // already present.
        adapter.removeAllSections()
        orderedRecyclerSections.forEach { (tag, section) -> adapter.addSection(tag, section) }
        adapter.updateSectionsState()
        // A full refresh, since the number of sections and every row position may have changed.
        adapter.notifyDataSetChanged()
    }

    override fun onDetached() {
        adapter.itemTouchHelper = null
        super.onDetached()
    }
}
