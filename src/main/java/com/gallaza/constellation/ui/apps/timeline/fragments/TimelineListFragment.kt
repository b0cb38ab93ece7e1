/*
 * Fills a ListFragment with TimelineItem rows. The rows come from a TimelineListVM built by an
 * inline factory with this screen's template, loading state and single date sort. The view model's
 * tag drop-downs feed the options menu: any change to them rebuilds the menu and its tag filter.
 * Selecting a row asks the item's app for the navigation directions to its object screen.
 */
package com.gallaza.constellation.ui.apps.timeline.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.interfaces.Chronological
import com.gallaza.constellation.components.viewmodels.ListFragmentVM
import com.gallaza.constellation.ui.apps.events.models.CompactEvent
import com.gallaza.constellation.ui.apps.search.fragments.addTagFilterMenu
import com.gallaza.constellation.ui.apps.timeline.models.TimelineItem
import com.gallaza.constellation.ui.apps.timeline.viewmodels.TimelineListVM
import com.gallaza.constellation.utils.mutableLiveDataOf

/**
 * The dated objects of every visible app stored on the device, in date order (newest first),
 * optionally only those with the tags checked; tapping one opens it in its app.
 */
class TimelineListFragment : ListFragment<TimelineItem>() {

    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.timeline_title)) }

    /**
     * One sort option, by the Chronological key, so every app's objects sort on the same date.
     */
    override val sortOptions: List<ListFragmentVM.SortOption> by lazy {
        listOf(ListFragmentVM.SortOption(R.id.action_sort_date, R.string.action_sort_date) { Chronological.KEY })
    }

    /**
     * The default is that single option.
     */
    override val defaultSortMode: ListFragmentVM.SortOption? get() = sortOptions.first()

    /**
     * Descending, so the newest items come first.
     */
    override val defaultSortAscending get() = false

    @Suppress("UNCHECKED_CAST")
    override val listFragmentVM: TimelineListVM by lazy {
        val application = requireActivity().application
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <S : ViewModel> create(modelClass: Class<S>): S =
                TimelineListVM(application, getTemplate(), loading, sortOptions, defaultSortMode, defaultSortAscending) as S
        }).get(TimelineListVM::class.java)
    }

    override fun hasFAB() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each change to the tag drop-downs invalidates the menu, so onCreateOptionsMenu runs
        // again with the new tags.
        listFragmentVM.tagDropDowns.observe(this, Observer { activity?.invalidateOptionsMenu() })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Uses the base class's optionsMenu when it is set, otherwise the menu passed in.
        addTagFilterMenu(optionsMenu ?: menu, listFragmentVM.tagDropDowns, listFragmentVM.tagsList)
    }

    /**
     * Any app's dated object serves as the template: the list reads the meta models of all
     * visible apps.
     */
    override fun getTemplate(): TimelineItem = CompactEvent(HashMap())

    override fun itemSelected(item: TimelineItem) {
        // Nothing happens when the item has no id, or when its app or that app's directions are
        // missing. The primary text becomes the destination's title.
        item.metaModel.app?.objectFragmentDirections?.invoke(item.id ?: return, item.listItemPrimaryText)
            ?.let { findNavController().navigate(it) }
    }
}
