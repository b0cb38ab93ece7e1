/*
 * The predicate passed as forceOverwrite for the event contact list; it returns true for every
 * input, null included.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.databinding.ObservableList
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD

object EventVMContactsFilter : (ObservableList<ContactLD<Event>>?) -> Boolean {
	override fun invoke(p1: ObservableList<ContactLD<Event>>?): Boolean = true
}
