/*
 * Used by AssetVMContactsLiveData through Transformations.map on vm.obj, so the list is rebuilt
 * each time the asset changes.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD

// Map each contact item to a ContactLD
class AssetVMContactsMapper(
    private val liveData: AssetVMContactsLiveData
) : Function<Asset,List<ContactLD<Asset>>> {

    override fun apply(asset: Asset): List<ContactLD<Asset>> {
        // Contact order is kept, and an asset with no contacts gives an empty list.
        return asset.contacts.map { liveData.vm.makeContactLD(it) }
    }
}
