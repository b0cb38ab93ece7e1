/*
 * Lets ViewModelProvider build an ObjectVM that receives the application and the optional loading
 * holder, which may be null.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

/**
 * Creates the [ObjectVM] of an [com.gallaza.constellation.components.fragments.ObjectFragment]
 * (the object type is erased at run time). Only ObjectVM or one of its supertypes can be
 * requested.
 */
@Suppress("UNCHECKED_CAST")
class ObjectVMFactory(val application: Application, val loading: LoadingLiveData?) : ViewModelProvider.Factory {

    /**
     * Requesting ObjectVM or a supertype such as ViewModel passes isAssignableFrom, so the cast to
     * S holds; a subclass of ObjectVM or an unrelated class throws IllegalArgumentException
     * instead.
     */
    override fun <S : ViewModel> create(modelClass: Class<S>): S =
        if (modelClass.isAssignableFrom(ObjectVM::class.java)) ObjectVM<Any?>(application, loading) as S
        else throw IllegalArgumentException("Unknown ViewModel class")
}
