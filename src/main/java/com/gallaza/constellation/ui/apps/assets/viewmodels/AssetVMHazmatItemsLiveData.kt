/*
 * Callable object that assembles the hazmat items list binding for an AssetVM, which invokes it
 * once from its lazy hazmatItems. Rows are derived from obj by AssetVMHazmatItemsMapper, and
 * AssetVMHazmatItemsFilter filters them. The updater writes the remaining rows' items back into
 * the asset's hazmat items.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import androidx.databinding.ObservableList
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.livedata.HazmatItemLD
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.utils.makeKeyPath
import dev.percula.ktx.replaceWith
import kotlin.jvm.internal.Lambda

/**
 * The 0 passed to Lambda is the function's arity.
 */
class AssetVMHazmatItemsLiveData(
    val vm: AssetVM
) : Lambda<ListDataBindingLiveData<HazmatItemLD, Asset>>(0), Function0<ListDataBindingLiveData<HazmatItemLD, Asset>> {

    /**
     * Builds the hazmat items binding named "hazmat.items" on the asset live data, the same way as
     * the contacts binding.
     */
    override fun invoke(): ListDataBindingLiveData<HazmatItemLD, Asset> {
        val name = makeKeyPath(Asset.Keys.HAZMAT, "items")
        val src = vm.obj
        // A change of the list (an item deleted) is written back to the asset's items
        val updater = { items: ObservableList<HazmatItemLD>?, _: DataBindingLiveData<ObservableList<HazmatItemLD>?, Asset> ->
            items?.let { vm.obj.value?.hazmat?.items?.replaceWith(it.mapNotNull { ld -> ld.value }) }
            Unit
        }
        // Re-runs the mapper on every asset emission; this instance is passed so the mapper can
        // reach the view model.
        val data = Transformations.map(vm.obj, AssetVMHazmatItemsMapper(this))
        // The list binding is never editable here, whatever vm.editable holds.
        val editable = false
        val filter = AssetVMHazmatItemsFilter

        // Build the live data object
        return ListDataBindingLiveData(name, src, updater, data, editable, filter)
    }
}
