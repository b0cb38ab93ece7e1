/*
 * Wraps one HazmatItem, tied to an Asset source, and exposes its fields as child live data
 * objects, each built lazily on first access and then reused. Every child except tagDropDowns gets
 * this item's live data, the same Asset source and the key. The two inline children read their
 * field from the item and write it back in place. The rest come from separate objects that are
 * built and then invoked to produce the child.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatQuantity
import com.gallaza.constellation.utils.makeKeyPath

import dev.percula.ktx.listlivedata.ListLiveData

/**
 * The key may be null and is passed unchanged to the parent class and to each child.
 */
class HazmatItemLD (
    key: String? = null,
    syncedObjectLD: LiveData<Asset>,
    setValue: ((value: HazmatItem?, ld: DataBindingLiveData<HazmatItem, Asset>) -> Unit)? = null,
    getValue: LiveData<HazmatItem>? = null,
    mutable: Boolean = true
) : DataBindingLiveData<HazmatItem, Asset>(
    key,
    syncedObjectLD,
    setValue,
    getValue,
    mutable = mutable
) {

    /**
     * The child is built with this item live data, the shared Asset source and the key, then
     * invoked once; the result is kept by lazy.
     */
    val name: DataBindingLiveData<String, Asset> by lazy {
        HazmatItemLDNameSource(this, syncedObjectLD, key)()
    }

    val unna: DataBindingLiveData<String, Asset> by lazy {
        HazmatItemLDUnnaLiveDataFactory(this, syncedObjectLD, key)()
    }

    // Writes go back into the item held by this live data, reads are mapped from it
    val ergGuideNumber: DataBindingLiveData<String, Asset> by lazy {
        DataBindingLiveData(
            makeKeyPath(key, "ergGuideNumber"),
            syncedObjectLD,
            setValue = this@HazmatItemLD.let { itemLD ->
                { value, _ ->
                    itemLD.value?.ergGuideNumber = value ?: ""
                    // The write changes the held item in place and does not set a new value, so
                    // this explicit notify is the only signal of the change. If no item is held,
                    // nothing is written but the notify still runs.
                    itemLD.notifyObservers()
                }
            },
            getValue = Transformations.map(this@HazmatItemLD) {
                // A null item maps to null here; a null write is stored as an empty string.
                it?.ergGuideNumber
            }
        )
    }

    val location: DataBindingLiveData<String, Asset> by lazy {
        HazmatItemLDLocationSource(this, syncedObjectLD, key)()
    }

    val source: DataBindingLiveData<String, Asset> by lazy {
        HazmatItemLDSource(this, syncedObjectLD, key)()
    }

    /**
     * Follows the same read and write pattern as ergGuideNumber, under the "cas" path below the
     * key.
     */
    val cas: DataBindingLiveData<String, Asset> by lazy {
        DataBindingLiveData(
            makeKeyPath(key, "cas"),
            syncedObjectLD,
            setValue = this@HazmatItemLD.let { itemLD ->
                { value, _ ->
                    itemLD.value?.cas = value ?: ""
                    itemLD.notifyObservers()
                }
            },
            getValue = Transformations.map(this@HazmatItemLD) {
                it?.cas
            }
        )
    }

    val reportingYear: DataBindingLiveData<String, Asset> by lazy {
        HazmatItemLDReportingYear(this, syncedObjectLD, key)()
    }

    val quantity: DataBindingLiveData<String, Asset> by lazy {
        HazmatItemLDQuantitySource(this, syncedObjectLD, key)()
    }

    val quantityUnit: DataBindingLiveData<HazmatQuantity, Asset> by lazy {
        HazmatItemLDQuantityUnit(this, syncedObjectLD, key)()
    }

    val tags: ListDataBindingLiveData<String, Asset> by lazy {
        HazmatItemLDTags(this, syncedObjectLD, key)()
    }

    /**
     * Unlike the other children, this one takes no key, item or Asset source.
     */
    val tagDropDowns: ListLiveData<String> by lazy {
        HazmatItemLDTagDropDowns()
    }
}
