/*
 * Lists compact threat stream filters, creates a new filter when the floating action button is
 * pressed, and opens the threat stream screen for a new or selected filter. Both navigation paths
 * first check that this list is still the current destination before they navigate.
 */
package com.gallaza.constellation.ui.apps.threatstreams.fragments

import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.ui.apps.threatstreams.models.CompactThreatStreamFilter
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamFilter
import com.gallaza.constellation.utils.mutableLiveDataOf
import java.util.HashMap

class ThreatStreamsListFragment : ListFragment<CompactThreatStreamFilter>() {
    override fun getTemplate(): CompactThreatStreamFilter {
        // The template is a filter backed by an empty map.
        return CompactThreatStreamFilter(HashMap())
    }

    override fun onFABClicked(){
        // A fresh filter is given the "_id" key path and saved locally before navigation, so its
        // id already refers to a stored object when the next screen opens.
        val testObject: MNObject = ThreatStreamFilter()
        testObject.setDKP("_id")
        dataMediator.saveObjectLocally(testObject, testObject.serverDKP)

        // If the current destination has changed, for example after a quick second tap, the action
        // is skipped instead of being fired from a screen that may not define it.
        findNavController().currentDestination?.let {
            if (it.id == R.id.threatStreamsListFragment) {
                findNavController().navigate(
                    ThreatStreamsListFragmentDirections.actionThreatStreamsListFragmentToThreatStreamFragment(
                        testObject.id,
                        true,
                        null
                    )
                )
            }
        }
    }

    override fun itemSelected(item: CompactThreatStreamFilter) {
        findNavController().currentDestination?.let {
            if (it.id == R.id.threatStreamsListFragment) { // Only navigate while the list is still the current destination
                findNavController().navigate(
                    ThreatStreamsListFragmentDirections.actionThreatStreamsListFragmentToThreatStreamFragment(
                        item.id,
                        false,
                        item.name
                    ))
            }
        }
    }

    /**
     * Built lazily on first access, because getString needs the fragment to be attached to a
     * context.
     */
    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(this.getString(R.string.app_threat_streams_name)) }
}
