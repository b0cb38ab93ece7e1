/*
 * Builds the two-way live data for a field report's date. Reads map the view model's report
 * through DateMapper, and DateNow supplies the current time as the default. Editing follows
 * vm.editable, and writes go through DateChangeListener.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.lifecycle.Transformations

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.utils.makeKeyPath

import org.joda.time.DateTime

class DateLiveDataFactory(
	val vm: FieldReportVM
) : () -> DataBindingLiveData<DateTime, FieldReport> {
	
	override fun invoke(): DataBindingLiveData<DateTime, FieldReport> {
		return  DataBindingLiveData(
			key = makeKeyPath("overview", "date"),
			syncedObjectLD = vm.obj,
			getValue = Transformations.map(vm.obj, DateMapper),
			getDefaultValue = DateNow,
			mutable = vm.editable,
			setValue = DateChangeListener(owner = this)
		)
	}
}
