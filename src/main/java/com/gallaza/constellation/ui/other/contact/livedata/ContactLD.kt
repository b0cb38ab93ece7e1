/*
 * Wraps a Contact in a DataBindingLiveData and exposes one child live data per field for two-way
 * binding. Each child gets its value by mapping the parent's Contact, with an empty string for
 * missing name parts. When a child is set, it writes into the parent's Contact in place and then
 * calls the parent's notifyObservers. The children share the parent's syncedObjectLD, and fullName
 * is recomputed from the name children.
 */
package com.gallaza.constellation.ui.other.contact.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.AddressLiveData
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.ui.other.contact.models.Contact
import com.gallaza.constellation.utils.makeKeyPath

class ContactLD<T: MNObject>(key:String? = null, syncedObjectLD:LiveData<T>? = null, setValue:(((Contact?, DataBindingLiveData<Contact, T>) -> Unit))? = null, ld: LiveData<Contact>? = null, mutable:Boolean = true): DataBindingLiveData<Contact, T>(key, syncedObjectLD, setValue, ld, mutable = mutable) {

    /**
     * Created on first access. The setter changes the parent's current Contact, so if the parent
     * value is null, only the notify call has any effect.
     */
    val firstName:DataBindingLiveData<String, T> by lazy { val x = DataBindingLiveData<String, T>(key.makeKeyPath(), syncedObjectLD, { x, p ->
        this@ContactLD.value?.first = x
        this.notifyObservers()
    }, Transformations.map(this) { it?.first ?: ""})
     x
    }

    val middleName:DataBindingLiveData<String, T> by lazy { val x = DataBindingLiveData<String, T>(key.makeKeyPath(), syncedObjectLD, { x, p ->
        this@ContactLD.value?.middle = x
        this.notifyObservers()
    }, Transformations.map(this) {it?.middle ?: ""})
    x
    }

    val lastName:DataBindingLiveData<String, T> by lazy { val x = DataBindingLiveData<String, T>(key.makeKeyPath(), syncedObjectLD, { x, p ->
        this@ContactLD.value?.last = x
        this.notifyObservers()
    }, Transformations.map(this) { it?.last ?: ""})
      x
    }

    val prefix: DataBindingLiveData<String, T> by lazy { val x = DataBindingLiveData<String, T>(key.makeKeyPath(), syncedObjectLD, { x, p ->
        this@ContactLD.value?.prefix = x
        this.notifyObservers()
    }, Transformations.map(this) { it?.prefix ?: ""})

    x
    }

    val title: DataBindingLiveData<String, T> by lazy { val x = DataBindingLiveData<String, T>(key.makeKeyPath(), syncedObjectLD, { x, p ->
        this@ContactLD.value?.title = x
        this.notifyObservers()
    }, Transformations.map(this) { it?.title ?: ""})

    x
    }

    /**
     * Built at construction, which forces the lazy name fields to initialise. The shared observer
     * ignores the emitted string and rereads the parent's fullName, so a change to any of the four
     * sources recomputes the whole name. Title is not a source. Sources are observed only while
     * fullName has active observers.
     */
    val fullName: MediatorLiveData<String> = run {
        val r = MediatorLiveData<String>()
        val d = Observer<String> {
            r.value = this@ContactLD.value?.fullName
        }
        r.addSource(firstName, d)
        r.addSource(middleName, d)
        r.addSource(lastName, d)
        r.addSource(prefix, d)
        r
    }

    /**
     * Created eagerly, unlike the lazy fields. A null address is not applied, but observers are
     * still notified.
     */
    val address: AddressLiveData<T> = run { val x = AddressLiveData<T>(key.makeKeyPath(), syncedObjectLD, { x, p ->
        if (x != null) { this@ContactLD.value?.address?.apply(x) }
        this.notifyObservers()
    }, Transformations.map(this) { it?.address })

    x
    }

    /**
     * Replaces every phone entry with one under "work", and a null value leaves the map empty.
     * Reads back primaryPhone.
     */
    val phone:DataBindingLiveData<String, T> by lazy { val x = DataBindingLiveData<String, T>(key.makeKeyPath(), syncedObjectLD, { x, p ->
        this@ContactLD.value?.phones?.clear()
        if (x != null) {
            this@ContactLD.value?.phones?.put("work", x)
        }
        this.notifyObservers()
    }, Transformations.map(this) { it?.primaryPhone})

    x
    }

    /**
     * Uses the same replace-all rule as phone, applied to emails, with the key path built from
     * "emails".
     */
    val email: DataBindingLiveData<String, T> by lazy { val x = DataBindingLiveData<String, T>(key.makeKeyPath("emails"), syncedObjectLD, { x, p ->
        this@ContactLD.value?.emails?.clear()
        if (x != null) {
            this@ContactLD.value?.emails?.put("work", x)
        }
        this.notifyObservers()
    }, Transformations.map(this) { it?.primaryEmail})

    x
    }
}
