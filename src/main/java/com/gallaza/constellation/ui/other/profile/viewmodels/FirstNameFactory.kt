/*
 * Builds the two-way first-name binding each time it is invoked. Values flow out of vm.obj through
 * FirstNameGetter, and edits flow back through a FirstNameSetter that holds this factory so it can
 * reach the same vm.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal class FirstNameFactory(val vm: ProfileVM) : Function0<DataBindingLiveData<String, UserProfile>>{
    override fun invoke(): DataBindingLiveData<String, UserProfile> {
        val setter = FirstNameSetter(factory = this)

        return DataBindingLiveData(
            key = "firstname",
            syncedObjectLD = vm.obj,
            getValue = Transformations.map(vm.obj, FirstNameGetter),
            setValue = setter
        )
    }
}
