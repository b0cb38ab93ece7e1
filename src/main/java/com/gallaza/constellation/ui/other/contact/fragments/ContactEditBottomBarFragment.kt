/*
 * Shows an editable form of the contact held in the shared ContactLD, as one "contacts" section of
 * edit rows for first name, last name, prefix, title, address, phone and email. On dismissal it
 * decides what the live data keeps. That is the edited contact if it is valid, otherwise the
 * restore value if that is valid, otherwise null. Only when the edited contact is kept does save
 * run, and save stores the address's synced object rather than the contact itself.
 */
package com.gallaza.constellation.ui.other.contact.fragments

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
import com.gallaza.constellation.factories.makeLiveEditPhoneRI
import com.gallaza.constellation.factories.makeLiveExpandableAddressRI
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD
import com.gallaza.constellation.ui.other.contact.models.Contact

class ContactEditBottomBarFragment<T : MNObject> : EmbeddedObjectBottomBarFragment<Contact, ContactLD<*>>() {

    override val embeddedObjectLDTemplate: ContactLD<*> = ContactLD<T>()

    private fun makeContactSection(): RecyclerSection {
        val name = "contacts"
        // Uses the same lookup as the read-only sheet, so an existing "contacts" section is reused
        // and its rows are replaced on each rebuild. Unlike that sheet, this header has no edit
        // icon.
        val section = (adapter.getSection(name) as? RecyclerSection) ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
            .header(HeaderItem.Builder()
                .title(getString(R.string.contact_contact))
                .build(), R.layout.list_section_header_no_cardview).build()

        val recyclerItems = ArrayList<RecyclerItem>()
        // First and last name are marked required, with the warning text as their error message.
        // The prefix row is not required.
        recyclerItems.addAll(makeEditableName())
        recyclerItems.add(makeEditableTitle())
        // The address adds a list of rows. It is left out entirely when there is no target
        // fragment, but the section is still updated below.
        targetFragment?.let { recyclerItems.addAll(makeLiveExpandableAddressRI(it, vm.ld.address, null)) }
        // With no context nothing is updated, and the section keeps whatever rows it already had,
        // or none if it was just built.
        context?.let {
            recyclerItems.add(makeLiveEditPhoneRI(it, vm.ld.phone))
            recyclerItems.add(makeEditableEmail())
            section.update(recyclerItems)
        }

        return section
    }

    private fun makeEditableEmail(): RecyclerItem {
        return EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon.Builder().resource(R.drawable.ic_email_black_24dp).build())
            .primary(getString(R.string.contact_email))
            .secondary(vm.ld.email)
            .build()
    }

    private fun makeEditableName(): List<RecyclerItem> {
        return listOf(
            EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build())
                .primary(getString(R.string.contact_name_first))
                .secondary(vm.ld.firstName)
                .required(true)
                .errorMessage(getString(R.string.warning_required))
                .build(),

            EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .primary(getString(R.string.contact_name_last))
                .secondary(vm.ld.lastName)
                .required(true)
                .errorMessage(getString(R.string.warning_required))
                .build(),

            EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .primary(getString(R.string.contact_name_prefix))
                .secondary(vm.ld.prefix)
                .build()
        )
    }

    private fun makeEditableTitle(): RecyclerItem {
        return EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon(R.drawable.ic_account_card_details_24dp))
            .primary(getString(R.string.contact_name_title))
            .secondary(vm.ld.title)
            .build()
    }

    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = linkedMapOf("contacts" to makeContactSection())

    // Keeps a valid edit, otherwise falls back to the last valid contact or clears it
    override fun onDismiss(dialog: DialogInterface) {
        // For example, if value is null or not valid but restoreValue is valid, the earlier
        // contact is put back and save is not called.
        if(vm.ld.value?.isValid() == true) {
            save()
        } else if (vm.ld.restoreValue?.isValid() == true) {
            vm.ld.value = vm.ld.restoreValue
        } else {
            vm.ld.value = null
        }
        // The base dismissal runs only after the live data has been settled, whichever branch was
        // taken.
        super.onDismiss(dialog)
    }

    fun save(){
        // Only the address's synced object is saved. It must be an MNObjectLD whose value is valid
        // and has a non-empty serverDKP; otherwise the call does nothing.
        val ld = vm.ld.address.syncedObjectLD as? MNObjectLD<*>
        if(ld?.value?.isValid == true && ld.value?.serverDKP?.isNotEmpty() == true) {
            ld.save()
        }
    }
}
