/*
 * Exposes each field of an Employment held by this live data as its own two-way binding. Each
 * property lazily builds a child DataBindingLiveData whose shown value is mapped from this
 * object's Employment and whose setter writes back into that same Employment instance. All
 * children share the synced object live data and a key path made from this object's key. A child,
 * and its mapping, is only created on first access.
 */
package com.gallaza.constellation.ui.other.employment.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.ui.other.employment.models.Employment
import com.gallaza.constellation.utils.makeKeyPath

/**
 * Custom live data that binds to Employment object field values
 */
class EmploymentLD<T : MNObject>(key: String? = null,
                                 syncedObjectLD: LiveData<T>? = null,
                                 setValue: ((Employment?, DataBindingLiveData<Employment, T>) -> Unit)? = null,
                                 ld: LiveData<Employment>? = null,
                                 mutable: Boolean = true
) : DataBindingLiveData<Employment, T>(key, syncedObjectLD, setValue, ld, mutable = mutable) {

    /**
     * Reads turn a missing Employment into an empty string, so a parent with no value emits ""
     * here rather than null.
     */
    val status by lazy {
        val keyPath = makeKeyPath(key)
        DataBindingLiveData(keyPath, syncedObjectLD, { value, _ ->
            this@EmploymentLD.value?.status = value
            // Observers are notified by hand because the field is changed on the same object
            // instead of a new Employment being set as the value.
            this@EmploymentLD.notifyObservers()
        }, Transformations.map(this@EmploymentLD) { employment ->
            employment?.status ?: ""
        })
    }

    val title by lazy {
        val keyPath = makeKeyPath(key)
        DataBindingLiveData(keyPath, syncedObjectLD, { value, _ ->
            this@EmploymentLD.value?.title = value
            this@EmploymentLD.notifyObservers()
        }, Transformations.map(this@EmploymentLD) { employment ->
            employment?.title ?: ""
        })
    }

    val jobCode by lazy {
        val keyPath = makeKeyPath(key)
        DataBindingLiveData(keyPath, syncedObjectLD, { value, _ ->
            this@EmploymentLD.value?.jobCode = value
            this@EmploymentLD.notifyObservers()
        }, Transformations.map(this@EmploymentLD) { employment ->
            employment?.jobCode ?: ""
        })
    }

    /**
     * Same pattern as status, title and jobCode: write in place, notify, and read back "" when no
     * Employment is present.
     */
    val organization by lazy {
        val keyPath = makeKeyPath(key)
        DataBindingLiveData(keyPath, syncedObjectLD, { value, _ ->
            this@EmploymentLD.value?.organization = value
            this@EmploymentLD.notifyObservers()
        }, Transformations.map(this@EmploymentLD) { employment ->
            employment?.organization ?: ""
        })
    }

    val startDate by lazy {
        // Bound under the employment's key, as the text fields; a null bound value leaves the date
        // unchanged.
        val keyPath = makeKeyPath(key)
        // No notifyObservers call follows this write, unlike in the text and supervisor setters.
        DataBindingLiveData(keyPath, syncedObjectLD, { value, _ ->
            value?.let { this@EmploymentLD.value?.startDate = it }
        }, Transformations.map(this@EmploymentLD) { employment ->
            employment?.startDate
        })
    }

    /**
     * Mirrors startDate: null input is ignored, no notify call follows the write, and a missing
     * Employment reads as null.
     */
    val endDate by lazy {
        val keyPath = makeKeyPath(key)
        DataBindingLiveData(keyPath, syncedObjectLD, { value, _ ->
            value?.let { this@EmploymentLD.value?.endDate = it }
        }, Transformations.map(this@EmploymentLD) { employment ->
            employment?.endDate
        })
    }

    val supervisor by lazy {
        val keyPath = makeKeyPath(key)
        DataBindingLiveData(keyPath, syncedObjectLD, { value, _ ->
            // A null bound value keeps the current supervisor; observers are still notified.
            value?.let { this@EmploymentLD.value?.supervisor = it }
            this@EmploymentLD.notifyObservers()
        }, Transformations.map(this@EmploymentLD) { employment ->
            employment?.supervisor
        })
    }

    val primary by lazy {
        // The primary flag is bound under the employment's key; a null value keeps the current
        // flag.
        val keyPath = makeKeyPath(key)
        DataBindingLiveData(keyPath, syncedObjectLD, { value, _ ->
            value?.let { this@EmploymentLD.value?.isPrimary = it }
            // Observers are notified even when the value was null and the flag stayed the same.
            this@EmploymentLD.notifyObservers()
        }, Transformations.map(this@EmploymentLD) { employment ->
            employment.isPrimary
        })
    }
}
