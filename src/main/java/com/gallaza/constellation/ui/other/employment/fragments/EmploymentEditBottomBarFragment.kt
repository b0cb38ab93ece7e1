/*
 * Shows a bottom sheet for editing the title of an Employment embedded in an MNObject, with one
 * section that holds a single edit-text item. The sheet has no save control, and closing it calls
 * save. save writes the object behind the title's synced LiveData only when that object is valid
 * and has a non-empty serverDKP.
 */
package com.gallaza.constellation.ui.other.employment.fragments

import android.content.DialogInterface

import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.EmbeddedObjectBottomBarFragment
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.ui.other.employment.livedata.EmploymentLD
import com.gallaza.constellation.ui.other.employment.models.Employment

import java.util.LinkedHashMap

class EmploymentEditBottomBarFragment<T : MNObject> : EmbeddedObjectBottomBarFragment<Employment, EmploymentLD<*>>() {
    override val embeddedObjectLDTemplate: EmploymentLD<*> = EmploymentLD<MNObject>()

    private fun makeEditableTitle(): RecyclerItem {
        return EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .icon(Icon(R.drawable.ic_account_card_details_24dp))
				.primary(getString(R.string.contact_name_title))
                .secondary(this.vm.ld.title)
				.build()
    }

    private fun makeEmploymentSection(): RecyclerSection {
        // Reuses a section stored under "contacts" when the as? cast finds one, and otherwise
        // builds one whose header has a title and no edit icon.
        var recyclerSection = adapter.getSection("contacts") as? RecyclerSection
        if (recyclerSection == null) {
            recyclerSection = RecyclerSection.Builder(adapter, R.layout.list_item_text)
                    .header(HeaderItem.Builder()
                            .title(getString(R.string.contact_contact))
                            .build(), R.layout.list_section_header_no_cardview).build()
        }
        val items = arrayListOf<RecyclerItem>()
        items.add(makeEditableTitle())
        recyclerSection.update(items)
        return recyclerSection
    }

    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection> get() {
        return linkedMapOf<String, RecyclerSection>().apply { put("employment", makeEmploymentSection()) }
    }

    /**
     * save runs before the superclass handles the dismissal, so every way of closing the sheet
     * first tries to persist the edited title.
     */
    override fun onDismiss(dialog: DialogInterface) {
        save()
        super.onDismiss(dialog)
    }

    /**
     * Public, so it can also be called without dismissing the sheet. It does nothing when the
     * synced LiveData is missing, is not an MNObjectLD, or holds a null or invalid value.
     */
    fun save() {
        // Only saves a valid object that has server keys
        val liveData = (this.vm.ld.title.syncedObjectLD as? MNObjectLD)?.takeIf { it.value?.isValid == true }
        if (liveData != null) {
            val mnObject = liveData.value
            // The value is read again at this point, so a valid object whose serverDKP is null or
            // empty is left unsaved.
            if (mnObject != null && !mnObject.serverDKP.isNullOrEmpty()) {
                liveData.save()
            }
        }
    }
}
