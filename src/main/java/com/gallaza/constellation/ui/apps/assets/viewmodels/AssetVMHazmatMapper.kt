/*
 * Picks the hazmat data out of an asset and serves as AssetVMHazmatLiveData's mapping from vm.obj;
 * an asset without hazmat gives null.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.hazmat.Hazmat

// Map an asset to its hazmat data
object AssetVMHazmatMapper :
    Function<Asset, Hazmat> {

    override fun apply(asset: Asset): Hazmat? {
        return asset.hazmat
    }
}
