package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

/**
 * @property vm The {@link ProfileVM} to which the {@link LiveData} would be bound.
 */
internal class PhoneLiveDataFactory(
    val vm: ProfileVM,
) : () -> DataBindingLiveData<String, UserProfile> {

    /**
     * Each call builds a new binding keyed "phone" whose value is mapped from the profile; edits
     * go through PhoneUpdater back into the same profile.
     */
    override fun invoke(): DataBindingLiveData<String, UserProfile> {
        val obj = vm.obj
        val data = Transformations.map(vm.obj, PhoneMapper)
        val mutator = PhoneUpdater(this)
        return DataBindingLiveData("phone", obj, mutator, data)
    }
}
