/*
 * SectionAdapter extends the sectioned adapter so that each overridden notify method first
 * refreshes a RecyclerSection's state through updateState and then forwards to the parent. Inserts
 * and removals that move a section into or out of the LOADED state are reported as changes, so the
 * row count the view expects stays consistent. Each tag-based overload looks up the section and
 * delegates to its section-based overload, which keeps the state handling in one place. The class
 * also finds RecyclerItems by absolute adapter position, removes and moves items across sections,
 * and keeps an ItemTouchHelper attached to whichever RecyclerView currently holds the adapter.
 */
package com.gallaza.constellation.components.recyclerview.adapters

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class SectionAdapter : SectionedRecyclerViewAdapter {

    /**
     * Set by onAttachedToRecyclerView and cleared by onDetachedFromRecyclerView; the
     * itemTouchHelper setter reads it.
     */
    var recyclerView: RecyclerView? = null
    /**
     * If the helper is assigned before the adapter is attached, the setter attaches it to null,
     * and onAttachedToRecyclerView attaches it to the real view later.
     */
    var itemTouchHelper: ItemTouchHelper? = null
    set(value){
        value?.attachToRecyclerView(recyclerView)
        field = value
    }
    var lifecycleOwner: LifecycleOwner? = null
    constructor() : super()
    constructor(vararg customViewType: CustomViewType) : super(*customViewType)

    override fun addSection(tag: String, section: Section) {

        (section as? RecyclerSection)?.updateState()
        // The state is refreshed before the parent registers the section, so the section already
        // reports its current state when it is first counted.
        super.addSection(tag, section)
    }

    /**
     * Converts an absolute adapter position into a section and an in-section index. It returns
     * null for header or footer rows, for sections that are not RecyclerSections, and when
     * resolving the position throws; that last case is logged first.
     */
    fun getItem(absoluteIndex: Int): RecyclerItem? {
        try {
            val section = getSectionForPosition(absoluteIndex)
            val index = getPositionInSection(absoluteIndex)
            return if (index < 0 || index >= section.getContentItemsTotal()) {
                null  // We got index of sectionHeader or footer
            } else {
                (section as? RecyclerSection)?.getItem(index)
            }
        }
        catch (e: Exception)
        {
            Log.e("SectionAdapter", "Error getting item at index $absoluteIndex")
            return null
        }

    }

    fun hasSection(section: Section): Boolean {
        return sectionsMap.containsValue(section)
    }

    fun hasSection(tag: String): Boolean {
        return sectionsMap.containsKey(tag)
    }

    override fun notifyItemChangedInSection(tag: String, position: Int) {
        // Resolves the tag and delegates so the state refresh happens in the section overload.
        notifyItemChangedInSection(getSection(tag), position)
    }

    override fun notifyItemChangedInSection(
        section: Section,
        position: Int
    ) {
        (section as? RecyclerSection)?.updateState()
        super.notifyItemChangedInSection(section, position)
    }

    override fun notifyItemInsertedInSection(tag: String, position: Int) {
        notifyItemInsertedInSection(getSection(tag), position)
    }

    override fun notifyItemInsertedInSection(
        section: Section,
        position: Int
    ) {
        // The old state must be read before updateState. In the rule below, a section that was not
        // LOADED shows one state view row, and the first inserted item takes that row, so it is
        // reported as a change at the same position.
        val wasLoaded = (section.state == Section.State.LOADED)
        val isRecycler = section is RecyclerSection

        (section as? RecyclerSection)?.updateState()

        if (!wasLoaded) {
            super.notifyItemChangedInSection(section, position)
        } else {
            super.notifyItemInsertedInSection(section, position)
        }
        // After the notification, the inserted item is flagged to request focus. This only happens
        // for RecyclerSections.
        if (isRecycler)
        {
            (section as RecyclerSection).getItem(position).requestFocus = true
        }
    }

    override fun notifyItemRangeChangedInSection(tag: String, positionStart: Int, itemCount: Int) {
        notifyItemRangeChangedInSection(getSection(tag), positionStart, itemCount)
    }

    override fun notifyItemRangeChangedInSection(
        section: Section,
        positionStart: Int,
        itemCount: Int
    ) {
        (section as? RecyclerSection)?.updateState()
        super.notifyItemRangeChangedInSection(section, positionStart, itemCount)
    }

    override fun notifyItemRangeChangedInSection(
        tag: String,
        positionStart: Int,
        itemCount: Int,
        payload: Any
    ) {
        notifyItemRangeChangedInSection(getSection(tag), positionStart, itemCount, payload)
    }

    override fun notifyItemRangeChangedInSection(
        section: Section,
        positionStart: Int,
        itemCount: Int,
        payload: Any
    ) {
        (section as? RecyclerSection)?.updateState()
        super.notifyItemRangeChangedInSection(section, positionStart, itemCount, payload)
    }

    override fun notifyItemRangeInsertedInSection(tag: String, positionStart: Int, itemCount: Int) {
        notifyItemRangeInsertedInSection(getSection(tag), positionStart, itemCount)
    }

    override fun notifyItemRangeInsertedInSection(
        section: Section,
        positionStart: Int,
        itemCount: Int
    ) {
        val wasLoaded = (section.state == Section.State.LOADED)
        (section as? RecyclerSection)?.updateState()
        // Same rule as the single insert: leaving a non-LOADED state turns the one state view into
        // the first item, which is reported as a change; the other items are inserted after it.
        if (!wasLoaded) {
            super.notifyItemChangedInSection(section, positionStart)
            // Example: three items arrive at position 0 in a section that was not LOADED. The code
            // reports a change at 0 and an insert of 2 items starting at 1.
            if (itemCount > 1) super.notifyItemRangeInsertedInSection(section, positionStart + 1, itemCount - 1)
        } else {
            super.notifyItemRangeInsertedInSection(section, positionStart, itemCount)
        }
    }

    override fun notifyItemRangeRemovedFromSection(tag: String, positionStart: Int, itemCount: Int) {
        notifyItemRangeRemovedFromSection(getSection(tag), positionStart, itemCount)
    }

    override fun notifyItemRangeRemovedFromSection(
        section: Section,
        positionStart: Int,
        itemCount: Int
    ) {
        (section as? RecyclerSection)?.updateState()
        // A hidden section shows no rows, so a removal in it is not reported to the view.
        if (section.isVisible) super.notifyItemRangeRemovedFromSection(
            section,
            positionStart,
            itemCount
        )
    }

    override fun notifyItemRemovedFromSection(tag: String, position: Int) {
        notifyItemRemovedFromSection(getSection(tag), position)
    }

    override fun notifyItemRemovedFromSection(
        section: Section,
        position: Int
    ) {
        // Captured before updateState so the old state can be compared with the refreshed one
        // below.
        val wasLoaded = (section.state == Section.State.LOADED)
        (section as? RecyclerSection)?.updateState()
        // The last item giving way to the empty view keeps the row count: a change, not a removal.
        if (section.isVisible) {
            if (wasLoaded && section.state != Section.State.LOADED) super.notifyItemChangedInSection(section, position)
            else super.notifyItemRemovedFromSection(section, position)
        }
    }

    /**
     * Takes an absolute index and ignores header or footer rows. The removal is reported at that
     * absolute index through notifyItemRemoved, and the section's state is refreshed after the
     * notification.
     */
    fun removeItem(index: Int) {
        val section = getSectionForPosition(index)
        val sectionIndex = getPositionInSection(index)
        if (sectionIndex < 0 || sectionIndex >= section.getContentItemsTotal()) return
        if (section is RecyclerSection)
        {
            section.removeItem(sectionIndex)
            notifyItemRemoved(index)
            section.updateState()
        }

    }

    /**
     * Both positions are absolute adapter positions. It returns false when there is no
     * RecyclerItem at fromPosition, or when either in-section index falls outside the content
     * range.
     */
    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        val item = getItem(fromPosition)
        item?.let {
            val fromSection = getSectionForPosition(fromPosition)
            val fromSectionPos = getPositionInSection(fromPosition)
            if (fromSectionPos < 0 || fromSectionPos >= fromSection.getContentItemsTotal()) return false
            val toSection = getSectionForPosition(toPosition)
            val isMovingIntoEmptySection = (toSection.getContentItemsTotal() == 0)
            val toSectionPos = getPositionInSection(toPosition)
            // An empty target section accepts any non-negative position
            if (toSectionPos < 0 || (toSection.getContentItemsTotal() >= 1 && toSectionPos >= toSection.getContentItemsTotal())) return false
            // The item is removed from the source list before it is inserted into the target list.
            // For a move within one section, toSectionPos therefore indexes the list as it is
            // after the removal.
            if (fromSection is RecyclerSection) fromSection.list?.removeAt(fromSectionPos)
            if (toSection is RecyclerSection) toSection.list?.add(toSectionPos, item)

            (toSection as? RecyclerSection)?.updateState()
            (fromSection as? RecyclerSection)?.updateState()

            // Both sections' states are refreshed before notifying. When the target section was
            // empty, the move is reported only as a removal from the source section.
            if (!isMovingIntoEmptySection)
                notifyItemMoved(fromPosition, toPosition)
            else
                notifyItemRemovedFromSection(fromSection, fromSectionPos)
            return true
        }
        return false

    }

    /**
     * Refreshes the state of every registered RecyclerSection; sections of other types are
     * skipped.
     */
    fun updateSectionsState() {
        for (i in sectionsMap.values)
            (i as? RecyclerSection)?.updateState()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Stored so that a helper assigned later through the setter attaches to this view.
        this.recyclerView = recyclerView
        itemTouchHelper?.attachToRecyclerView(recyclerView)
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        // Detaching the helper keeps it from acting on a view the adapter no longer belongs to.
        itemTouchHelper?.attachToRecyclerView(null)
        super.onDetachedFromRecyclerView(recyclerView)
    }




}
