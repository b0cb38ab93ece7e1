/*
 * Binds a Location and gives three child bindings for latitude, longitude and radius that share
 * the parent's syncedObjectLD. Each child reads by mapping this parent LiveData through a
 * projection function, so it emits whenever the parent emits. Each child writes by changing the
 * parent's current Location in place and then calling notifyObservers on the parent.
 */
package com.gallaza.constellation.components.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.utils.makeKeyPath

class LocationLD<T: MNObject>(
        key: String? = null,
        syncedObjectLD: LiveData<T>? = null,
        setValue: ((value: Location?, ld: DataBindingLiveData<Location, T>) -> Unit)? = null,
        getValue: LiveData<out Location?>? = null
) : DataBindingLiveData<Location, T>(key, syncedObjectLD, setValue, getValue) {

    /**
     * The latitude and longitude children both use the "longlat" key path under the parent key.
     */
    val latitude = DataBindingLiveData<Double, T>(
            key = makeKeyPath(key, "longlat"),
            syncedObjectLD = syncedObjectLD,
            setValue = { value, _ ->
                value?.let {
                    // A null input is ignored. If the parent holds no Location, the write is
                    // skipped but observers are still notified.
                    this.value?.latitude = value
                    notifyObservers()
                }
            },
            getValue = Transformations.map(this, LatitudeOf)
    )

    val longitude = DataBindingLiveData<Double, T>(
            key = makeKeyPath(key, "longlat"),
            syncedObjectLD = syncedObjectLD,
            setValue = { value, _ ->
                value?.let {
                    this.value?.longitude = value
                    notifyObservers()
                }
            },
            getValue = Transformations.map(this, LongitudeOf)
    )

    val radius = DataBindingLiveData<Double, T>(
            key = makeKeyPath(key, "radius"),
            syncedObjectLD = syncedObjectLD,
            setValue = { value, _ ->
                value?.let {
                    this.value?.radius = value
                    notifyObservers()
                }
            },
            getValue = Transformations.map(this, RadiusOf)
    )
}
