/*
 * Event picker built on the generic list fragment: selection is turned on, the add button is off,
 * and the checked items are only read when the result is set.
 */
package com.gallaza.constellation.ui.apps.events.fragments

import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.ui.apps.events.models.CompactEvent
import com.gallaza.constellation.ui.other.links.models.LinkDetails
import com.gallaza.constellation.ui.other.links.viewmodels.LinksVM
import com.gallaza.constellation.utils.mutableLiveDataOf

// Lists the events for picking, e.g. to link them to another object.
class EventsSelectionListFragment : ListFragment<CompactEvent>() {

    override val selectable = true

    /**
     * Created on first access, since getString needs the fragment to be attached.
     */
    override val toolbarTitle: LiveData<String> by lazy { mutableLiveDataOf(getString(R.string.event_title)) }

    override fun hasFAB() = false

    /**
     * Built from an empty map, so it carries no field values.
     */
    override fun getTemplate(): CompactEvent = CompactEvent(HashMap())

    /**
     * Tapping an event checks it; nothing else happens.
     */
    override fun itemSelected(item: CompactEvent) {}

    /** Leaving the list hands the checked events to the links screen that opened it. */
    override fun setResult() {
        listFragmentVM.selectedItems.value.forEach {
            // One broadcast per checked event, carrying its id, the events collection and its
            // primary list text as the display name; with nothing checked, nothing is sent.
            LinksVM.sendLinkObjectBroadcast(requireContext(), LinkDetails(it.id, MongoCollection.events, it.listItemPrimaryText))
        }
    }
}
