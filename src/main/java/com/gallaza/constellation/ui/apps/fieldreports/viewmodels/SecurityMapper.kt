package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.arch.core.util.Function

import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

class SecurityMapper(val provider: SecurityLiveDataProvider) : Function<FieldReport?, Security> {
    override fun apply(fieldReport: FieldReport?): Security {
        // A pending security value takes priority over the report's stored one.
        fieldReport?.setSecurity?.let { return it }
        // Without a pending security value, start from the report's security and store it on the current object
        val security = fieldReport?.security ?: Security()
        // Storing the value here means later reads return this same pending object; with no loaded
        // report, nothing is stored.
        provider.vm.obj.value?.setSecurity = security
        return security
    }
}
