/*
 * Writes a bound description back onto the report currently held in vm.obj.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

class DescriptionSetter(val provider: DescriptionLiveDataProvider): (String?, DataBindingLiveData<String, FieldReport>) -> Unit {
    override fun invoke(description: String?, liveData: DataBindingLiveData<String, FieldReport>) {
        // Nothing is stored when there is no report or no overview, and vm.obj is never given a
        // new value.
        provider.vm.obj.value?.overview?.description = description
    }
}
