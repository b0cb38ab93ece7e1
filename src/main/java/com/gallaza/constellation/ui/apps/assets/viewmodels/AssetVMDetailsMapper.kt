/*
 * Picks the details out of an asset, for mapping an asset LiveData to its details; an asset
 * without details gives null.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.AssetDetails

// Map an asset to its details
object AssetVMDetailsMapper : Function<Asset, AssetDetails> {

    override fun apply(asset: Asset): AssetDetails? {
        return asset.details
    }
}
