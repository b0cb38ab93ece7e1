/*
 * Serves as a two-argument updater for details bindings; invoke takes the new details and their
 * DataBindingLiveData and returns without touching either, so the asset is left as it was.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.AssetDetails
import kotlin.jvm.internal.Lambda

object AssetVMDetailsUpdater : Lambda<Unit>(2), Function2<
        AssetDetails?,
        DataBindingLiveData<AssetDetails,Asset>,
        Unit
>{

    override fun invoke(details: AssetDetails?, ld: DataBindingLiveData<AssetDetails,Asset>) {
    }
}
