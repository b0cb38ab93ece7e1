/*
 * Presents each item as a checkbox row whose checked state stays in step with a shared
 * selected-items list. makeRecyclerItem gives each item a Boolean LiveData that watches
 * selectedItems and, when the user toggles it, adds or removes the item there, then nests that
 * toggle in a CheckboxRI2 row. Observers are tracked per view holder so rebinding a holder drops
 * its previous one, and all tracked observers are removed from selectedItems when the adapter
 * leaves its RecyclerView.
 */
package com.gallaza.constellation.components.recyclerview.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.ObservableList
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.OnItemSelectedCallback
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.interfaces.ActionModeAdapter
import com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI
import com.gallaza.constellation.components.recyclerview.items.CheckboxRI2
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.viewholders.TextItemVH
import dev.percula.ktx.listlivedata.ListLiveData

open class SelectableListAdapter<T>(
    val multiSelectable: Boolean = true,
    val selectedItems: ListLiveData<T>?
) : CursorAdapter<T>(object : OnItemSelectedCallback<T> {
    /**
     * Selection goes through each row's checked state instead, so the base adapter's callback does
     * nothing.
     */
    override fun onItemSelected(obj: T) {}
}),
    ActionModeAdapter where T : Listable, T : Identifiable {

    // Every observer this adapter currently has registered on selectedItems, kept so they can be
    // removed together on detach.
    val observers = mutableListOf<Observer<in ObservableList<T>>>()

    // The observer last registered for each view holder, replaced when that holder is bound again.
    private val holderObservers = mutableMapOf<RecyclerView.ViewHolder, Observer<in ObservableList<T>>>()

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // observeForever registrations are not tied to a lifecycle, so without this they would
        // keep updating rows after the adapter is gone.
        observers.forEach {
            selectedItems?.removeObserver(it)
        }
    }

    override fun makeRecyclerItem(obj: T, viewHolder: RecyclerView.ViewHolder): RecyclerItem {
        val ri = BinaryToggleRI.Builder(ViewTypes.CHECKBOX_STANDALONE_ITEM)
            .enabled(obj.enabled())
            .editable(obj.enabled())
            .build()
        // Checked state mirrors whether the item is present in selectedItems
        ri.setChecked(object : MutableLiveData<Boolean>() {
            val observer by lazy {
                Observer<ObservableList<T>?> { list ->
                    val selected = list?.any { it.id == obj.id } ?: false
                    if (selected != value) {
                        postValue(selected)
                        // Calling super.setValue skips the override below, so reflecting an
                        // outside change never writes back into selectedItems.
                        super.setValue(selected)
                    }
                }
            }

            init {
                // Every built item registers an observer and drops the one its view holder had
                // before, so the observers list holds one per bound holder until detach.
                holderObservers.put(viewHolder, observer)?.let {
                    selectedItems?.removeObserver(it)
                    observers.remove(it)
                }
                observers.add(observer)
                selectedItems?.observeForever(observer)
            }

            // Checking or unchecking the box selects or unselects the item; a list that is not
            // multi-selectable keeps only the item checked last.
            override fun setValue(value: Boolean?) {
                super.setValue(value)
                // With no selected list the checkbox value still changes, but nothing is recorded.
                val list = selectedItems?.value ?: return
                val selected = list.any { it.id == obj.id }
                if (value == true && !selected) {
                    // Single-select example: with [A] selected, checking B clears the list and
                    // leaves [B].
                    if (!multiSelectable) list.clear()
                    list.add(obj)
                } else if (value == false && selected) {
                    // Removes every entry with this id, including duplicates.
                    list.removeAll { it.id == obj.id }
                }
            }
        })
        return CheckboxRI2.Builder(ViewTypes.CHECKBOX_ITEM_2)
            .primary(obj.listItemPrimaryText)
            .secondary(obj.listItemSecondaryText ?: "")
            .checkbox(ri)
            .showIfBlank(true)
            .enabled(obj.enabled()).build()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mInflater: LayoutInflater = LayoutInflater.from(parent.context)
        // viewType is ignored; every row is inflated from layoutRes with data binding and held by
        // a TextItemVH.
        val view: View = androidx.databinding.DataBindingUtil.inflate<androidx.databinding.ViewDataBinding>(mInflater, layoutRes, parent, false).root
        return TextItemVH(view)
    }

    @LayoutRes
    override val layoutRes = R.layout.list_item_checkbox_2
}
