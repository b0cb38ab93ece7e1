/*
 * Has the shape of the setValue callback that DataBindingLiveData takes, as in the category and
 * date factories. Its invoke ignores both the new list and the live data, so invoking it changes
 * nothing.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.databinding.ObservableList
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.ui.other.annotations.models.Annotation

class AnnotationsChangeListener : (
	ObservableList<Annotation>?,
	DataBindingLiveData<ObservableList<Annotation>?, FieldReport>
) -> Unit {
	
	override fun invoke(value: ObservableList<Annotation>?, liveData: DataBindingLiveData<ObservableList<Annotation>?, FieldReport>) {
		// Changes to the annotation list need no handling here
	}
}
