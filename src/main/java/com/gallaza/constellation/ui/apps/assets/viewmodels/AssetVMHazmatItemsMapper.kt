/*
 * Turns an asset's hazmat items into bindings, reaching the vm through the held live data object
 * to call makeHazmatItemLD.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assets.livedata.HazmatItemLD
import com.gallaza.constellation.ui.apps.assets.models.Asset

// Map each hazmat item of an asset to a HazmatItemLD
class AssetVMHazmatItemsMapper(
    private val liveData: AssetVMHazmatItemsLiveData
) : Function<Asset,List<HazmatItemLD>> {

    override fun apply(asset: Asset): List<HazmatItemLD>? {
        // The result is null if hazmat or its items are null, and item order is kept.
        return asset.hazmat?.items?.map { liveData.vm.makeHazmatItemLD(it) }
    }
}
