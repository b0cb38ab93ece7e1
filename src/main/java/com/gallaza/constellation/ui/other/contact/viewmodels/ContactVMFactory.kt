/*
 * Builds a ContactVM when a ViewModelProvider asks for one. It holds the contact, parentID, index,
 * application and loading data until create is called, then passes them all unchanged to the
 * ContactVM constructor.
 */
package com.gallaza.constellation.ui.other.contact.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.other.contact.models.Contact

@Suppress("unchecked_cast")
class ContactVMFactory(private val application: Application,
                       private val loading: LoadingLiveData,
                       private val contact: Contact,
                       private val parentID: String,
                       private val index: Int) : ViewModelProvider.Factory {

    override fun <S : ViewModel> create(modelClass: Class<S>): S {
        // This is true when modelClass is ContactVM or one of its supertypes, so a request for
        // ViewModel itself also gets a ContactVM. Any other class reaches the exception below.
        if (modelClass.isAssignableFrom(ContactVM::class.java)) {
            return ContactVM(application, loading, contact, parentID, index) as S
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
