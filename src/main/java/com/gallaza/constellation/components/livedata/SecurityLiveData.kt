/*
 * Exposes each string list inside a Security value as its own bindable list LiveData. Every
 * property reads its list by mapping this LiveData, and writes by replacing that list's contents
 * inside the current Security in place, then calling notifyObservers so observers of the whole
 * Security are told. A write is dropped when the incoming list, the current value or the target
 * list is null.
 */
package com.gallaza.constellation.components.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import dev.percula.ktx.replaceWith

class SecurityLiveData<T: MNObject>(key: String? = null, syncedObjectLD: LiveData<T>? = null, setValue: ((value: Security?, ld: DataBindingLiveData<Security, T>) -> Unit)? = null, getValue: LiveData<Security>? = null): DataBindingLiveData<Security, T>(key, syncedObjectLD, setValue, getValue) {

    /**
     * Built only on first read; the same replace-in-place-then-notify pattern repeats for writers,
     * roleReaders and roleWriters.
     */
    val readers: ListDataBindingLiveData<String, T> by lazy {
        ListDataBindingLiveData(key, syncedObjectLD, { observableList, _ ->
            if (observableList != null) {
                value?.readers?.replaceWith(observableList)
                notifyObservers()
            }
        }, Transformations.map(this) {it?.readers})
    }

    val writers: ListDataBindingLiveData<String, T> by lazy {
        ListDataBindingLiveData(key, syncedObjectLD, { observableList, _ ->
            if (observableList != null) {
                value?.writers?.replaceWith(observableList)
                notifyObservers()
            }
        }, Transformations.map(this) {it?.writers})
    }

    val roleReaders: ListDataBindingLiveData<String, T> by lazy {
        ListDataBindingLiveData(key, syncedObjectLD, { observableList, _ ->
            if (observableList != null) {
                value?.roleReaders?.replaceWith(observableList)
                notifyObservers()
            }
        }, Transformations.map(this) {it?.roleReaders})
    }

    val roleWriters: ListDataBindingLiveData<String, T> by lazy {
        ListDataBindingLiveData(key, syncedObjectLD, { observableList, _ ->
            if (observableList != null) {
                value?.roleWriters?.replaceWith(observableList)
                notifyObservers()
            }
        }, Transformations.map(this) {it?.roleWriters})
    }

    val visibilityGroups: ListDataBindingLiveData<String, T> by lazy {
        ListDataBindingLiveData(key, syncedObjectLD, { observableList, _ ->
            if (observableList != null) {
                // Setting visibility groups also copies the list into readers and writers, so
                // after this write all three hold the same entries.
                value?.visibilityGroups?.replaceWith(observableList)
                //readers and writers are kept in step with the visibility groups
                value?.readers?.replaceWith(observableList)
                value?.writers?.replaceWith(observableList)
                notifyObservers()
            }
        }, Transformations.map(this) {
            // For example, with no groups, readers [a] and writers [a], this shows [a]; with
            // writers [b] instead, it shows the empty group list.
            if (it == null) null
            //fall back to the readers when no visibility groups are set and readers equal writers
            else if (it.visibilityGroups.isEmpty() && it.readers == it.writers && it.readers.isNotEmpty()) it.readers
            else it.visibilityGroups
        })
    }
}
