/*
 * Writes an edited first name into the profile held by the factory's vm.obj, refreshes the full
 * name and then tells observers.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal class FirstNameSetter(private val factory: FirstNameFactory) : Function2<String?, DataBindingLiveData<String, UserProfile>, Unit>{
    override fun invoke(p1: String?, p2: DataBindingLiveData<String, UserProfile>) {
        // If vm.obj holds no profile, both safe calls are skipped, but notifyObservers still runs.
        factory.vm.obj.value?.firstName = p1
        factory.vm.obj.value?.updateFullName()
        factory.vm.obj.notifyObservers()
    }
}
