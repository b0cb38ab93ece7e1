/*
 * Splits an Address held in a DataBindingLiveData into bindable per-field LiveData. Each editable
 * field is a child DataBindingLiveData whose key comes from the parent key plus the field name. It
 * reads by mapping over this parent and writes by mutating the parent's current Address in place,
 * then calling notifyObservers so every mapped field re-emits. address3 and fullAddress are
 * read-only projections.
 */
package com.gallaza.constellation.components.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.utils.makeKeyPath

/**
 * Constructor arguments go unchanged to the superclass, and the same syncedObjectLD is handed to
 * every field binding.
 */
class AddressLiveData<T: MNObject>(key: String? = null,
                                   syncedObjectLD: LiveData<T>? = null,
                                   setValue: ((value: Address?, ld: DataBindingLiveData<Address, T>) -> Unit)? = null,
                                   getValue: LiveData<Address>? = null): DataBindingLiveData<Address, T>(key, syncedObjectLD, setValue, getValue) {

    // Each field binding writes non-null edits back into the current address and notifies observers.
    val address1: DataBindingLiveData<String, T> = DataBindingLiveData(makeKeyPath(key, "address1"), syncedObjectLD, {newValue, _ ->
        newValue?.let { value?.address1 = it; notifyObservers() }
    }, Transformations.map<Address, String>(this) { it?.address1 })

    /**
     * A null new value is ignored, so a field cannot be cleared through these bindings; with no
     * current Address the write is dropped, but observers are still notified.
     */
    val address2: DataBindingLiveData<String, T> = DataBindingLiveData(makeKeyPath(key, "address2"), syncedObjectLD, {newValue, _ ->
        newValue?.let { value?.address2 = it; notifyObservers() }
    }, Transformations.map<Address, String>(this) { it?.address2 })

    /**
     * makeKeyPath combines the parent key with the field name.
     */
    val city: DataBindingLiveData<String, T> = DataBindingLiveData(makeKeyPath(key, "city"), syncedObjectLD, {newValue, _ ->
        newValue?.let { value?.city = it; notifyObservers() }
    }, Transformations.map<Address, String>(this) { it?.city })

    val county: DataBindingLiveData<String, T> = DataBindingLiveData(makeKeyPath(key, "county"), syncedObjectLD, {newValue, _ ->
        newValue?.let { value?.county = it; notifyObservers() }
    }, Transformations.map<Address, String>(this) { it?.county })

    val state: DataBindingLiveData<String, T> = DataBindingLiveData(makeKeyPath(key, "state"), syncedObjectLD, {newValue, _ ->
        newValue?.let { value?.state = it; notifyObservers() }
    }, Transformations.map<Address, String>(this) { it?.state })

    val zip: DataBindingLiveData<String, T> = DataBindingLiveData(makeKeyPath(key, "zip"), syncedObjectLD, {newValue, _ ->
        newValue?.let { value?.zip = it; notifyObservers() }
    }, Transformations.map<Address, String>(this) { it?.zip })

    val country: DataBindingLiveData<String, T> = DataBindingLiveData(makeKeyPath(key, "country"), syncedObjectLD, {newValue, _ ->
        newValue?.let { value?.country = it; notifyObservers() }
    }, Transformations.map<Address, String>(this) { it?.country })

    /**
     * No setter, so edits can't flow back; it emits null while the parent Address is null.
     */
    val address3: LiveData<String?> = Transformations.map(this) { it?.address3 }

    /**
     * Recomputed from the parent on each emission, including every notifyObservers after a field
     * write.
     */
    val fullAddress: LiveData<String?> = Transformations.map(this) { it?.fullAddress }
}
