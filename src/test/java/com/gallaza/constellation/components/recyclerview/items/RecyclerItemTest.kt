/*
 * Checks how required rows and their priority decide the enabled state of the other rows in a
 * section, as each item reports it through shouldViewBeEnabled.
 */
package com.gallaza.constellation.components.recyclerview.items

import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecyclerItemTest {

    /**
     * As on the assessment create screen: while the required template (higher priority) is not
     * chosen, only it can be used; then the other rows open, editable rows only while editable.
     */
    @Test
    fun requiredRowsOfHigherPriorityComeFirst() {
        // Priority 100 ranks the template above the assets row, which sets no priority of its own.
        val template = TextRI.Builder(ViewTypes.TEXT_TWO_ITEM).primary("Template").required(true).requiredPriority(100).build()
        val assets = TextRI.Builder(ViewTypes.TEXT_TWO_ITEM).primary("Assets").required(true).showIfBlank(true).build()
        val name = EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM).primary("Name").editable(false).build()
        val adapter = SectionAdapter(*ViewTypes.list)
        adapter.addSection("create", RecyclerSection.Builder(adapter, R.layout.list_item_text).list(listOf(template, assets, name)).build())
        fun enabled() = listOf(template, assets, name).map { it.shouldViewBeEnabled.value }

        // Called on one item, it updates every item in the adapter; with the template's secondary
        // text still empty, only the template is enabled.
        template.setAllItemsEnabledOrDisabled(adapter)
        assertEquals(listOf(true, false, false), enabled())

        // Filling the template's secondary text counts as choosing it, so the assets row opens;
        // the name row stays off because it is not editable.
        template.setSecondary("Site survey")
        template.setAllItemsEnabledOrDisabled(adapter)
        assertEquals(listOf(true, true, false), enabled())

        // These LiveData changes alone update shouldViewBeEnabled, with no further
        // setAllItemsEnabledOrDisabled call.
        name.editable.value = true
        assets.enabled.value = false
        assertEquals(listOf(true, false, true), enabled())
    }
}
