/*
 * Shows a paged list of Listable, Identifiable items as two-line text rows with a sync-state icon.
 * DiffUtil treats rows with the same id as the same item and rebinds them when either text or the
 * dirty flag changes. onBindViewHolder builds each row through makeRecyclerItem and makeIcon,
 * which subclasses may override along with layoutRes. Taps go either to the selection callback or,
 * while action mode is enabled, to actionModeCallback.
 */
package com.gallaza.constellation.components.recyclerview.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.OnItemSelectedCallback
import com.gallaza.constellation.components.models.CompactObject
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ActionModeCallback
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.interfaces.ActionModeAdapter
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.viewholders.BaseItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.TextItemVH
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

/**
 * A standard adapter using PagedList instances.  Displays TextRIs containing a listItemPrimaryText
 * string.  Tapping an item causes a callback to an instance of [onItemSelectedCallback] being called.
 * Note that this can only be used with types of [T] that implement both the [Listable] and [Identifiable]
 * interfaces.
 */
open class CursorAdapter<T>(private val onItemSelectedCallback: OnItemSelectedCallback<T>): PagedListAdapter<T, RecyclerView.ViewHolder> (
    object : DiffUtil.ItemCallback<T>() {
        /**
         * Any change in either text or in the dirty flag counts as a change. For items that are
         * not CompactObject, both sides give null, so only the texts decide.
         */
        override fun areContentsTheSame(oldItem: T, newItem: T) : Boolean {
            return when {
                oldItem.listItemPrimaryText != newItem.listItemPrimaryText -> false
                oldItem.listItemSecondaryText != newItem.listItemSecondaryText -> false
                (oldItem as? CompactObject<*>)?.isDirty != (newItem as? CompactObject<*>)?.isDirty -> false
                else -> true
            }
        }

        /**
         * Identity is the id alone, so an edited item that keeps its id is handled as an update
         * rather than a remove and insert.
         */
        override fun areItemsTheSame(oldItem: T, newItem: T) : Boolean {
            val old = oldItem as Identifiable
            val new = newItem as Identifiable
            return old.id == new.id
        }

    }
), ActionModeAdapter where T: Listable, T : Identifiable {
    // Stays null until the owner sets it. While it is null, taps always go to
    // onItemSelectedCallback and long presses are only consumed.
    var actionModeCallback: ActionModeCallback? = null

    open val layoutRes: Int = R.layout.list_item_text

    // Only CompactObject rows get the not-synced icon, and a null isDirty counts as not synced.
    // All other types get Icon.Blank.
    open fun makeIcon(obj: Listable): Icon {
        return when {
            obj is CompactObject<*> ->
                Icon.Builder()
                .resource(R.drawable.selector_ic_not_synced)
                .tint(R.color.selector_ic_not_synced)
                .stateNotSynced(obj.isDirty ?: true)
                .build()
            else -> Icon.Blank
        }
    }

    open fun makeRecyclerItem(
        obj: T,
        viewHolder: RecyclerView.ViewHolder
    ): RecyclerItem =
        TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
            .primary(obj.listItemPrimaryText ?: "")
            .onClickListener {
                // While action mode is enabled, a tap toggles selection of the row at the holder's
                // current adapter position instead of selecting the item.
                when {
                    actionModeCallback?.isEnabled == true -> {
                        actionModeCallback?.addOrRemoveSelectedItems(it.context, viewHolder.adapterPosition)
                    }
                    else -> onItemSelectedCallback.onItemSelected(obj)
                }
            }
            .onLongClickListener {
                // Starts action mode and selects this row only when the callback is set up. The
                // listener returns true either way, so the long press is consumed.
                if (actionModeCallback?.isSetup == true) {
                    actionModeCallback?.toggleActionMode(true)
                    actionModeCallback?.addOrRemoveSelectedItems(viewHolder.itemView.context, viewHolder.adapterPosition)
                }
                true
            }
            .secondary(StringUtils.defaultString(obj.listItemSecondaryText))
            .icon(makeIcon(obj))
            .selectable(obj.enabled())
            .showIfBlank(true)
            .enabled(obj.enabled())
            .build()

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Rows are filled through BaseItemVH. Any other holder is logged and left unbound.
        if (viewHolder !is BaseItemVH) {
            Timber.e("ViewHolder ${viewHolder.javaClass.simpleName} is not an instance of BaseItemVH")
            return
        }

        // getItem gives null for a missing item or on any exception. In that case the row keeps
        // its old content and the problem is logged.
        getItem(position)?.let { obj ->
            makeRecyclerItem(obj, viewHolder).let { recyclerItem ->
                if (obj == null) Timber.w("Continued anyway despite null obj for position $position")
                viewHolder.fillViews(recyclerItem)
                viewHolder.itemView.setOnClickListener(recyclerItem.onClickListener)
                viewHolder.itemView.setOnLongClickListener(recyclerItem.onLongClickListener)
                // Runs on every bind so that a recycled holder does not keep the selected state of
                // an earlier row.
                if (this.actionModeCallback?.isSetup == true) updateRecyclerItemForActionMode(viewHolder, position)
                viewHolder.binding?.executePendingBindings()
                if (position == 0) {
                    viewHolder.divider?.visibility = View.INVISIBLE
                }
            }
        } ?: Timber.e("Null obj in list for position $position")

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Every view type gets a TextItemVH inflated from layoutRes.
        return TextItemVH(androidx.databinding.DataBindingUtil.inflate<androidx.databinding.ViewDataBinding>(layoutInflater, this@CursorAdapter.layoutRes, parent, false).root)
    }

    // Sets both the row view and its icon to the callback's selection state for position i. With
    // no callback, the state is false.
    open fun updateRecyclerItemForActionMode(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val isSelected = this.actionModeCallback?.isSelected(i) ?: false
        viewHolder.itemView.isSelected = isSelected
        (viewHolder as? BaseItemVH)?.icon?.isSelected = isSelected
    }

    // Made public, and returns null instead of throwing on any exception, for example for a
    // position outside the current list.
    public override fun getItem(position: Int): T? {
        return try {
            super.getItem(position)
        } catch (e: Exception) {
            null
        }
    }
}
