/*
 * Lets the user check field reports in a list with no FAB, where tapping a row does nothing beyond
 * checking it. When the list finishes, each checked report is broadcast to the links view model as
 * link details.
 */
package com.gallaza.constellation.ui.apps.fieldreports.fragments

import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.ui.apps.fieldreports.models.CompactFieldReport
import com.gallaza.constellation.ui.other.links.models.LinkDetails
import com.gallaza.constellation.ui.other.links.viewmodels.LinksVM
import com.gallaza.constellation.utils.mutableLiveDataOf

// Lists the field reports for picking, e.g. to link them to another object.
class FieldReportsSelectionListFragment : ListFragment<CompactFieldReport>() {

    /**
     * Turns on checking rows, which fills listFragmentVM.selectedItems.
     */
    override val selectable = true

    override val toolbarTitle: LiveData<String> by lazy { mutableLiveDataOf(getString(R.string.field_report_title)) }

    override fun hasFAB() = false

    override fun getTemplate(): CompactFieldReport = CompactFieldReport(HashMap())

    /**
     * Tapping a field report checks it; nothing else happens.
     */
    override fun itemSelected(item: CompactFieldReport) {}

    /** Leaving the list hands the checked reports to the links screen that opened it. */
    override fun setResult() {
        // Sends one broadcast per checked report, tagged with the fieldreports collection and the
        // report's primary text as its title; none is sent when nothing is checked.
        listFragmentVM.selectedItems.value.forEach {
            LinksVM.sendLinkObjectBroadcast(requireContext(), LinkDetails(it.id, MongoCollection.fieldreports, it.listItemPrimaryText))
        }
    }
}
