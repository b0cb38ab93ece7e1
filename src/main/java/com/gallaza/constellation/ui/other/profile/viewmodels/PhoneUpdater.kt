/*
 * Writes an edited phone into the view model's current profile, then calls notifyObservers on that
 * holder.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

/**
 * @property factory The {@link PhoneLiveDataFactory} for the {@link LiveData} being updated.
 */
internal class PhoneUpdater(
    private val factory: PhoneLiveDataFactory,
) : (String?, DataBindingLiveData<String, UserProfile>) -> Unit {

    override fun invoke(phone: String?, data: DataBindingLiveData<String, UserProfile>) {
        val profile = factory.vm.obj.value
        // When obj holds no profile, nothing is written, but notifyObservers still runs.
        profile?.phone = phone
        factory.vm.obj.notifyObservers()
    }
}
