/*
 * Shows a read-only summary of the contact held in the shared view model's ContactLD, as one
 * "contacts" list section with rows for name, title, address, phone and email. The section header
 * has an edit icon. It passes the same live data to ContactEditBottomBarFragment on the target
 * fragment and then closes this sheet, so both sheets work on one contact object. The base class
 * reads orderedRecyclerSections, whose getter rebuilds the section rows on every access.
 */
package com.gallaza.constellation.ui.other.contact.fragments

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
import com.gallaza.constellation.factories.makeLiveAddressRI
import com.gallaza.constellation.factories.makeLiveEmailRI
import com.gallaza.constellation.factories.makeLivePhoneRI
import com.gallaza.constellation.factories.showLiveEmbeddedObjectBottomBar
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD
import com.gallaza.constellation.ui.other.contact.models.Contact

class ContactBottomBarFragment<T : MNObject> : EmbeddedObjectBottomBarFragment<Contact, ContactLD<*>>() {

    /**
     * The type argument T goes to both this live data template and the edit sheet opened from the
     * header.
     */
    override val embeddedObjectLDTemplate: ContactLD<*> = ContactLD<T>()

    private fun makeContactSection(): RecyclerSection {
        val name = "contacts"
        // A section already registered in the adapter under "contacts" is reused, so repeated
        // calls refresh its rows. A new section with its header is built only when the adapter has
        // none by that name.
        val section = (adapter.getSection(name) as? RecyclerSection) ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
            .header(HeaderItem.Builder()
            .title(getString(R.string.contact_contact))
            .icon(R.drawable.ic_edit_white_24dp)
            .iconOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    // With no target fragment the click does nothing and this sheet stays open.
                    // Otherwise the edit sheet is shown for the same vm.ld before this one is
                    // dismissed.
                    targetFragment?.let {
                        showLiveEmbeddedObjectBottomBar(it, ContactEditBottomBarFragment<T>(), vm.ld)
                        dismiss()
                    }
                }
            })
            .build(), R.layout.list_section_header_no_cardview)
            .build()

        // The order items are added here is the order the rows appear: name, title, address,
        // phone, email.
        val recyclerItems = ArrayList<RecyclerItem>()
        recyclerItems.add(makeName())
        recyclerItems.add(makeTitle())
        // The section is only updated once all items could be built with a context
        context?.let { addressContext ->
            recyclerItems.add(makeLiveAddressRI(addressContext, vm.ld.address, null))
            context?.let { phoneContext ->
                recyclerItems.add(makeLivePhoneRI(phoneContext, vm.ld.phone))
                context?.let { emailContext ->
                    recyclerItems.add(makeLiveEmailRI(emailContext, vm.ld.email))
                    section.update(recyclerItems)
                }
            }
        }

        return section
    }

    private fun makeName(): RecyclerItem {
        return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
            .icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build())
            .primary(getString(R.string.contact_name))
            .secondary(vm.ld.fullName)
            .build()
    }

    private fun makeTitle(): RecyclerItem {
        return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
            .icon(Icon(R.drawable.ic_account_card_details_24dp))
            .primary(getString(R.string.contact_name_title))
            .secondary(vm.ld.title)
            .build()
    }

    /**
     * Computed on each read, so every access looks up the adapter section again and refreshes its
     * rows from the current live data.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = linkedMapOf("contacts" to makeContactSection())
}
