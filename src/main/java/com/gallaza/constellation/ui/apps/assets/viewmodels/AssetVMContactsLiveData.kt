package com.gallaza.constellation.ui.apps.assets.viewmodels

import androidx.databinding.ObservableList
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD
import com.gallaza.constellation.ui.other.contact.models.Contact
import dev.percula.ktx.replaceWith
import kotlin.jvm.internal.Lambda

class AssetVMContactsLiveData(
    val vm: AssetVM
) : Lambda<ListDataBindingLiveData<ContactLD<Asset>,Asset>>(0), Function0<ListDataBindingLiveData<ContactLD<Asset>,Asset>> {

    /**
     * Builds the contacts binding named "contacts" on the asset live data.
     */
    override fun invoke(): ListDataBindingLiveData<ContactLD<Asset>, Asset> {
        val name = "contacts"
        val src = vm.obj
        // A change of the list (a contact deleted) is written back to the asset's contacts
        val updater = { contacts: ObservableList<ContactLD<Asset>>?, _: DataBindingLiveData<ObservableList<ContactLD<Asset>>?, Asset> ->
            contacts?.let { (vm.obj.value?.contacts as MutableList<Contact>?)?.replaceWith(it.mapNotNull { ld -> ld.value }) }
            Unit
        }
        // Re-runs the mapper on every asset emission; this instance is passed so the mapper can
        // reach the view model.
        val data = Transformations.map(vm.obj, AssetVMContactsMapper(this))
        // Read-only binding: its list is set up once and changed in place
        val editable = false
        val filter = AssetVMContactsFilter

        // Build the live data object
        return ListDataBindingLiveData(name,src,updater,data,editable,filter)
    }
}
