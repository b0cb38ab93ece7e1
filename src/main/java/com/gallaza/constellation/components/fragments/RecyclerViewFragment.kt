/*
 * Base for list screens that loads like LoadingFragment and shows a text in place of an empty
 * list. The empty check runs once when the view is created and again whenever a subclass calls
 * updateEmptyView, for example after its adapter changes; nothing here watches the adapter.
 */
package com.gallaza.constellation.components.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.R

/**
 * A screen showing a list ([recyclerView]); while the list is empty it says so instead.
 */
abstract class RecyclerViewFragment : LoadingFragment() {

    /**
     * This layout has to provide the recycler_view and empty_view ids that the getters below look
     * up.
     */
    override val layoutRes: Int = R.layout.fragment_recycler_view

    val recyclerView: RecyclerView?
        get() = view?.findViewById(R.id.recycler_view)

    private val emptyView: TextView?
        get() = view?.findViewById(R.id.empty_view)

    /** Whether the list has nothing to show. */
    open fun isEmpty(): Boolean = (recyclerView?.adapter?.itemCount ?: 0) == 0

    /** Shows the empty text while the list [isEmpty]. */
    fun updateEmptyView() {
        // A layout without an empty view makes this a no-op.
        val emptyView = emptyView ?: return
        // The generic plural item name is formatted into the section's empty text.
        emptyView.text = getString(R.string.state_empty_section, getString(R.string.state_default_plural_item_name))
        // With no adapter, itemCount falls back to 0, so isEmpty is true and the text shows.
        emptyView.visibility = if (isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // At this point the adapter is usually unset or empty, so the empty text shows until
        // updateEmptyView is called again.
        updateEmptyView()
    }
}
