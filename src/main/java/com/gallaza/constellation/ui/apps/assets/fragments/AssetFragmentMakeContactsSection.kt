/*
 * Builds the asset contacts recycler section by passing makeGenericLiveAssociatedObjectsList the
 * fragment's adapter, the contacts live list, a tap handler and an add handler. Tapping stores a
 * copy of the contact and opens a view bottom bar. Adding a contact creates it, registers it with
 * the asset and the live list, then opens an edit bar.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeGenericLiveAssociatedObjectsList
import com.gallaza.constellation.factories.showLiveEmbeddedObjectBottomBar
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.other.contact.fragments.ContactBottomBarFragment
import com.gallaza.constellation.ui.other.contact.fragments.ContactEditBottomBarFragment
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD
import com.gallaza.constellation.ui.other.contact.models.Contact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The contacts list is read on Dispatchers.Default before the section is built, and the scope
 * argument is unused.
 */
internal class AssetFragmentMakeContactsSection(private val assetFragment: AssetFragment) : suspend (CoroutineScope) -> RecyclerSection? { override suspend operator fun invoke(scope: CoroutineScope): RecyclerSection? = makeGenericLiveAssociatedObjectsList(
    assetFragment.adapter,
    assetFragment,
    assetFragment,
    withContext(Dispatchers.Default) { assetFragment.mnObjectVM.contacts },
    { contactLD: ContactLD<Asset> ->
        contactLD.restoreValue = contactLD.value?.copy()
        // restoreValue is set first, so it holds the contact as it was when tapped.
        showLiveEmbeddedObjectBottomBar(assetFragment, ContactBottomBarFragment<Asset>(), contactLD)
    },
    "contacts",
    {
        // The append is skipped if the asset value or its contacts list is null.
        val contact = Contact()
        ((assetFragment.mnObjectVM.obj.value as Asset?)?.contacts as MutableList<Contact>?)?.add(contact)
        // The same Contact instance is wrapped and added to the live list, so the asset and the
        // section share it.
        val contactLD = assetFragment.mnObjectVM.makeContactLD(contact)
        assetFragment.mnObjectVM.contacts.value?.add(contactLD)
        showLiveEmbeddedObjectBottomBar(assetFragment, ContactEditBottomBarFragment<Asset>(), contactLD)
    },
    R.string.contact_contacts,
    R.drawable.ic_add_white_24dp,
    true
)
}
