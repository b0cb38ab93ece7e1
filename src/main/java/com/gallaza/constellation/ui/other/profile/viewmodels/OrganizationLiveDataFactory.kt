/*
 * Produces a DataBindingLiveData for the profile's organization field. It pairs a value derived
 * from the view model's obj with a mutator that receives this factory.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

/**
 * @property vm The {@link ProfileVM} to which the {@link LiveData} would be bound.
 */
internal class OrganizationLiveDataFactory(
    val vm: ProfileVM,
) : () -> DataBindingLiveData<String, UserProfile> {

    override fun invoke(): DataBindingLiveData<String, UserProfile> {
        val obj = vm.obj
        // Transformations.map recomputes the value whenever vm.obj emits, but only while the
        // result is observed.
        val data = Transformations.map(vm.obj, OrganizationGetter)
        val mutator = OrganizationSetter(this)
        return DataBindingLiveData("organization", obj, mutator, data)
    }
}
