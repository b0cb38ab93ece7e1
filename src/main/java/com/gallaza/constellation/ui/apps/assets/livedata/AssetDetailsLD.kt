/*
 * Binds asset details to a synced object's LiveData and lazily exposes a template view that
 * follows each emitted AssetDetails value.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.TemplateLD
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.ui.apps.assets.models.AssetDetails

/**
 * Passes every constructor argument unchanged to DataBindingLiveData, so `mutable` defaults to
 * true.
 */
class AssetDetailsLD<T : MNObject> (
    key: String? = null,
    syncedObjectLD: LiveData<T>,
    setValue: ((value: AssetDetails?, ld: DataBindingLiveData<AssetDetails, T>) -> Unit)? = null,
    getValue: LiveData<AssetDetails>? = null,
    mutable: Boolean = true
) : DataBindingLiveData<AssetDetails, T> (key, syncedObjectLD, setValue, getValue, mutable = mutable) {

    /**
     * Built only on first access, so the mapped sources exist only once something reads this
     * property.
     */
    val detailTemplateData: TemplateLD<T> by lazy {
        // Both `map` calls derive from this LiveData, and a null AssetDetails yields null template
        // data and metadata.
        TemplateLD (
            syncedObjectLD = syncedObjectLD, key = key,
            templateDataLD = map { it?.templateData },
            metaDataLD = map { it?.metaData }
        )
    }

}
