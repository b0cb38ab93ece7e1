/*
 * Shows a read-only bottom sheet for an Employment embedded in an MNObject, listing the supervisor
 * and the title from the view model's EmploymentLD in one section. Each read of
 * orderedRecyclerSections rebuilds that section from the current LiveData values. The header's
 * edit icon passes the same LiveData to EmploymentEditBottomBarFragment on the target fragment and
 * then closes this sheet.
 */
package com.gallaza.constellation.ui.other.employment.fragments

import android.view.View

import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.EmbeddedObjectBottomBarFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.showLiveEmbeddedObjectBottomBar
import com.gallaza.constellation.ui.other.employment.livedata.EmploymentLD
import com.gallaza.constellation.ui.other.employment.models.Employment

import java.util.LinkedHashMap

class EmploymentBottomBarFragment<T : MNObject> : EmbeddedObjectBottomBarFragment<Employment, EmploymentLD<*>>() {
    override val embeddedObjectLDTemplate: EmploymentLD<*> = EmploymentLD<MNObject>()

    private fun makeEmploymentSection(): RecyclerSection {
        // The as? cast yields null both when no section is stored under "contacts" and when the
        // stored one is another type, and in either case a new section with the edit header is
        // built.
        var recyclerSection = adapter.getSection("contacts") as? RecyclerSection
        if (recyclerSection == null) {
            recyclerSection = RecyclerSection.Builder(adapter, R.layout.list_item_text)
                    .header(HeaderItem.Builder()
                            .title(getString(R.string.contact_contact))
                            .icon(R.drawable.ic_edit_white_24dp)
                            .iconOnClickListener(object: View.OnClickListener {
                                override fun onClick(view: View?) {
                                    // With no target fragment there is nowhere to show the edit
                                    // sheet, so a tap does nothing and this sheet stays open.
                                    if(targetFragment != null) {
                                        // The unchecked cast to EmploymentLD<T> matches the edit
                                        // fragment's type parameter, and dismiss runs only after
                                        // the edit sheet has been requested.
                                        showLiveEmbeddedObjectBottomBar(targetFragment!!, EmploymentEditBottomBarFragment<T>(), vm.ld as EmploymentLD<T>)
                                        dismiss()
                                    }
                                }
                            }).build(), R.layout.list_section_header_no_cardview).build()
        }
        // Items are rebuilt on each call and replace the section's contents, so the supervisor and
        // title match the LiveData at the moment of the call.
        val items = arrayListOf<RecyclerItem>()
        items.add(makeName())
        items.add(makeTitle())
        recyclerSection.update(items)
        return recyclerSection
    }

    private fun makeName(): RecyclerItem {
        return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build())
				.primary(getString(R.string.contact_name))
                .secondary(this.vm.ld.supervisor)
				.build()
    }

    private fun makeTitle(): RecyclerItem {
        return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon(R.drawable.ic_account_card_details_24dp))
				.primary(getString(R.string.contact_name_title))
                .secondary(this.vm.ld.title)
				.build()
    }

    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection> get() {
        return linkedMapOf<String, RecyclerSection>().apply { put("employment", makeEmploymentSection()) }
    }

}
