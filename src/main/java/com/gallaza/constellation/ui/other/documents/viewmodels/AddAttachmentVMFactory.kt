/*
 * Builds AddAttachmentVM instances for ViewModelProvider, handing each one the application, the
 * shared loading and user-message LiveData and the legacy flag, which a no-argument factory could
 * not supply.
 */
package com.gallaza.constellation.ui.other.documents.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.gallaza.constellation.components.models.Event
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

class AddAttachmentVMFactory(
        val application: Application,
        val loading: LoadingLiveData,
        val userMessage: MutableLiveData<Event<UserMessage>>,
        val legacyMode: Boolean = false)
    : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is AddAttachmentVM or a supertype of it; any other class
        // falls through to the exception below.
        if (modelClass.isAssignableFrom(AddAttachmentVM::class.java)) {
            return AddAttachmentVM(application, loading, userMessage, legacyMode) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
