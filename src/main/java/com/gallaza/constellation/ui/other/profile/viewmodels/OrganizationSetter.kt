/*
 * Writes an edited organization into the profile held by the factory's vm.obj and then notifies
 * observers, without the full-name refresh the name setters run.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

 internal class OrganizationSetter constructor(private val factory: OrganizationLiveDataFactory) : Function2<String?, DataBindingLiveData<String, UserProfile>, Unit> {
    override fun invoke(p1: String?, p2: DataBindingLiveData<String, UserProfile>) {
        // A missing profile skips this write, but observers are still notified.
        factory.vm.obj.value?.organization = p1
        factory.vm.obj.notifyObservers()
    }
}
