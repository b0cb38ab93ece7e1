/*
 * Builds the hazmat binding for an AssetVM: data follows vm.obj through AssetVMHazmatMapper, and
 * edits go back through AssetVMHazmatUpdater, which holds this object to reach vm.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.ui.apps.assets.livedata.HazmatLD
import kotlin.jvm.internal.Lambda

class AssetVMHazmatLiveData(
    val vm: AssetVM
) : Lambda<HazmatLD>(0), Function0<HazmatLD> {

    /**
     * Each call builds a new HazmatLD.
     */
    override fun invoke(): HazmatLD {
        val name = "hazmat"
        val src = vm.obj
        val updater = AssetVMHazmatUpdater(this)
        val data = Transformations.map(vm.obj, AssetVMHazmatMapper)

        // Build the live data object
        return HazmatLD(name,src,updater,data)
    }
}
