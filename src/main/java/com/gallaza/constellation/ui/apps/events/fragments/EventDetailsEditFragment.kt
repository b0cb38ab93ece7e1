/*
 * Builds an event edit fragment with one list section keyed "details". When the loaded object's
 * details have an "address" key, the section shows address items, and each emission of template
 * data adds edit items after them. Reading orderedRecyclerSections rebuilds this map and calls
 * makeDetailSection again. That call reuses the adapter's section if one already has the tag.
 * newInstance places id, title and flags in the arguments bundle.
 */
package com.gallaza.constellation.ui.apps.events.fragments

import android.os.Bundle
import androidx.lifecycle.Observer
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeLiveDynamicEditRecyclerItems
import com.gallaza.constellation.factories.makeLiveExpandableAddressRI

open class EventDetailsEditFragment : EventFragment() {
    override val isEditFragment: Boolean
        get() = true
    override val isSwipeRefreshable: Boolean
        get() = false

    private fun makeDetailSection(): RecyclerSection {
        val sectionTag= "details"

        // Looks up an existing section by tag first; otherwise builds one with a header titled by
        // the details string and a footer.
        val section: RecyclerSection = adapter.getSection(sectionTag) as? RecyclerSection
                ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                        .header(HeaderItem.Builder().title(getString(R.string.app_common_details)).build(), R.layout.list_section_header)
                        .footer().build()
        val itemList = mutableListOf<RecyclerItem>()
        // Address items appear only when obj is non-null and its details map has an "address" key;
        // a null details map adds none.
        obj?.also {
            if(it.details?.keys?.contains("address") == true) {
                itemList.addAll(makeLiveExpandableAddressRI(this, mnObjectVM.address, mnObjectVM.location))
            }
        }
        // Shows the address items straight away, before any template data arrives.
        section.update(itemList)

        // Observed with the fragment as owner, so each emission sets the section to the address
        // items followed by its non-null items; repeated emissions replace the earlier template items.
        makeLiveDynamicEditRecyclerItems(mnObjectVM.detailTemplateData, context).observe(this, Observer { dynamicList ->
            dynamicList?.filterNotNull()?.let { dynamicItems -> section.update(itemList + dynamicItems) }
        })

        return section
    }

    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val sections = LinkedHashMap<String, RecyclerSection>()
            sections["details"] = makeDetailSection()
            return sections
        }

    companion object {
        val TAG: String = this::class.java.simpleName

        fun newInstance(id: String?, title: String? = null, vararg flags: Int) =
            EventDetailsEditFragment().also {
                // Keeps any arguments already set and adds id, title and the flags under
                // "flag_key"; with no flags passed the array is empty.
                it.arguments = (it.arguments ?: Bundle()).also { args ->
                    args.putString("id", id)
                    args.putString("title", title)
                    args.putIntArray("flag_key", flags)
                }
            }
    }
}
