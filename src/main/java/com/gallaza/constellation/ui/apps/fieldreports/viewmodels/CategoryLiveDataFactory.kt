/*
 * Builds the two-way live data for a field report's category. Reads map the view model's report
 * through CategoryMapper. Writes go through a CategoryChangeListener, which holds this factory to
 * reach the view model.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.lifecycle.Transformations

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.Category
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.utils.makeKeyPath

class CategoryLiveDataFactory(
	val vm: FieldReportVM
) : () -> DataBindingLiveData<Category, FieldReport> {
	
	override fun invoke(): DataBindingLiveData<Category, FieldReport> {
		return DataBindingLiveData(
			key 				= makeKeyPath("overview", "category"),
			syncedObjectLD 			= vm.obj,
			getValue 			= Transformations.map(vm.obj, CategoryMapper),
			setValue 	= CategoryChangeListener(this)
		)
	}
}
