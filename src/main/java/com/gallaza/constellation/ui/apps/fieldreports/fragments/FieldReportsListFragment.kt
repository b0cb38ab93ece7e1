/*
 * Shows field reports as compact list items through a ListFragment backed by a FieldReportListVM.
 * The view model is built once from the fragment's template, loading state and sort settings. An
 * empty observer keeps its template list active. Creating a report stores a blank FieldReport on
 * the device before navigating to it as a new object, while tapping a row opens the existing
 * report.
 */
package com.gallaza.constellation.ui.apps.fieldreports.fragments

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.viewmodels.ListFragmentVM
import com.gallaza.constellation.ui.apps.fieldreports.models.CompactFieldReport
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.ui.apps.fieldreports.viewmodels.FieldReportListVM
import com.gallaza.constellation.utils.mutableLiveDataOf

// Lists the field reports, newest first; the FAB starts a new one.
open class FieldReportsListFragment : ListFragment<CompactFieldReport>() {

    /**
     * Created on first access, so getString runs only once the fragment is attached.
     */
    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.field_report_title)) }

    override val dynamicFilters = true

    /**
     * Uses the date sort option when one is registered; otherwise the default is null.
     */
    override val defaultSortMode: ListFragmentVM.SortOption? get() = sortOptions.firstOrNull { it.id == R.id.action_sort_date }

    /**
     * false gives descending order.
     */
    override val defaultSortAscending get() = false

    /**
     * The list's view model also keeps the field report templates on the device up to date, so
     * new reports can pick one.
     */
    @Suppress("UNCHECKED_CAST")
    override val listFragmentVM: FieldReportListVM by lazy {
        val application = requireActivity().application
        // The factory runs only when no FieldReportListVM exists for this fragment yet. A retained
        // instance keeps the arguments it was first built with.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <S : ViewModel> create(modelClass: Class<S>): S =
                FieldReportListVM(application, getTemplate(), loading, sortOptions, defaultSortMode, defaultSortAscending) as S
        }).get(FieldReportListVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering an observer makes templatesList active while the fragment is started. The
        // observer body is empty because only that activation matters.
        listFragmentVM.templatesList.observe(this, Observer { })
    }

    /**
     * The new report is saved on the device first, so its screen finds it by id.
     */
    override fun onFABClicked() {
        val fieldReport = FieldReport()
        fieldReport.setDKP("_id")
        // Saved under its serverDKP before navigating, so the report screen can load it by id.
        dataMediator.saveObjectLocally(fieldReport, fieldReport.serverDKP)
        // newObject is true and no title is passed.
        findNavController().navigate(FieldReportsListFragmentDirections.actionGlobalFieldReportFragment(fieldReport.id, true, null))
    }

    override fun getTemplate(): CompactFieldReport = CompactFieldReport(HashMap())

    override fun itemSelected(item: CompactFieldReport) {
        // newObject is false, and the row's primary text becomes the title.
        findNavController().navigate(FieldReportsListFragmentDirections.actionGlobalFieldReportFragment(item.id, false, item.listItemPrimaryText))
    }
}
