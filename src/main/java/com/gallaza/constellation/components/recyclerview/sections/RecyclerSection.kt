/*
 * Wraps a list of RecyclerItem rows as one section of the sectioned adapter. The Builder gathers
 * the rows, header, footer, empty and failed texts and their layouts, and parameters() turns the
 * layouts into the SectionParameters of the base Section. Every row that joins through the section
 * gets it as its section, which lets rows and holders reach the adapter. The state is EMPTY only
 * while the list is empty and an empty text exists. updateState recomputes it and must run after
 * the list changes; the notifying methods run it themselves.
 */
package com.gallaza.constellation.components.recyclerview.sections

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.ActionModeCallback
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.interfaces.ActionModeAdapter
import com.gallaza.constellation.components.recyclerview.items.FooterItem
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.StateEmptyItem
import com.gallaza.constellation.components.recyclerview.viewholders.BaseItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.HeaderVH
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * A section of a [SectionAdapter]: an optional header, its rows ([list]) and an optional footer.
 * A section without rows shows its empty text instead, when it has one. Each row is drawn by the
 * view holder and layout of its own row kind ([RecyclerItem.type]).
 *
 * The add and remove methods change [list] only; the caller tells the adapter. [update],
 * [addOrUpdate], [addNewItem] and [removeBlankItems] tell the adapter themselves.
 */
class RecyclerSection private constructor(builder: Builder) : Section(builder.parameters()), ActionModeAdapter {

    /**
     * hasSection is asked of it whether it holds this section; until then the notifying methods
     * send it nothing.
     */
    val adapter: SectionAdapter = builder.adapter

    /** The rows. An ArrayList handed to the builder is this list, so rows added to it later show too. */
    val list: MutableList<RecyclerItem> = builder.list

    val headerItem: HeaderItem? = builder.headerItem

    private val footerItem: FooterItem? = builder.footerItem

    /**
     * Also decides updateState: without it, an empty section stays LOADED and shows only its
     * header and footer.
     */
    private val emptyItem: StateEmptyItem? = builder.emptyItem

    /**
     * Shown only while the state is FAILED, which updateState never sets.
     */
    private val failedItem: StateEmptyItem? = builder.failedItem

    private var selectionCallback: ActionModeCallback? = null

    /** Multi-selection of this section's rows, if the section offers it. */
    val actionModeCallback: ActionModeCallback?
        get() = selectionCallback

    /**
     * Rows handed in through the builder get their section here, and a list that starts empty
     * shows the empty text at once.
     */
    init {
        headerItem?.section = this
        list.forEach { it.section = this }
        updateState()
    }

    fun setActionModeCallback(actionModeCallback: ActionModeCallback?) {
        selectionCallback = actionModeCallback
    }

    // region rows

    override fun getContentItemsTotal(): Int = list.size

    fun getItem(index: Int): RecyclerItem = list[index]

    /** The position of the first row with this tag, or -1. */
    fun indexOf(tag: String): Int = list.indexOfFirst { it.tag == tag }

    /**
     * The row gets this section before it joins the list, so it can reach the adapter once it is
     * bound.
     */
    fun addItem(item: RecyclerItem) {
        item.section = this
        list.add(item)
    }

    fun addItem(index: Int, item: RecyclerItem) {
        item.section = this
        list.add(index, item)
    }

    /**
     * The state is not recomputed here, so a section emptied this way stays LOADED until
     * updateState runs.
     */
    fun removeItem(item: RecyclerItem) {
        list.remove(item)
    }

    fun removeItem(index: Int) {
        list.removeAt(index)
    }

    /** Adds the row at the end and shows it. */
    fun addNewItem(item: RecyclerItem) {
        addItem(item)
        // A shown section is told of the one row inserted at the last index. A hidden one only
        // updates its state, which also lets a first row replace the empty text.
        if (isShown()) adapter.notifyItemInsertedInSection(this, list.lastIndex) else updateState()
    }

    /** Replaces the row with the same tag, or adds the row at the end when there is none. */
    fun addOrUpdate(item: RecyclerItem) {
        // Example: with rows tagged a and b, a row tagged b replaces index 1 and that position is
        // refreshed; a row tagged c gives -1 and is added at index 2.
        val index = indexOf(item.tag)
        if (index < 0) {
            addNewItem(item)
        } else {
            item.section = this
            list[index] = item
            if (isShown()) adapter.notifyItemChangedInSection(this, index) else updateState()
        }
    }

    /** Replaces all rows with the [RecyclerItem]s of [items] and shows them. */
    fun update(items: List<*>) {
        // Entries that are not RecyclerItems are dropped, so [row, "x", null] becomes [row].
        val newItems = items.filterIsInstance<RecyclerItem>()
        newItems.forEach { it.section = this }
        // Clearing and refilling keeps the same list object, so a caller's ArrayList shared
        // through the builder sees the new rows.
        list.clear()
        list.addAll(newItems)
        updateState()
        // The whole adapter is refreshed, even while the section is hidden, but only once the
        // section has been added.
        if (adapter.hasSection(this)) adapter.notifyDataSetChanged()
    }

    /** Removes the blank rows that are not to be shown when blank. */
    fun removeBlankItems() {
        // removeAll returns true only when a row was removed, so nothing is refreshed when no row
        // is blank.
        if (list.removeAll { it.isBlank && !it.showIfBlank }) {
            updateState()
            if (adapter.hasSection(this)) adapter.notifyDataSetChanged()
        }
    }

