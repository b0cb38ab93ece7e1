package com.gallaza.constellation.ui.other.contact.viewmodels

import android.app.Application
import com.gallaza.constellation.components.livedata.BaseMutableLiveData
import com.gallaza.constellation.components.viewmodels.ObjectVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.other.contact.models.Contact

/**
 * ObjectVM should always only handle that single object, which here is a Contact. Any changes to that Contact
 * are made directly to the underlying object.
 */
class ContactVM(application: Application,
                loading: LoadingLiveData,
                contact: Contact,
                val parentID: String,
                val index: Int): ObjectVM<Contact>(application, loading) {

    /**
     * BaseMutableLiveData is built with true; its meaning is defined in that class. The value is
     * set in init below, so obj holds the passed Contact from construction on.
     */
    override val obj: BaseMutableLiveData<Contact> = BaseMutableLiveData(true)

    // This stores an original copy of the object, as it was received
    val originalContact = Contact(contact.toJSON())

    init {
        // Holds the caller's Contact itself, so edits through obj change that object, not
        // originalContact.
        obj.setValue(contact)
    }
}
