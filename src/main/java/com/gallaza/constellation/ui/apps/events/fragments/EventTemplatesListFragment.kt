/*
 * Shows event templates as a list without selection mode or a floating action button. Picking one
 * builds a new Event from it, saves that event locally, and then opens it in the event screen as a
 * new object.
 */
package com.gallaza.constellation.ui.apps.events.fragments

import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.ui.apps.events.models.EventTemplate
import com.gallaza.constellation.utils.mutableLiveDataOf

// Lists all of the EventTemplates.
open class EventTemplatesListFragment : ListFragment<EventTemplate>() {

    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.event_title)) }

    override val selectable: Boolean = false
    override fun hasFAB() = false

    override fun getTemplate(): EventTemplate = EventTemplate()

    override fun itemSelected(item: EventTemplate) {
        // Create a new Event from the selected EventTemplate
        val event = Event(item)
        // setDKP runs before the save, whose cblDKP and metaModel arguments are read from the
        // event after this call.
        event.setDKP("_id")
        // The event is stored locally before navigating to it by id, with newObject set to true
        // and no title.
        dataMediator.saveObjectLocally(event, event.cblDKP, event.metaModel)
        // Then navigate to the event
        findNavController().navigate(EventTemplatesListFragmentDirections.actionEventTemplatesListFragmentToEventFragment(event.id, true, null))
    }
}