    override fun notifyItemChanged(position: Int) {
        // Positions outside the rows are ignored, such as 5 in a section of 3 rows, and so are all
        // positions of a hidden section.
        if (isShown() && position in list.indices) adapter.notifyItemChangedInSection(this, position)
    }

    /** Shows the empty text while there are no rows, when the section has one. */
    fun updateState() {
        // Never gives LOADING or FAILED, so a call also ends a FAILED state set elsewhere.
        state = if (list.isEmpty() && emptyItem != null) State.EMPTY else State.LOADED
    }

    /**
     * Both checks are needed: a section not yet in the adapter has no positions to notify, and a
     * hidden one shows no rows.
     */
    private fun isShown() = adapter.hasSection(this) && isVisible

    // endregion

    // region view holders

    override fun getItemViewType(position: Int): CustomViewType = list[position].type

    /**
     * Holders that are not a BaseItemVH are left as they are.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? BaseItemVH)?.fillViews(this, position)
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder = HeaderVH(view)

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        // The title is resolved against the holder's context before the holder fills in its views.
        val header = headerItem ?: return
        header.resolveTitle(holder.itemView.context)
        (holder as? HeaderVH)?.fillViews(header)
    }

    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder) {
        setText(holder, footerItem?.text)
    }

    override fun onBindEmptyViewHolder(holder: RecyclerView.ViewHolder) {
        setText(holder, emptyItem?.text)
    }

    override fun onBindFailedViewHolder(holder: RecyclerView.ViewHolder) {
        setText(holder, failedItem?.text)
    }

    /**
     * Looks for the standard text1 view, and a layout without one is left as it is. A null or
     * empty text hides the view, as with the blank footer().
     */
    private fun setText(holder: RecyclerView.ViewHolder, text: String?) {
        holder.itemView.findViewById<TextView>(android.R.id.text1)?.apply {
            this.text = text
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    // endregion

    companion object {
        /** Removes from [items] the blank rows that are not to be shown when blank. */
        fun removeBlankItems(items: ArrayList<RecyclerItem>) {
            // Uses the same test as the instance method, for a plain list that no section holds
            // yet; nothing is notified.
            items.removeAll { it.isBlank && !it.showIfBlank }
        }
    }

    /**
     * Builds a section whose rows use [itemLayout] unless their row kind names a layout.
     */
    class Builder(val adapter: SectionAdapter, @LayoutRes private val itemLayout: Int) {
        internal var list: MutableList<RecyclerItem> = ArrayList()
        internal var headerItem: HeaderItem? = null
        internal var footerItem: FooterItem? = null
        internal var emptyItem: StateEmptyItem? = null
        internal var failedItem: StateEmptyItem? = null
        /**
         * A layout left null is left out of the section parameters, so the base section shows no
         * view of that kind.
         */
        @LayoutRes private var headerLayout: Int? = null
        @LayoutRes private var footerLayout: Int? = null
        @LayoutRes private var emptyLayout: Int? = null
        @LayoutRes private var failedLayout: Int? = null

        /** The header; a null header leaves the section without one. */
        fun header(headerItem: HeaderItem?, @LayoutRes headerViewType: Int) = apply {
            this.headerItem = headerItem
            // Takes the layout only together with a header, so a null header registers no header
            // layout.
            this.headerLayout = headerItem?.let { headerViewType }
        }

        fun footer(footerItem: FooterItem, @LayoutRes footerViewType: Int) = apply {
            this.footerItem = footerItem
            this.footerLayout = footerViewType
        }

        /** A footer without text, closing the section's card. */
        fun footer() = footer(FooterItem(""), R.layout.list_section_footer_cardview)

        fun empty(emptyItem: StateEmptyItem, @LayoutRes emptyViewType: Int) = apply {
            this.emptyItem = emptyItem
            this.emptyLayout = emptyViewType
        }

        /** Says "no [pluralName]" while the section has no rows (nothing without a context). */
        fun empty(context: Context?, @StringRes pluralName: Int = R.string.state_default_plural_item_name) = apply {
            // Without a context nothing is set, so the section never switches to EMPTY.
            context?.let {
                empty(StateEmptyItem(it.getString(R.string.state_empty_section, it.getString(pluralName))),
                    R.layout.list_section_state_empty)
            }
        }

        /** Says the [pluralName] could not be loaded, while the section has failed. */
        fun failed(context: Context?, @StringRes pluralName: Int) = apply {
            // Without a context neither the failed text nor its layout is set.
            context?.let {
                failedItem = StateEmptyItem(it.getString(R.string.state_failed_section, it.getString(pluralName)))
                failedLayout = R.layout.list_section_state_empty
            }
        }

        /**
         * The rows. The section keeps an ArrayList handed to it as its very list (so rows added to
         * it later show too), and a copy of any other list.
         */
        @Suppress("UNCHECKED_CAST")
        fun list(list: List<*>) = apply {
            // An ArrayList is kept as the section's list without filtering. Any other list is
            // copied with only its RecyclerItems, so listOf(row, "x") becomes a new list holding
            // row.
            this.list = list as? ArrayList<RecyclerItem> ?: ArrayList(list.filterIsInstance<RecyclerItem>())
        }

        internal fun parameters(): SectionParameters = SectionParameters.builder()
            .itemResourceId(itemLayout)
            .apply {
                headerLayout?.let { headerResourceId(it) }
                footerLayout?.let { footerResourceId(it) }
                emptyLayout?.let { emptyResourceId(it) }
                failedLayout?.let { failedResourceId(it) }
            }
            .build()

        fun build() = RecyclerSection(this)
    }
}
