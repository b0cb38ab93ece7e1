/*
 * Stores a date set through the bound live data as the current report's overview date, or skips
 * the store when there is no report or overview. A null value clears the date.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import org.joda.time.DateTime

class DateChangeListener(private val owner: DateLiveDataFactory) : (
	DateTime?,
	DataBindingLiveData<DateTime, FieldReport>
) -> Unit {
	
	override fun invoke(value: DateTime?, liveData: DataBindingLiveData<DateTime, FieldReport>) {
	
		owner.vm.obj.value?.overview?.date = value
	}
}
