/*
 * Sets the base ListFragment up for CompactAssessment rows, with dynamic filters and a date sort
 * by default. The FAB opens the create screen and a tapped row opens its assessment. The class is
 * open, so subclasses can reuse this setup.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.viewmodels.ListFragmentVM
import com.gallaza.constellation.ui.apps.assessments.models.CompactAssessment
import com.gallaza.constellation.utils.mutableLiveDataOf

/**
 * The assessments stored on the device, newest first; the FAB makes new ones from a template.
 */
open class AssessmentsListFragment : ListFragment<CompactAssessment>() {

    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.app_assessments_name)) }

    override val dynamicFilters = true

    /**
     * Picks the date option out of sortOptions; if none has the R.id.action_sort_date id, the
     * default is null.
     */
    override val defaultSortMode: ListFragmentVM.SortOption? get() = sortOptions.firstOrNull { it.id == R.id.action_sort_date }

    override val defaultSortAscending get() = false

    override fun onFABClicked() {
        findNavController().navigate(AssessmentsListFragmentDirections.actionAssessmentsListFragmentToAssessmentCreateFragment())
    }

    override fun getTemplate(): CompactAssessment = CompactAssessment()

    override fun itemSelected(item: CompactAssessment) {
        // The row's id and primary text become the assessment screen's id and title arguments.
        findNavController().navigate(AssessmentsListFragmentDirections.actionGlobalAssessmentFragment(item.id, item.getListItemPrimaryText()))
    }
}
