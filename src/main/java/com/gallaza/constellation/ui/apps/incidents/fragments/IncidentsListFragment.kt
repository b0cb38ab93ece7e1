/*
 * Lists incidents as CompactIncident items and opens the incident screen, either for a tapped item
 * or for a newly created incident.
 */
package com.gallaza.constellation.ui.apps.incidents.fragments

import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.ui.apps.incidents.models.CompactIncident
import com.gallaza.constellation.ui.apps.incidents.models.Incident
import com.gallaza.constellation.utils.mutableLiveDataOf

// Lists all the incidents
class IncidentsListFragment : ListFragment<CompactIncident>() {

    override val toolbarTitle: LiveData<String> by lazy { mutableLiveDataOf(getString(R.string.app_incidents_name)) }

    override fun getTemplate(): CompactIncident = CompactIncident()

    /**
     * The new incident is saved locally before navigating, so the incident screen opened with
     * newObject true can load it by its id.
     */
    override fun onFABClicked() {
        val incident: MNObject = Incident()
        incident.setDKP("_id")
        dataMediator.saveObjectLocally(incident, incident.serverDKP)
        // newObject true with a null title opens the screen for the new incident's id, with no
        // title yet.
        findNavController().navigate(NavGraphDirections.actionGlobalIncidentFragment(incident.id, true, null))
    }

    override fun itemSelected(item: CompactIncident) {
        // An existing incident opens with newObject false, and its list title is handed on as the
        // screen's title argument.
        findNavController().navigate(NavGraphDirections.actionGlobalIncidentFragment(item.id, false, item.title))
    }
}
