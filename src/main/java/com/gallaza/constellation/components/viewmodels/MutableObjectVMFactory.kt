/*
 * Lets ViewModelProvider build a MutableObjectVM that receives the application and the optional
 * loading holder, which may be null.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

/**
 * Creates a [MutableObjectVM] (the object type is erased at run time). Only MutableObjectVM or one
 * of its supertypes can be requested.
 */
@Suppress("UNCHECKED_CAST")
class MutableObjectVMFactory(val application: Application, val loading: LoadingLiveData?) : ViewModelProvider.Factory {

    /**
     * isAssignableFrom passes MutableObjectVM itself or any supertype such as ViewModel, so the
     * unchecked cast to S holds; asking for a subclass of MutableObjectVM or an unrelated class
     * throws instead.
     */
    override fun <S : ViewModel> create(modelClass: Class<S>): S =
        if (modelClass.isAssignableFrom(MutableObjectVM::class.java)) MutableObjectVM<Any?>(application, loading) as S
        else throw IllegalArgumentException("Unknown ViewModel class")
}
