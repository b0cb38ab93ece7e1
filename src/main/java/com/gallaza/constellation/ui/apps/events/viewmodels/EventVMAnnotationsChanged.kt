/*
 * A change callback for a bound annotation list; it receives the new list and its live data and
 * acts on neither.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.databinding.ObservableList
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.ui.other.annotations.models.Annotation

/**
 * Has the same two-argument shape as the DataBindingLiveData setters in this package, such as the
 * end date setter.
 */
object EventVMAnnotationsChanged : (ObservableList<Annotation>?, DataBindingLiveData<ObservableList<Annotation>?, Event>) -> Unit {
	// Annotation changes are not written back to the event.
	override fun invoke(p1: ObservableList<Annotation>?, p2: DataBindingLiveData<ObservableList<Annotation>?, Event>) {}
}
