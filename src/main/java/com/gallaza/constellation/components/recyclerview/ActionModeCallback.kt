package com.gallaza.constellation.components.recyclerview

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.interfaces.ActionModeAdapter
import com.gallaza.constellation.ui.interfaces.FABActivity

/**
 * Tracks the selected adapter positions of a list in action mode. With actionModeMenu 0 no action
 * mode can be created, so isSetup is false.
 */
class ActionModeCallback(
    private val activity: AppCompatActivity,
    private val actionModeAdapter: ActionModeAdapter? = null,
    private val fabActivity: FABActivity? = null,
    private val onActionItemClicked: (mode: ActionMode?, item: MenuItem?, callback: ActionModeCallback) -> Boolean,
    private val actionModeMenu: Int
) : ActionMode.Callback {

    var isEnabled: Boolean = false
        private set
    val selectedItems: ArrayList<Int> = arrayListOf()
    private var actionMode: ActionMode? = null

    // Callbacks

    /**
     * Called to refresh an action mode's action menu whenever it is
     * invalidated.
     * Return true if the menu or action mode was updated, false
     * otherwise.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    /**
     * Called to report a user click on an action button.
     * Return true if this callback handled the event, false if the
     * standard MenuItem invocation should continue.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return this.onActionItemClicked.invoke(mode, item, this)
    }

    /**
     * When an Activity creates an {@link ActionMode} for a {@link Callback},
     * the action mode will have a menu inflate into the {@code action mode} for interaction.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // A 0 menu resource means none was given, so the action mode is refused and the FAB is
        // left visible.
        if (actionModeMenu == 0) return false
        val inflater = mode.menuInflater
        inflater.inflate(this.actionModeMenu, menu)
        fabActivity?.fab?.hide()
        return true
    }

    /**
     * Called when an action mode is about to be exited and destroyed.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        // Runs on every exit, including the system back button, so the selection is cleared and
        // the FAB shown again even when finishActionMode was never called.
        isEnabled = false
        deselectAllItems()
        fabActivity?.fab?.show()
    }

    // Methods

    /**
     * Starts or finishes the {@code action mode}.
     */
    fun toggleActionMode(enabled: Boolean = !isEnabled) {
        // The default argument flips the current state. Disabling only asks the mode to finish,
        // and the clearing happens in onDestroyActionMode.
        isEnabled = enabled
        if (enabled) enableActionMode()
        else finishActionMode()
    }

    /**
     * Adds or removes an item position from {@link selectedItems} depending
     * on whether or not it's already present, and notifies the adapter
     * that the item at the given position has changed.
     */
    fun addOrRemoveSelectedItems(context: Context, position: Int) {
        when {
            // A position is either added or removed, so the list never holds duplicates. Removing
            // the last one ends action mode instead of showing a count of 0.
            !selectedItems.contains(position) -> {
                selectedItems.add(position)
                actionModeAdapter?.notifyItemChanged(position)
                setActionModeCount(context, selectedItems.size)
            }
            else -> {
                // remove is given an Int, which Kotlin resolves to remove(element) here, so it
                // drops the value and not the index.
                selectedItems.remove(position)
                actionModeAdapter?.notifyItemChanged(position)
                when {
                    selectedItems.size == 0 -> toggleActionMode(false)
                    else -> setActionModeCount(context, selectedItems.size)
                }
            }
        }
    }

    /**
     * Returns whether or not the item at the given position is present
     * in {@link selectedItems}.
     */
    fun isSelected(position: Int): Boolean {
        return selectedItems.contains(position)
    }

    /**
     * Returns the selected items list as a <List>
     */
    fun getSelectedItems(): List<Int> {
        // Returns the same mutable list, not a copy, so later selection changes show through it.
        return selectedItems
    }

    val isSetup: Boolean
        get() {
            if (actionModeMenu == 0) return false
            return true
        }

    private fun deselectAllItems() {
        // Each position is removed before the adapter is notified, so a rebind that checks
        // isSelected sees it as unselected.
        while (selectedItems.size > 0) {
            val item = selectedItems[0]
            selectedItems.removeAt(0)
            actionModeAdapter?.notifyItemChanged(item)
        }
    }

    private fun enableActionMode() {
        isEnabled = true
        // startSupportActionMode may return null, in which case setActionModeCount and
        // finishActionMode do nothing.
        actionMode = activity?.startSupportActionMode(this)
    }

    private fun finishActionMode() {
        actionMode?.finish()
    }

    private fun setActionModeCount(context: Context, count: Int) {
        // The string resource is expected to hold one integer format slot. For example, 3 selected
        // items fill the count with 3.
        actionMode?.title =
            String.format(
                context.getString(
                    R.string.multi_select_count
                ), count
            )
    }
}
