package com.gallaza.constellation.components.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.recyclerview.DragSwipeCallback
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSectionTagWrapper
import com.gallaza.constellation.components.viewmodels.ObjectVM
import com.gallaza.constellation.components.viewmodels.ObjectVMFactory
import com.gallaza.constellation.utils.mutableLiveDataOf
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * Base class for fragments that display information with a RecyclerView child.
 *
 * If `newObject` is true, then the
 * displayed data is from a nonexistent object, and is being edited in preparation for being
 * uploaded to the server for the first time.
 *
 * The [cancel menu item][R.id.action_cancel] calls `cancelEdit`.
 *
 * ## Developer Information
 *
 * The default [objectObserver] is registered in [onCreate] and calls [onLoadFinished] once the
 * object is available.
 *
 * You must populate [orderedRecyclerSections] with [RecyclerSection]s to get the recyclerView to
 * have items in it. To use [deferredOrderedRecyclerSections], override it and make a function that
 * returns them as the return value of the getter.
 */
abstract class ObjectFragment<T> : RecyclerViewFragment() {

    private val TAG = ObjectFragment::class.java.simpleName

    /**
     * The view model holding the observed object.
     */
    open val objectVM by lazy {
        // Scoped to the activity rather than the fragment, so every fragment with the same T
        // shares one ObjectVM. Requires an attached activity and application, otherwise the !!
        // throws.
        ViewModelProvider(appCompatActivity!!, ObjectVMFactory(appCompatActivity?.application!!, loadingStatusViewModel.loadingMap))
            .get(ObjectVM.getReifiedClass<T>(activity?.application!!))
    }

    /**
     * The Kotlin representation of a network object.
     *
     * Null unless a subclass overrides it.
     */
    open val obj: T? = null

    /**
     * The observer for this class' object in [objectVM].
     *
     * This observer will call [onLoadFinished] once a non-null value arrives. If you need to
     * change that behavior, override it with your own handler.
     */
    open val objectObserver = Observer<T> {
        if (it != null) {
            onLoadFinished(SuccessCode.SUCCESS)
        }
    }

    /**
     * Is this page adding a new object?
     */
    val newObject: Boolean by lazy {
        // Missing arguments or a missing "new_object" key both give false.
        this.arguments?.getBoolean("new_object", false) ?: false
    }

    /**
     * The single adapter for the RecyclerView.
     *
     * It is attached in [setupRecyclerView].
     *
     * Sections are usually [RecyclerSection][com.gallaza.constellation.components.recyclerview.sections.RecyclerSection]s.
     *
     * [orderedRecyclerSections] and [deferredOrderedRecyclerSections] should be lists of
     * [RecyclerSection]s for ease of use.
     *
     * @see SectionAdapter
     */
    val adapter: SectionAdapter = SectionAdapter(*ViewTypes.list)

    /**
     * This prevents out of order loading of the RecyclerView.
     *
     * The order of these sections will be the order they appear in the RecyclerView.
     *
     * You cannot load items in this variable in a Coroutine. If you need to do that, use
     * [deferredOrderedRecyclerSections], which returns its Coroutine-loaded sections as a list.
     *
     * @see SectionAdapter
     */
    protected open val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection> = LinkedHashMap()

    /**
     * The second group of sections to add to [adapter], except these are
     * [Deferred][kotlinx.coroutines.Deferred] values which suspend until the results are ready.
     * This is necessary for asynchronous operations.
     *
     * Combined with [orderedRecyclerSections], they will all be added to the [adapter] sequentially.
     *
     * When the [deferrals][kotlinx.coroutines.Deferred] are [awaited][kotlinx.coroutines.Deferred.await], use
     * [awaitAll] to get a list of [RecyclerSectionTagWrapper]s, which have tags and
     * [RecyclerSections][com.gallaza.constellation.components.recyclerview.sections.RecyclerSection].
     */
    protected open val deferredOrderedRecyclerSections: List<Deferred<RecyclerSectionTagWrapper>> = emptyList()

    /**
     * Title from the `title` argument, falling back to the current destination's label.
     */
    override val toolbarTitle: LiveData<String>? by lazy {
            mutableLiveDataOf(
                this.findNavController().currentDestination.let { currentDestination ->
                    this.arguments?.getString("title", currentDestination?.label?.toString() ?: "")
                }
            )
    }

    /**
     * Apply [adapter] to the [recyclerView], if it is applicable.
     */
    private fun setupRecyclerView() {
        // Reattaches only when another adapter is set or the layout manager is missing, so a
        // resume with both in place keeps the current layout manager and its scroll state.
        if (recyclerView?.adapter != adapter || recyclerView?.layoutManager == null) {
            recyclerView?.adapter = adapter
            recyclerView?.layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * Counts sections, not items: a fragment with sections that hold no rows is not empty.
     */
    override fun isEmpty(): Boolean = adapter.sectionsMap.isEmpty()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with the fragment as lifecycle owner, so delivery stops once the fragment is
        // destroyed; the view model belongs to the activity, so its value survives fragment
        // re-creation.
        this.objectVM.obj.observe(this, objectObserver)
    }

    /**
     * Add the cancel menu on the object edit screen.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        if (isEditFragment) {
            // Inflates into optionsMenu, not the menu passed in, so the cancel item appears only
            // where optionsMenu refers to that menu.
            inflater.inflate(R.menu.cancel, optionsMenu)
        }
    }

    /**
     * This function runs after the object has been loaded.
     *
     * It performs the coroutine actions to set up asynchronous sections, and triggers other UI
     * actions.
     */
    override fun onLoadFinished(successCode: SuccessCode) {
        super.onLoadFinished(successCode)

        setupRecyclerView()

        // Sections are added inside the coroutine, so onLoadFinished returns before they exist;
        // anything that reads adapter contents must wait for this block.
        scope.launch {
            // Standard sections
            for ((k, v) in orderedRecyclerSections) {
                // Skips sections already in the adapter, because onLoadFinished runs on every
                // non-null value the observer receives, and re-adding would duplicate rows.
                if (adapter.hasSection(v))
                    continue

                adapter.addSection(k, v)
            }

            // Deferred sections
            for (rsBlock in deferredOrderedRecyclerSections.awaitAll()) {
                // A wrapper whose section is null is skipped. Deferred sections are added only
                // after every deferral completes, always after the standard sections and in list
                // order.
                if(rsBlock.section != null && !adapter.hasSection(rsBlock.section!!)) {
                    adapter.addSection(rsBlock.tag, rsBlock.section!!)
                }
            }

            // Update
            adapter.updateSectionsState()

            // Set only after all sections are added, since the fixed-size hint assumes adapter
            // changes do not resize the RecyclerView.
            recyclerView?.setHasFixedSize(true)
            adapter.itemTouchHelper = ItemTouchHelper(DragSwipeCallback(adapter))

            updateEmptyView()
        }

        // Runs at once with whatever sections already exist, then again inside the coroutine once
        // all sections are added, so the empty view is right both before and after the async load.
        updateEmptyView()
    }

    /**
     * Handle selection of navigation menu items.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_cancel -> {
                cancelEdit()
                true
            }
            R.id.action_save -> {
                saveEdit()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    public override fun onResume() {
        super.onResume()
        setupRecyclerView()
    }

    override fun shouldCancelEdit(): Boolean {
        // An edit with no obj, including the base default of null, always counts as cancelable.
        return super.shouldCancelEdit() || obj == null
    }

    open override fun hasFAB(): Boolean {
        return false
    }

}
