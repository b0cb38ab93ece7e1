/*
 * Shows the incidents as a checkable list with no add button. The checked ones are handed back
 * through LinksVM broadcasts, one broadcast per incident.
 */
package com.gallaza.constellation.ui.apps.incidents.fragments

import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.ui.apps.incidents.models.CompactIncident
import com.gallaza.constellation.ui.other.links.models.LinkDetails
import com.gallaza.constellation.ui.other.links.viewmodels.LinksVM
import com.gallaza.constellation.utils.mutableLiveDataOf

// Lists the incidents for picking, e.g. to link them to another object.
class IncidentsSelectionListFragment : ListFragment<CompactIncident>() {

    override val selectable = true

    override val toolbarTitle: LiveData<String> by lazy { mutableLiveDataOf(getString(R.string.app_incidents_name)) }

    /**
     * There is no add button, since this list only picks existing incidents.
     */
    override fun hasFAB() = false

    override fun getTemplate(): CompactIncident = CompactIncident()

    /**
     * Tapping an incident checks it; nothing else happens.
     */
    override fun itemSelected(item: CompactIncident) {}

    /** Leaving the list hands the checked incidents to the links screen that opened it. */
    override fun setResult() {
        listFragmentVM.selectedItems.value.forEach {
            // Each broadcast carries the incident's id, the incidents collection and the item's
            // primary list text. An empty selection sends no broadcast at all.
            LinksVM.sendLinkObjectBroadcast(requireContext(), LinkDetails(it.id, MongoCollection.incidents, it.listItemPrimaryText))
        }
    }
}
