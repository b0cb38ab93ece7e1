/*
 * Builds, on each call, a drop-down live data bound to the importance field under the overview of
 * the view model's event, using the template's meta model, an importance setter and a mapped
 * getter.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DropDownLD
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.utils.makeKeyPath

class ImportanceDropDown(val vm: EventVM, private val template: Event) : () -> DropDownLD<Event> {

    override fun invoke(): DropDownLD<Event> {
        return DropDownLD(
            template.metaModel,
            makeKeyPath("overview", "importance"),
            vm.obj,
            EventVMImportanceSetter(this),
            Transformations.map(vm.obj, EventVMImportanceGetter)
        )
    }
}
