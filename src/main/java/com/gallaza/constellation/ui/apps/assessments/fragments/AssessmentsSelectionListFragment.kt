/*
 * Sets the base ListFragment up as a picker of CompactAssessment rows with no FAB; the checked
 * rows are read from listFragmentVM when setResult runs.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.ui.apps.assessments.models.CompactAssessment
import com.gallaza.constellation.ui.other.links.models.LinkDetails
import com.gallaza.constellation.ui.other.links.viewmodels.LinksVM
import com.gallaza.constellation.utils.mutableLiveDataOf

/**
 * The assessments to pick from; the picked ones go to the links screen that opened the list, or
 * are shared with a screen that opened it with a view model id (see ListFragment.createBundle).
 */
class AssessmentsSelectionListFragment : ListFragment<CompactAssessment>() {

    override val selectable = true

    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.app_assessments_name)) }

    override fun hasFAB() = false

    override fun getTemplate(): CompactAssessment = CompactAssessment()

    /**
     * Tapping an assessment only checks it.
     */
    override fun itemSelected(item: CompactAssessment) {}

    /**
     * Leaving the list hands the checked assessments to the links screen that opened it; a screen
     * that shares the selection reads them itself.
     */
    override fun setResult() {
        // A VIEW_MODEL_ID argument means the opener reads the shared selection itself, so no
        // broadcasts are sent.
        if (arguments?.containsKey(ListFragment.Keys.VIEW_MODEL_ID) == true) return
        // One broadcast per checked assessment, carrying its id, the assessments collection and
        // its primary text; with nothing checked, none is sent.
        listFragmentVM.selectedItems.value.forEach {
            // requireContext throws if the fragment is no longer attached when this runs.
            LinksVM.sendLinkObjectBroadcast(requireContext(), LinkDetails(it.id, MongoCollection.assessments, it.listItemPrimaryText))
        }
    }
}
