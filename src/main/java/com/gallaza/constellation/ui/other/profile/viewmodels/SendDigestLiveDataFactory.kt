/*
 * Builds the "send_digest" DataBindingLiveData: its value tracks the profile's sendDigest flag,
 * and edits go to a SendDigestUpdater.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

/**
 * @property vm The {@link ProfileVM} to which the {@link LiveData} would be bound.
 */
internal class SendDigestLiveDataFactory(
    val vm: ProfileVM,
) : () -> DataBindingLiveData<Boolean, UserProfile> {

    override fun invoke(): DataBindingLiveData<Boolean, UserProfile> {
        val obj = vm.obj
        val data = Transformations.map(vm.obj, SendDigestMapper)
        // Passing this lets the updater reach vm.obj, the same holder the value is mapped from.
        val mutator = SendDigestUpdater(this)
        return DataBindingLiveData("send_digest", obj, mutator, data)
    }
}
