/*
 * Exposes an incident's details as observable data for two-way binding, with one bindable child
 * per field. The text-field children are built on first access; each reads its field by mapping
 * this object's value, and writes by changing that value in place and calling notifyObservers.
 * Address and location are built in init. Address reads and writes through this object, while
 * location reads and writes the synced Incident directly.
 */
package com.gallaza.constellation.ui.apps.incidents.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.AddressLiveData
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.LocationLD
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.ui.apps.incidents.models.Incident
import com.gallaza.constellation.ui.apps.incidents.models.IncidentDetails
import com.gallaza.constellation.utils.makeKeyPath

class IncidentDetailsLD(
        key: String? = null,
        syncedObjectLD: LiveData<Incident>,
        setValue: ((IncidentDetails?, DataBindingLiveData<IncidentDetails, Incident>) -> Unit)? = null,
        ld: LiveData<IncidentDetails>? = null,
        mutable: Boolean = true
) :
    DataBindingLiveData<IncidentDetails, Incident>(
            key,
            syncedObjectLD,
            setValue,
            ld,
            mutable = mutable
    ) {
    /**
     * The key is "details" joined with "source" by makeKeyPath. A write is dropped while this
     * object holds no value, but observers are still notified.
     */
    val source: DataBindingLiveData<String, Incident> by lazy {
        DataBindingLiveData<String, Incident>(
                key = "details".makeKeyPath("source"),
                syncedObjectLD = syncedObjectLD,
                setValue = { value, _ ->
                    this.value?.source = value
                    this.notifyObservers()
                },
                getValue = Transformations.map(this@IncidentDetailsLD) { it.source })
    }
    val url: DataBindingLiveData<String, Incident> by lazy {
        DataBindingLiveData<String, Incident>(
                key = "details".makeKeyPath("url"),
                syncedObjectLD = syncedObjectLD,
                setValue = { value, _ ->
                    this.value?.url = value
                    this.notifyObservers()
                },
                getValue = Transformations.map(this@IncidentDetailsLD) { it?.url })
    }
    val summary: DataBindingLiveData<String, Incident> by lazy {
        DataBindingLiveData<String, Incident>(
                key = "details".makeKeyPath("summary"),
                syncedObjectLD = syncedObjectLD,
                setValue = { value, _ ->
                    this.value?.summary = value
                    this.notifyObservers()
                },
                getValue = Transformations.map(this@IncidentDetailsLD) { it?.summary })
    }
    val comments: DataBindingLiveData<String, Incident> by lazy {
        DataBindingLiveData<String, Incident>(
                key = "details".makeKeyPath("comments"),
                syncedObjectLD = syncedObjectLD,
                setValue = { value, _ ->
                    this.value?.comments = value
                    this.notifyObservers()
                },
                getValue = Transformations.map(this@IncidentDetailsLD) { it?.comments })
    }
    /**
     * Both address and location are assigned in init rather than lazily, so they exist as soon as
     * the object is built.
     */
    val address: AddressLiveData<Incident>
    val location: LocationLD<Incident>

    init {
        val addressKey = "details".makeKeyPath("address")
        // This follows this object's value, so the address updates whenever the details are
        // replaced.
        val addressData = Transformations.map(this) { it.address }
        // The setter passes a non-null new address to apply on the current address. If there are
        // no details or no address, nothing changes, and unlike the text fields no notify is
        // called.
        address = AddressLiveData(
            addressKey,
            syncedObjectLD,
            { new, _ -> new?.let { this.value?.address?.apply(it) } },
            addressData
        )
        // This is mapped from the synced Incident rather than from this object, because location
        // is read from the Incident itself. It is keyed "location" without the details prefix.
        val locationData = Transformations.map<Incident, Location>(syncedObjectLD) { it.location }
        location = LocationLD(
            "location",
            syncedObjectLD,
            { newlocation, _ ->
                newlocation?.let {
                    // This writes into the Incident held by syncedObjectLD. A null Incident or a
                    // null location leaves it unchanged.
                    syncedObjectLD.value?.location?.apply(it)
                }
            },
            locationData
        )
    }
}
