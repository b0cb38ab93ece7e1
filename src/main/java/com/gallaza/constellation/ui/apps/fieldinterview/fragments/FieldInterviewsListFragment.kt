/*
 * Lists compact field interviews through the shared ListFragment and routes the user to the field
 * interview screen. The floating action button creates a new FieldInterview, saves it locally and
 * opens it with newObject set to true. Selecting a row opens that item with newObject set to
 * false. The toolbar title is read from a string resource.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.fragments

import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.ui.apps.fieldinterview.models.CompactFieldInterview
import com.gallaza.constellation.ui.apps.fieldinterview.models.FieldInterview
import com.gallaza.constellation.utils.mutableLiveDataOf

class FieldInterviewsListFragment : ListFragment<CompactFieldInterview>() {

    companion object {
        private val TAG = FieldInterviewsListFragment::class.simpleName
    }

    override fun onFABClicked() {
        // Create a new field interview locally and open it
        val newObject: MNObject = FieldInterview()
        newObject.setDKP("_id")

        // The object is saved before the navigation call, and the destination receives the same
        // newObject.id.
        dataMediator.saveObjectLocally(newObject, newObject.serverDKP)

        findNavController().navigate(
            FieldInterviewsListFragmentDirections
                .actionFieldInterviewsListFragmentToFieldInterviewFragment(newObject.id, true, null)
        )
    }

    /**
     * Because this is lazy, getString runs on the first read rather than when the fragment is
     * constructed.
     */
    override val toolbarTitle: LiveData<String>? by lazy {
        mutableLiveDataOf(getString(R.string.field_interviews_app_name))
    }

    override fun getTemplate(): CompactFieldInterview {
        return CompactFieldInterview(hashMapOf())
    }

    /**
     * The item's name becomes the destination title, and newObject is passed as false.
     */
    override fun itemSelected(item: CompactFieldInterview) {
        findNavController().navigate(
            FieldInterviewsListFragmentDirections
                .actionFieldInterviewsListFragmentToFieldInterviewFragment(item.id, false, item.name)
        )
    }
}
