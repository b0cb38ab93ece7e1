/*
 * Stores a bound security edit as the current report's pending setSecurity value.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

class SecuritySetter(val provider: SecurityLiveDataProvider) : Function2<Security?, DataBindingLiveData<Security, FieldReport>, Unit> {
    override fun invoke(security: Security?, liveData: DataBindingLiveData<Security, FieldReport>) {
        // A null security is ignored, so any existing pending value is kept. SecurityMapper then
        // returns setSecurity in preference to the report's own security.
        security?.let { provider.vm.obj.value?.setSecurity = it }
    }
}
