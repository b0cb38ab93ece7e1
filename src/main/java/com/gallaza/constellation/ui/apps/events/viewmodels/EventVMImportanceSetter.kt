/*
 * Writes the chosen importance text into the current event's overview through the
 * ImportanceDropDown's view model; nothing is written while vm.obj holds no event.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.events.models.Event

class EventVMImportanceSetter(private val importance: ImportanceDropDown) : (String?, DataBindingLiveData<String,Event>) -> Unit {
	override fun invoke(text: String?, dataBindingLiveData: DataBindingLiveData<String, Event>) {
		importance.vm.obj.value?.overview?.importance = text
	}
}
