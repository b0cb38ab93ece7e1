/*
 * Writes a category set through the bound live data into the view model's current field report by
 * applying the category's JSON onto the report's existing category.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.Category
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

class CategoryChangeListener(private val owner: CategoryLiveDataFactory) : (
	Category?,
	DataBindingLiveData<Category, FieldReport>
) -> Unit {
	
	override fun invoke(value: Category?, liveData: DataBindingLiveData<Category, FieldReport>) {
	
		// It is a no-op if the category is null, if toJSON returns null, or if there is no current
		// report, overview or category.
		value?.let {
			it.toJSON()?.let { category ->
				owner.vm.obj.value?.overview?.category?.apply(category)
			}
		}
	}
}
