/*
 * Exposes an asset overview as a data-binding LiveData whose child LiveData fields each bind one
 * part of it for two-way editing. Name, address, tags and template data read from this overview,
 * while location and security read from syncedObjectLD. Each child is built lazily on first access
 * and writes edits back by changing the current value in place. Tag dropdown choices are loaded
 * from the database on a background dispatcher and published on the main thread.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.map
import com.gallaza.constellation.components.interfaces.objectdescriptors.Locatable
import com.gallaza.constellation.components.livedata.AddressLiveData
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.LocationLD
import com.gallaza.constellation.components.livedata.SecurityLiveData
import com.gallaza.constellation.components.livedata.TemplateLD
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.AssetOverview
import com.gallaza.constellation.utils.makeKeyPath
import dev.percula.ktx.replaceWith
import dev.percula.ktx.listlivedata.ListLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AssetOverviewLD<T>(key: String? = null, syncedObjectLD: LiveData<T>, setValue: ((value: AssetOverview?, ld: DataBindingLiveData<AssetOverview, T>) -> Unit)? = null, getValue: LiveData<AssetOverview>? = null, mutable: Boolean = true) : DataBindingLiveData<AssetOverview, T>(key, syncedObjectLD, setValue, getValue, mutable = mutable) where T : MNObject, T : Locatable {

	/**
	 * A null edit stores an empty name. notifyObservers follows because the change is made inside
	 * the existing overview rather than by assigning a new value.
	 */
	val name: DataBindingLiveData<String, T> by lazy { DataBindingLiveData(key.makeKeyPath("name"), syncedObjectLD, { it, _ ->
		value?.name = it ?: ""
		notifyObservers()
	}, Transformations.map<AssetOverview, String>(this) { it?.name })}

	/**
	 * Null edits are ignored, and a non-null one is applied to the existing address object.
	 */
	val address: AddressLiveData<T> by lazy { AddressLiveData(key.makeKeyPath("address"), syncedObjectLD, { it2, _ ->
		if (it2 != null) value?.address?.apply(it2)
	}, this.map { it.address })}

	val location: LocationLD<T> by lazy {
		// The key path is read from the object's metaModel when this is first accessed, so it is
		// null if syncedObjectLD has no value yet.
		LocationLD(syncedObjectLD.value?.metaModel?.locationKeyPath, syncedObjectLD, { it2, _ ->
			if (it2 != null) syncedObjectLD.value?.location?.apply(it2)
		}, Transformations.map(syncedObjectLD){it.location}) }

	/**
	 * Template data and metadata are both mapped from this overview under the same key.
	 */
	val overviewTemplateData: TemplateLD<T> by lazy { TemplateLD(syncedObjectLD = syncedObjectLD, key = key, templateDataLD = this.map{it?.templateData}, metaDataLD = this.map{it?.metaData}) }

	val tags: ListDataBindingLiveData<String, T> by lazy {
		// The tag list is replaced in place with the edited list, and null edits are ignored.
		ListDataBindingLiveData(key.makeKeyPath("tag"), syncedObjectLD, { it, _ ->
			if (it != null) value?.tags?.replaceWith(it)
		}, this.map { it.tags })
	}

	val permissions: SecurityLiveData<T> by lazy {
		// Falls back to the object's security (or a new one) and stores it as the set security
		val data = syncedObjectLD.map { it?.setSecurity ?: it?.security?.apply { syncedObjectLD.value?.setSecurity = this } ?: Security().apply { syncedObjectLD.value?.setSecurity = this } }
        // The key is the fixed "set_security" rather than a path under key.
        SecurityLiveData("set_security", syncedObjectLD, { it, _ ->
            if (it != null) syncedObjectLD.value?.setSecurity = it
        }, data)
    }

    val tagDropDowns: ListLiveData<String> by lazy {
        (ListLiveData<String>()).also { listLiveData ->
            scope.launch(Dispatchers.Default) {
                // The query uses a fresh Asset's metaModel and falls back to "tags" when it has no
                // tag key path. Because the field is lazy, the query runs once.
                DataMediator.instance.database.getDropDownCursor(listOf(Asset().metaModel), *arrayOf(Asset().metaModel.tagKeyPath ?: "tags")).let { withContext(
                    Dispatchers.Main) { listLiveData.value.replaceWith(it) } }
            }
        }
    }

}
