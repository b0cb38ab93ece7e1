/*
 * Builds the two-way last-name binding each time it is invoked, under the key "lastname". Values
 * flow out of vm.obj through LastNameGetter, and edits go back through a LastNameSetter that
 * reaches vm via this factory.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal class LastNameFactory(val vm: ProfileVM) : Function0<DataBindingLiveData<String, UserProfile>>{
    override fun invoke(): DataBindingLiveData<String, UserProfile> {
        val setter = LastNameSetter(factory = this)

        return DataBindingLiveData(
            key = "lastname",
            syncedObjectLD = vm.obj,
            getValue = Transformations.map(vm.obj, LastNameGetter),
            setValue = setter
        )
    }
}
