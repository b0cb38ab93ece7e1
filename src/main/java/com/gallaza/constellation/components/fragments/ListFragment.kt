/*
 * Ties a paged list to a ListFragmentVM that ViewModelProviders keeps for this fragment. onCreate
 * first joins any shared selection, then starts the server filter load and a network-then-database
 * load; onViewCreated attaches the CursorAdapter and feeds it each paged list the view model
 * publishes. Sort and filter choices both go to the view model (sortMode, sortAscending,
 * setFilterExpressions), while the fragment rebuilds the menu through invalidateOptionsMenu and
 * scrolls back to the top. The server's filters live only in this fragment's filters field, which
 * is refilled when the load finishes and read each time the menu is created.
 */
package com.gallaza.constellation.components.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.couchbase.lite.Expression
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.models.AppKeys
import com.gallaza.constellation.components.models.Filter
import com.gallaza.constellation.components.recyclerview.adapters.CursorAdapter
import com.gallaza.constellation.components.viewmodels.ListFragmentVM
import com.gallaza.constellation.components.viewmodels.ListFragmentVMFactory
import com.gallaza.constellation.components.viewmodels.SelectedItemsVM
import com.gallaza.constellation.services.data.DataChannel
import com.gallaza.constellation.services.data.coroutines.getFiltersAsync
import com.gallaza.constellation.services.database.ParcelableExpression
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The list screen of a mini-app: the objects of [getTemplate]'s kind stored on the device, a page
 * at a time, sorted by one of [sortOptions] and, with [dynamicFilters], filtered by the filters
 * the server offers for the collection. Tapping an object hands it to [itemSelected]; a
 * [selectable] list instead checks the objects tapped, in a selection it may share with the
 * screen that opened it (see [createBundle]). The FAB creates an object ([onFABClicked]), which a
 * launcher shortcut asks for with the "new_object" argument.
 */
abstract class ListFragment<T> : RecyclerViewFragment() where T : JsonDecodable, T : Identifiable, T : Listable, T : MetaModel {

    /** An object of the listed kind (its meta model says what is listed). */
    abstract fun getTemplate(): T

    abstract fun itemSelected(item: T)

    open val selectable: Boolean = false

    open val multiSelectable: Boolean = true

    /** Whether the server's filters for the collection are offered in the menu. */
    open val dynamicFilters: Boolean = false

    /**
     * Lazy so the abstract getTemplate is not called while the base class is still being
     * constructed; the date option's lambda reads dateKeyPath each time it is invoked.
     */
    open val sortOptions: List<ListFragmentVM.SortOption> by lazy {
        listOf(ListFragmentVM.SortOption(R.id.action_sort_date, R.string.action_sort_date) { getTemplate().metaModel.dateKeyPath })
    }

    open val defaultSortMode: ListFragmentVM.SortOption? = null

    open val defaultSortAscending: Boolean = true

    /**
     * An override returning an empty sortOptions removes the sort entries from the menu.
     */
    open fun isSortable(): Boolean = sortOptions.isNotEmpty()

    /**
     * ViewModelProviders returns the view model already held for this fragment when there is one,
     * so the factory's arguments, the FILTERS expressions included, only take effect when the view
     * model is first created.
     */
    open val listFragmentVM: ListFragmentVM<T> by lazy {
        val application = requireActivity().application
        // Each ParcelableExpression from the arguments is turned back into a Couchbase Expression;
        // with no FILTERS argument the list is null.
        val whereExpressions = arguments?.getParcelableArrayList<ParcelableExpression<*>>(Keys.FILTERS)
            ?.map { it.toExpression() }
        @Suppress("UNCHECKED_CAST")
        ViewModelProviders.of(
            this,
            ListFragmentVMFactory(application, getTemplate(), loading, sortOptions, defaultSortMode, defaultSortAscending, whereExpressions)
        ).get(ListFragmentVM::class.java) as ListFragmentVM<T>
    }

    /**
     * Built on first access in onViewCreated and kept for the fragment's lifetime, so the same
     * adapter is attached to the new RecyclerView when the view is recreated.
     */
    private val adapter: CursorAdapter<T> by lazy { AdapterProvider(this).invoke() }

