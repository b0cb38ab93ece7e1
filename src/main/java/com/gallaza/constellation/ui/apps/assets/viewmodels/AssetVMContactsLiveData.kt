package com.gallaza.constellation.ui.apps.assets.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD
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
        // No updater, so list changes are not written back to the asset.
        val updater = null
        // Re-runs the mapper on every asset emission; this instance is passed so the mapper can
        // reach the view model.
        val data = Transformations.map(vm.obj, AssetVMContactsMapper(this))
        // Read-only binding, consistent with having no updater.
        val editable = false
        val filter = AssetVMContactsFilter

        // Build the live data object
        return ListDataBindingLiveData(name,src,updater,data,editable,filter)
    }
}
