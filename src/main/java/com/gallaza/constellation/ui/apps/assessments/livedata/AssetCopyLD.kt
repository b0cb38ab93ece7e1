/*
 * Presents an asset copy inside an assessment as a tree of bindable live data, with one child for
 * each part of the copy. Each child is built lazily on first access by mapping this object's own
 * value, so it follows whatever copy this holds. All children share the same synced assessment
 * source. Only the address and documents children get keys, each made by appending a segment to
 * this object's key.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations.map

import com.gallaza.constellation.components.livedata.AddressLiveData
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.LocationLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.models.AssetCopy
import com.gallaza.constellation.ui.apps.assets.livedata.AssetDetailsLD
import com.gallaza.constellation.ui.apps.assets.livedata.AssetOverviewLD
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD
import com.gallaza.constellation.ui.other.contact.models.Contact
import com.gallaza.constellation.ui.other.documents.livedata.LegacyDocumentLD
import com.gallaza.constellation.ui.other.documents.livedata.makeDocumentLDList
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.mutableLiveDataOf

import org.joda.time.DateTime

/**
 * The key passed here is the base for the address and documents key paths.
 */
class AssetCopyLD(syncedObjectLD: LiveData<Assessment>,
                  data: LiveData<AssetCopy?>? = null,
                  key: String
    ) :
    DataBindingLiveData<AssetCopy, Assessment>(key, syncedObjectLD, getValue = data) {

    val overview: AssetOverviewLD<Assessment> by lazy {
        AssetOverviewLD(syncedObjectLD = syncedObjectLD, getValue = map(this) { it?.overview })
    }

    val details: AssetDetailsLD<Assessment> by lazy {
        AssetDetailsLD(syncedObjectLD = syncedObjectLD, getValue = map(this) { it?.details })
    }

    val contacts: ListDataBindingLiveData<ContactLD<Assessment>, Assessment> by lazy {
        // A null copy or null contact list maps to an empty list, and each new copy rebuilds every
        // contact wrapper.
        ListDataBindingLiveData(syncedObjectLD = syncedObjectLD,
            getValue = map(this) { copy -> copy?.contacts?.map { makeContactLD(it) } ?: emptyList() })
    }

    /**
     * Every mapping tolerates a null copy.
     */
    val created: DataBindingLiveData<DateTime?, Assessment> by lazy {
        DataBindingLiveData(
            syncedObjectLD = syncedObjectLD, getValue = map(this) { it?.created }
        )
    }

    val location: LocationLD<Assessment> by lazy {
        LocationLD(syncedObjectLD = syncedObjectLD, getValue = map(this) { it?.location })
    }

    val address: AddressLiveData<Assessment> by lazy {
        AddressLiveData(
            syncedObjectLD = syncedObjectLD,
            key = makeKeyPath(key, "address"),
            setValue = { newAddress, _ ->
                newAddress?.let { this.value?.overview?.address?.apply(it) }
            },
            getValue = map(this) { it?.overview?.address }
        )
    }

    /**
     * The shared helper gets the copy's document list, which is null when there is no copy.
     */
    val documents: ListDataBindingLiveData<LegacyDocumentLD<Assessment>, Assessment> by lazy {
        makeDocumentLDList(
            obj = syncedObjectLD,
            key = makeKeyPath(key, "documents"),
            getDocuments = map(this) { it?.documents })
    }

    /**
     * Each contact gets its own newly made live data holding it, paired with the shared synced
     * assessment.
     */
    private fun makeContactLD(contact: Contact) : ContactLD<Assessment> =
        ContactLD(syncedObjectLD = syncedObjectLD,
            ld = mutableLiveDataOf(contact))
}