    /** The server's filters for the collection, once loaded. */
    private var filters: List<Filter> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The selection is joined before the first load, so the view model's selectedItems already
        // points to the shared set when objects arrive.
        shareSelection()
        if (dynamicFilters) loadFilters()
        // The first load goes through onLoadStarted without forcing the network; only
        // NetworkForceThenDB forces it.
        onLoadStarted(DataChannel.NetworkThenDB)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        // The empty view is refreshed on a full change, an insertion or a removal, as well as
        // after each list is submitted below.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = updateEmptyView()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
        })
        // Both observers are bound to the view lifecycle, so they are dropped when the view is
        // destroyed and added afresh in the next onViewCreated instead of piling up.
        listFragmentVM.dataSourceFactory.setObservers(viewLifecycleOwner)
        listFragmentVM.pagedList.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
            updateEmptyView()
        })

        // A launcher shortcut opens the list to create an object at once
        if (arguments?.getBoolean(AppKeys.NEW_OBJECT, false) == true) {
            // Removing the flag stops a recreated view, e.g. after rotation, from creating a
            // second object.
            arguments?.remove(AppKeys.NEW_OBJECT)
            onFABClicked()
        }
    }

    override fun onLoadStarted(dataChannel: DataChannel) {
        super.onLoadStarted(dataChannel)
        // The flag passed on is true only for NetworkForceThenDB.
        listFragmentVM.updateObjects(dataChannel == DataChannel.NetworkForceThenDB)
    }

    // region selection

    /**
     * With a view model id, the selection is the one kept under that id for the activity, so the
     * screen that opened this one sees it. The first time, it starts with the objects given in
     * the arguments and those the arguments' query finds.
     */
    private fun shareSelection() {
        // Without a view model id, the selection stays private to this screen's own view model.
        val viewModelId = arguments?.getString(Keys.VIEW_MODEL_ID) ?: return
        // Kept in the activity's store under viewModelId, so any fragment asking with the same id
        // and class gets this same instance.
        val shared = ViewModelProviders.of(requireActivity()).get(viewModelId, SelectedItemsVM.getReifiedClass<T>())
        listFragmentVM.selectedItems = shared.selectedItems
        // Seeding happens once per shared instance, so when this screen is opened again the user's
        // changes stay instead of the arguments being reloaded.
        if (shared.selectedItemsInitialized) return
        shared.selectedItemsInitialized = true

        val templateClass = getTemplate().javaClass
        // Only arguments of the template's own class get through the filter, which is what makes
        // the unchecked cast to List<T> hold.
        @Suppress("UNCHECKED_CAST")
        val given = arguments?.getParcelableArrayList<Parcelable>(Keys.SELECTED_ITEMS)
            ?.filter { templateClass.isInstance(it) } as List<T>?
        // A selection the opening screen has already shared is kept as it is: resetting it would
        // show that screen an empty selection for a moment
        given?.takeIf { it != shared.selectedItems.value }?.let { shared.selectedItems.setAll(it) }

        arguments?.getParcelable<ParcelableExpression<*>>(Keys.QUERY_BUILDER)?.let { query ->
            scope.launch {
                // The database query runs on Dispatchers.IO; the merge below runs back on the
                // scope's context.
                val found = withContext(Dispatchers.IO) { findObjects(query.toExpression()) }
                val selected = shared.selectedItems.value
                // Duplicates are skipped by id: with a already selected and a and b found, only b
                // is added, in place in the shared list.
                selected.addAll(found.filter { item -> selected.none { it.id == item.id } })
            }
        }
    }

    /** The stored objects of the listed kind that match [where]. */
    private fun findObjects(where: Expression): List<T> {
        // Queries only this kind's meta model with where added to its conditions; a null query or
        // result gives an empty list, and rows the meta model cannot turn into a T are dropped.
        val metaModel = getTemplate().metaModel
        @Suppress("UNCHECKED_CAST")
        return dataMediator.database.makeQuery(listOf(metaModel), additionalWhereExpressions = listOf(where))
            ?.execute()?.allResults()
            ?.mapNotNull { metaModel.makeCompactObject(it.toMap()) as? T }
            .orEmpty()
    }

    // endregion

    // region sorting and filters

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Items go into the menu the base class holds in optionsMenu when there is one, otherwise
        // into the menu passed in.
        val target = optionsMenu ?: menu
        if (isSortable()) {
            val current = listFragmentVM.sortMode.value
            sortOptions.forEach { option ->
                target.add(SORT_GROUP, option.id, Menu.NONE, option.title).apply {
                    setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                    // Checks the option whose id equals that of the current sortMode; with none
                    // set, no item is checked.
                    isChecked = option.id == current?.id
                }
            }
            // An exclusive checkable group: checking one sort option unchecks the others.
            target.setGroupCheckable(SORT_GROUP, true, true)
        }
        if (dynamicFilters) {
            // activeFilters also returns the filters brought by picked choices, so picking a
            // choice can add submenus once the menu is rebuilt.
            activeFilters(filters).forEach { filter ->
                val subMenu = target.addSubMenu(FILTER_GROUP, Menu.NONE, Menu.NONE, filter.title ?: filter.key)
                filter.choices.forEach { choice ->
                    subMenu.add(FILTER_GROUP, Menu.NONE, Menu.NONE, choice.key).apply {
                        isCheckable = true
                        isChecked = choice.selected
                        setOnMenuItemClickListener(FilterMenuItemClickListener(choice, this@ListFragment, subMenu, FILTER_GROUP))
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only items of the sort group match an option; every other item goes to the base class.
        val option = sortOptions.firstOrNull { it.id == item.itemId && item.groupId == SORT_GROUP }
            ?: return super.onOptionsItemSelected(item)
        // Picking the sort in use again turns its order round
        if (listFragmentVM.sortMode.value?.id == option.id) {
            // Flips the direction; a null value counts as not ascending, so it becomes true.
            listFragmentVM.sortAscending.value = listFragmentVM.sortAscending.value != true
        } else {
            // Choosing a different option keeps the current direction and changes only the key.
            listFragmentVM.sortMode.value = option
        }
        item.isChecked = true
        scope.launch { scrollToTopAfterDelay() }
        return true
    }

    private fun loadFilters() {
        scope.launch {
            val result = withContext(Dispatchers.IO) { getFiltersAsync(dataMediator, getTemplate().metaModel, true) }
            result.doOnData {
                filters = it
                // invalidateOptionsMenu makes onCreateOptionsMenu run again, this time with the
                // loaded filters.
                activity?.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Lists the objects that match the choices picked in the filters: for each filter with picked
     * choices, the object's value for the filter's key is one of them. A picked choice may bring
     * further filters, which the menu then offers.
     */
    fun updateFilters() {
        // Example: a filter with key "status" and picked choices open and closed gives status IN
        // ("open", "closed"); a filter without a key or with nothing picked adds no condition.
        val expressions = activeFilters(filters).mapNotNull { filter ->
            val key = filter.key ?: return@mapNotNull null
            val picked = filter.choices.filter { it.selected }.map { Expression.string(it.key) }
            if (picked.isEmpty()) null else Expression.property(key).`in`(*picked.toTypedArray())
        }
        // The whole list is rebuilt from the current picks on every call, so unpicking a choice
        // removes its condition.
        listFragmentVM.setFilterExpressions(expressions)
        // Rebuilding the menu shows the filters that newly picked choices bring and drops those of
        // unpicked ones.
        activity?.invalidateOptionsMenu()
        scope.launch { scrollToTopAfterDelay() }
    }

    /** The filters offered now: the server's filter columns, and those of each picked choice. */
    private fun activeFilters(filters: List<Filter>): List<Filter> = filters.filter { it.filter }.flatMap { filter ->
        listOf(filter) + activeFilters(filter.choices.filter { it.selected }.flatMap { it.filters })
    }

    // endregion

    object Keys {
        /**
         * Argument keys written by createBundle and read back in listFragmentVM and
         * shareSelection.
         */
        const val SELECTED_ITEMS = "selected_items"
        const val VIEW_MODEL_ID = "view_model_id"
        const val FILTERS = "filters"
        const val QUERY_BUILDER = "query_builder"
    }

    companion object {
        /**
         * Separate group ids keep sort items apart from filter items in the same menu, which
         * onOptionsItemSelected relies on to match only sort options.
         */
        private const val SORT_GROUP = 1
        private const val FILTER_GROUP = 2

        /**
         * The arguments of a list screen: the objects selected at first and those a query finds
         * ([selectedItems], [queryBuilder]), the id under which the selection is shared with the
         * opening screen ([viewModelId]), and the conditions the listed objects meet ([filters]).
         */
        fun createBundle(
            selectedItems: List<Parcelable>? = null,
            viewModelId: String? = null,
            filters: List<ParcelableExpression<*>>? = null,
            queryBuilder: ParcelableExpression<*>? = null
        ): Bundle = Bundle().apply {
            // Copied into an ArrayList because putParcelableArrayList takes only an ArrayList.
            selectedItems?.let { putParcelableArrayList(Keys.SELECTED_ITEMS, ArrayList(it)) }
            viewModelId?.let { putString(Keys.VIEW_MODEL_ID, it) }
            // Typed as ArrayList<Parcelable> to fit putParcelableArrayList; listFragmentVM reads
            // the list back as ParcelableExpression.
            filters?.let { putParcelableArrayList(Keys.FILTERS, ArrayList<Parcelable>(it)) }
            queryBuilder?.let { putParcelable(Keys.QUERY_BUILDER, it) }
        }
    }
}
