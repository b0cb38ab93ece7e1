/*
 * Lists compact event records with dynamic filters and no selection mode, sorted descending by
 * date by default. Tapping an item opens that existing event, and the floating action button leads
 * to the template list, where new events are created.
 */
package com.gallaza.constellation.ui.apps.events.fragments

import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.viewmodels.ListFragmentVM
import com.gallaza.constellation.ui.apps.events.models.CompactEvent
import com.gallaza.constellation.utils.mutableLiveDataOf

// Lists all the created events
open class EventsListFragment : ListFragment<CompactEvent>() {

    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.event_title)) }

    override val dynamicFilters = true
    override val selectable = false
    /**
     * Resolves to the sort option whose id is action_sort_date, or to null when sortOptions has no
     * such entry.
     */
    override val defaultSortMode: ListFragmentVM.SortOption? get() = sortOptions.firstOrNull { it.id == R.id.action_sort_date }
    /**
     * False, so the default sort runs in descending order.
     */
    override val defaultSortAscending get() = false

    override fun onFABClicked() {
        findNavController().navigate(EventsListFragmentDirections.actionEventsListFragmentToEventTemplatesListFragment())
    }

    override fun getTemplate(): CompactEvent = CompactEvent(HashMap())

    override fun itemSelected(item: CompactEvent) {
        // newObject is false and the item's own title is passed, unlike the template screen, which
        // opens a new event with a null title.
        findNavController().navigate(EventsListFragmentDirections.actionEventsListFragmentToEventFragment(item.id, false, item.title))
    }

    companion object {
        private val TAG = EventsListFragment::class.simpleName
    }
}
