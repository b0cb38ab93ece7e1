/*
 * Exposes each field of the Hazmat held by this LiveData as its own child DataBindingLiveData, so
 * a form can bind to single fields. Each child is built lazily and keyed by a path made from the
 * parent key plus a lowercase field suffix. It reads by mapping the parent's emissions and writes
 * by changing the parent's current Hazmat in place, then calling notifyObservers. Both reads and
 * writes for a field go through the one parent object.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.hazmat.Hazmat
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatBool
import com.gallaza.constellation.utils.makeKeyPath

/**
 * The constructor arguments pass straight to DataBindingLiveData, and the same key and
 * syncedObjectLD are handed on to every child below.
 */
class HazmatLD(key: String? = null,
    syncedObjectLD: LiveData<Asset>,
    setValue: ((value: Hazmat?, ld: DataBindingLiveData<Hazmat, Asset>) -> Unit)? = null,
    getValue: LiveData<Hazmat>? = null,
    mutable: Boolean = true
) : DataBindingLiveData<Hazmat, Asset>(key, syncedObjectLD, setValue, getValue, mutable = mutable) {
    /**
     * by lazy builds the child on first read and reuses it afterwards, so each child attaches its
     * Transformations.map source once. The validateInput predicate returns false only for
     * HazmatBool.Empty, so null and the other values pass it.
     */
    val onSite: DataBindingLiveData<HazmatBool?, Asset> by lazy {
        DataBindingLiveData<HazmatBool?, Asset>(makeKeyPath(key, "onsite"),
            syncedObjectLD,
            { hazmatBool, dataBindingLD ->
                value?.onSite = hazmatBool
                // Runs even when value is null and the safe-call assignment did nothing. Each
                // child reads through Transformations.map(this), so any dispatch of the parent
                // reaches the mapping of every child, not only this field's.
                notifyObservers()
            },
            Transformations.map(this) { it?.onSite },
            validateInput = { it != HazmatBool.Empty })
    }
    val asbestos: DataBindingLiveData<HazmatBool?, Asset> by lazy {
        DataBindingLiveData<HazmatBool?, Asset>(makeKeyPath(key, "asbestos"),
            syncedObjectLD,
            { hazmatBool, dataBindingLD ->
                value?.asbestos = hazmatBool
                notifyObservers()
            },
            Transformations.map(this) { it?.asbestos },
            validateInput = { it != HazmatBool.Empty })
    }
    /**
     * A null here is ambiguous. It appears when the parent's Hazmat has no asbestosDetails, and
     * also when the parent itself holds null, because the ?. in the map yields null in both cases.
     */
    val asbestosDetails: DataBindingLiveData<String?, Asset> by lazy {
        // String children pass no validateInput check.
        DataBindingLiveData<String?, Asset>(makeKeyPath(key, "asbestosdetails"),
            syncedObjectLD,
            { asbestosDetails, dataBindingLD ->
                value?.asbestosDetails = asbestosDetails
                notifyObservers()
            },
            Transformations.map(this) { it?.asbestosDetails })
    }
    val cfatsFacility: DataBindingLiveData<HazmatBool?, Asset> by lazy {
        DataBindingLiveData<HazmatBool?, Asset>(makeKeyPath(key, "cfatsfacility"),
            syncedObjectLD,
            { hazmatBool, dataBindingLD ->
                value?.cfatsFacility = hazmatBool
                notifyObservers()
            },
            Transformations.map(this) { it?.cfatsFacility },
            validateInput = { it != HazmatBool.Empty })
    }
    val msdsLocation: DataBindingLiveData<String?, Asset> by lazy {
        DataBindingLiveData<String?, Asset>(makeKeyPath(key, "msdslocation"),
            syncedObjectLD,
            { s, dataBindingLD ->
                value?.msdsLocation = s
                notifyObservers()
            },
            Transformations.map(this) { it?.msdsLocation })
    }
    val details: DataBindingLiveData<String?, Asset> by lazy {
        DataBindingLiveData<String?, Asset>(makeKeyPath(key, "details"),
            syncedObjectLD,
            { s, dataBindingLiveData ->
                value?.details = s
                notifyObservers()
            },
            Transformations.map(this) { it?.details })
    }
    val publicHazards: DataBindingLiveData<String?, Asset> by lazy {
        DataBindingLiveData<String?, Asset>(makeKeyPath(key, "publichazards"),
            syncedObjectLD,
            { publicHazards, dataBindingLD ->
                value?.publicHazards = publicHazards
                notifyObservers()
            },
            Transformations.map(this) { it?.publicHazards })
    }
    /**
     * The key suffix is "tierii" while the Hazmat property is tier2, so search for both spellings
     * when renaming.
     */
    val tier2: DataBindingLiveData<HazmatBool?, Asset> by lazy {
        DataBindingLiveData<HazmatBool?, Asset>(makeKeyPath(key, "tierii"),
            syncedObjectLD,
            { tier2, dataBindingLD ->
                value?.tier2 = tier2
                notifyObservers()
            },
            Transformations.map(this) { it?.tier2 },
            validateInput = { it != HazmatBool.Empty })
    }
    /**
     * Like onSite, asbestos, cfatsFacility and tier2, this HazmatBool child fails validateInput on
     * Empty.
     */
    val ehsFacility: DataBindingLiveData<HazmatBool?, Asset> by lazy {
        DataBindingLiveData<HazmatBool?, Asset>(makeKeyPath(key, "ehsfacility"),
            syncedObjectLD,
            { ehsFacility, dataBindingLD ->
                value?.ehsFacility = ehsFacility
                notifyObservers()
            },
            Transformations.map(this) { it?.ehsFacility },
            validateInput = { it != HazmatBool.Empty })
    }
}
