/*
 * Stores an edited sendDigest value, null included, in the view model's current profile, then
 * calls notifyObservers on that holder.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

/**
 * @property factory The {@link SendDigestLiveDataFactory} for the {@link LiveData} being updated.
 */
internal class SendDigestUpdater(
    private val factory: SendDigestLiveDataFactory,
) : (Boolean?, DataBindingLiveData<Boolean, UserProfile>) -> Unit {

    override fun invoke(sendDigest: Boolean?, data: DataBindingLiveData<Boolean, UserProfile>) {
        val profile = factory.vm.obj.value
        // If obj's value is null, the write is skipped, yet notifyObservers below still runs.
        profile?.sendDigest = sendDigest
        factory.vm.obj.notifyObservers()
    }
}
