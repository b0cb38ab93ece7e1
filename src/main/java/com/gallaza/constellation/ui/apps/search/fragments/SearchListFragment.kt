/*
 * Fills the search screen and supplies two toolbar helpers that any list fragment can call.
 * SearchListFragment gets its SearchListVM through a one-off factory and feeds the search field's
 * text into it. It rebuilds the options menu whenever the view model's tag drop-downs change,
 * which adds the tags submenu again with the current tags. Tapping a row asks the item's app for
 * directions to its object screen. The helpers only write into the LiveData they are handed.
 */
package com.gallaza.constellation.ui.apps.search.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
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
import com.gallaza.constellation.ui.apps.assets.models.CompactAsset
import com.gallaza.constellation.ui.apps.search.models.SearchItem
import com.gallaza.constellation.ui.apps.search.viewmodels.SearchListVM
import com.gallaza.constellation.utils.mutableLiveDataOf
import dev.percula.ktx.listlivedata.ListLiveData
import org.apache.commons.lang3.tuple.MutablePair

/**
 * Searches the objects of every visible app stored on the device by the text typed in the
 * toolbar (full text on their searchable text; with no text, every dated object is listed),
 * newest first, and opens the one tapped in its app.
 */
class SearchListFragment : ListFragment<SearchItem>() {

    /**
     * This is lazy because getString needs the fragment to be attached.
     */
    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.search_title)) }

    /**
     * Date is the only sort option, and it sorts by the Chronological.KEY field.
     */
    override val sortOptions: List<ListFragmentVM.SortOption> by lazy {
        listOf(ListFragmentVM.SortOption(R.id.action_sort_date, R.string.action_sort_date) { Chronological.KEY })
    }

    override val defaultSortMode: ListFragmentVM.SortOption? get() = sortOptions.first()

    /**
     * false sorts descending, so the newest dates come first.
     */
    override val defaultSortAscending get() = false

    @Suppress("UNCHECKED_CAST")
    override val listFragmentVM: SearchListVM by lazy {
        val application = requireActivity().application
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            // The factory builds a SearchListVM whatever class is asked for, and the provider asks
            // only for SearchListVM. Its arguments are read only when the store has no view model
            // yet.
            override fun <S : ViewModel> create(modelClass: Class<S>): S =
                SearchListVM(application, getTemplate(), loadingStatusViewModel.loadingMap, sortOptions, defaultSortMode, defaultSortAscending) as S
        }).get(SearchListVM::class.java)
    }

    override fun hasFAB() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each change of the tag drop-downs invalidates the menu. onCreateOptionsMenu then runs
        // again and rebuilds the tags submenu with the new tags.
        listFragmentVM.tagDropDowns.observe(this, Observer { activity?.invalidateOptionsMenu() })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Items go into optionsMenu when it is not null, and into the menu passed in otherwise.
        val target = optionsMenu ?: menu
        // The field starts with the view model's current text, so a rebuilt menu keeps what was
        // typed.
        addSearchMenuItem(target, listFragmentVM.searchText.value) { listFragmentVM.searchText.value = it }
        // tagDropDowns supplies the tag names, and tagsList receives the checked pairs.
        addTagFilterMenu(target, listFragmentVM.tagDropDowns, listFragmentVM.tagsList)
    }

    /**
     * Any searchable app's object serves as the template: the list reads the meta models of all
     * visible apps.
     */
    override fun getTemplate(): SearchItem = CompactAsset(HashMap())

    override fun itemSelected(item: SearchItem) {
        // Nothing opens if the item's meta model has no app or no directions. A null id returns
        // from itemSelected before anything navigates.
        item.metaModel.app?.objectFragmentDirections?.invoke(item.id ?: return, item.listItemPrimaryText)
            ?.let { findNavController().navigate(it) }
    }
}

/**
 * Adds a search field to the toolbar, showing [query]; each change of its text goes to [onQuery].
 */
fun ListFragment<*>.addSearchMenuItem(menu: Menu, query: String?, onQuery: (String) -> Unit) {
    val searchView = SearchView(requireContext()).apply {
        queryHint = getString(R.string.search_title)
        // The field is shown expanded rather than as an icon, so it is open whenever the menu is.
        setIconifiedByDefault(false)
        // false puts the text in the field without submitting it.
        setQuery(query, false)
        setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // A submit passes the text on again. Returning false leaves SearchView free to run its
            // own default action.
            override fun onQueryTextSubmit(text: String): Boolean {
                onQuery(text)
                return false
            }

            // Every change, including clearing the field to an empty string, reaches onQuery, and
            // true marks the change as handled.
            override fun onQueryTextChange(text: String): Boolean {
                onQuery(text)
                return true
            }
        })
    }
    // Group, id and order are all NONE. SHOW_AS_ACTION_ALWAYS keeps the field in the toolbar
    // instead of the overflow menu.
    menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.search_title).apply {
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        actionView = searchView
    }
}

/**
 * Adds a tags menu listing [tags]: checking a tag keeps only the objects carrying one of the
 * checked tags (the pairs of [checked] with a true right side).
 */
fun addTagFilterMenu(menu: Menu, tags: ListLiveData<String>, checked: ListLiveData<MutablePair<String, Boolean>>) {
    // With no tags, no submenu is added at all.
    if (tags.value.isEmpty()) return
    val subMenu = menu.addSubMenu(Menu.NONE, Menu.NONE, Menu.NONE, R.string.app_common_tags)
    // Tags are listed alphabetically, as one checkable item each.
    tags.value.sorted().forEach { tag ->
        subMenu.add(Menu.NONE, Menu.NONE, Menu.NONE, tag).apply {
            isCheckable = true
            // A tag shows as checked only if a pair for it has a true right side. A tag with no
            // pair starts unchecked.
            isChecked = checked.value.any { it.left == tag && it.right }
            setOnMenuItemClickListener { item ->
                item.isChecked = !item.isChecked
                val list = checked.value
                val index = list.indexOfFirst { it.left == tag }
                // For example, checking "fire" with no pair yet appends (fire, true), and
                // unchecking it later sets that index to (fire, false). An unchecked tag keeps a
                // false pair rather than being removed.
                if (index >= 0) list[index] = MutablePair(tag, item.isChecked) else list.add(MutablePair(tag, item.isChecked))
                // Returning true marks the click as handled.
                true
            }
        }
    }
}
