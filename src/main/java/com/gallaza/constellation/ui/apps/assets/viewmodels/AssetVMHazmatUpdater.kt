/*
 * Writes edited hazmat data back into the current asset of the vm reached through
 * AssetVMHazmatLiveData.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.hazmat.Hazmat
import kotlin.jvm.internal.Lambda

class AssetVMHazmatUpdater(
    private val liveData: AssetVMHazmatLiveData
) : Lambda<Unit>(2), Function2<Hazmat?,DataBindingLiveData<Hazmat,Asset>,Unit> {

    override fun invoke(p1: Hazmat?, p2: DataBindingLiveData<Hazmat,Asset>) {
        val asset = liveData.vm.obj.value
        // With no asset nothing is written, and a null p1 clears hazmat. Observers of vm.obj are
        // not notified, since setValue is not called.
        asset?.hazmat = p1
    }
}
