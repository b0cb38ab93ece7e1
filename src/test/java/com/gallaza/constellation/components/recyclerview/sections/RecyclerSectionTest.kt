package com.gallaza.constellation.components.recyclerview.sections

import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.StateEmptyItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecyclerSectionTest {

    private val adapter = SectionAdapter(*ViewTypes.list)

    private fun row(tag: String, secondary: String = "") =
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM).primary(tag).secondary(secondary).tag(tag).build()

    private fun section(title: String, rows: List<RecyclerItem>) = RecyclerSection.Builder(adapter, R.layout.list_item_text)
            .header(HeaderItem(title), R.layout.list_section_header_no_cardview)
            .empty(StateEmptyItem("No $title"), R.layout.list_section_state_empty)
            .footer()
            .list(rows)
            .build()

    private fun tags() = (0 until adapter.itemCount).map { adapter.getItem(it)?.tag }

    /**
     * Adapter positions map to the rows of the sections (header, rows or the empty row, footer);
     * rows move between sections, into an empty one too, while headers and footers stay.
     */
    @Test
    fun positionsMapToSectionRows() {
        val visible = section("visible", listOf(row("asset"), row("map")))
        val hidden = section("hidden", listOf())
        adapter.addSection("visible", visible)
        adapter.addSection("hidden", hidden)
        assertEquals(listOf(null, "asset", "map", null, null, null, null), tags())
        assertEquals(Section.State.EMPTY, hidden.state)

        assertEquals(false, adapter.moveItem(0, 1))
        assertEquals(true, adapter.moveItem(1, 5))
        assertEquals(listOf(null, "map", null, null, "asset", null), tags())
        assertEquals(Section.State.LOADED, hidden.state)
        assertEquals(true, adapter.moveItem(1, 4))
        assertEquals(listOf(null, null, null, null, "map", "asset", null), tags())
        assertEquals(Section.State.EMPTY, visible.state)

        adapter.removeItem(3)
        adapter.removeItem(5)
        assertEquals(listOf(null, null, null, null, "map", null), tags())
    }

    /**
     * update replaces the rows, addOrUpdate replaces the row with the same tag or adds one, blank
     * rows go unless shown when blank, and an ArrayList handed to the builder stays the section's list.
     */
    @Test
    fun rowsChangeInPlace() {
        val rows = arrayListOf<RecyclerItem>(row("name", "North"))
        val overview = section("overview", rows)
        adapter.addSection("overview", overview)
        rows.add(row("type", "facility"))
        assertEquals(listOf("name", "type"), overview.list.map { it.tag })

        overview.update(listOf(row("name", "North"), "not a row", row("status")))
        overview.addOrUpdate(row("status", "active"))
        overview.addOrUpdate(row("tag", ""))
        overview.addNewItem(row("type").apply { showIfBlank = true })
        assertEquals(listOf("name", "status", "tag", "type"), overview.list.map { it.tag })
        assertEquals(1, overview.indexOf("status"))

        overview.removeBlankItems()
        assertEquals(listOf("name", "status", "type"), overview.list.map { it.tag })
        overview.update(listOf<RecyclerItem>())
        assertEquals(listOf(Section.State.EMPTY, 3), listOf(overview.state, adapter.itemCount))
    }

    /**
     * The notifications keep the row count that a RecyclerView follows: the empty row turns into
     * the first of the rows added, and the last row removed turns back into the empty row.
     */
    @Test
    fun notificationsKeepTheRowCount() {
        val hidden = section("hidden", listOf())
        adapter.addSection("hidden", hidden)
        var count = adapter.itemCount
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { count += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { count -= itemCount }
        })
        hidden.addItem(row("asset"))
        hidden.addItem(row("map"))
        adapter.notifyItemRangeInsertedInSection(hidden, 0, 2)
        assertEquals(adapter.itemCount, count)
        for (position in 1 downTo 0) {
            hidden.removeItem(position)
            adapter.notifyItemRemovedFromSection(hidden, position)
        }
        assertEquals(listOf(adapter.itemCount, Section.State.EMPTY), listOf(count, hidden.state))
    }
}
