/*
 * Builds a two-way binding for an assessment's set security under the key "set_security". Reads
 * map the assessment through getter, which can write a fallback back into it; edits store the
 * incoming Security through the same helper.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.livedata.SecurityLiveData
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

class SetSecurityLiveData(private val obj: MNObjectLD<Assessment>?) : () -> SecurityLiveData<Assessment> {

    override fun invoke(): SecurityLiveData<Assessment> {
        // With a null obj, data stays null and is passed on to SecurityLiveData as null.
        val data = obj?.run {
            Transformations.map(obj, getter)
        }
        val o: (Security?, DataBindingLiveData<Security, Assessment>) -> Unit = { security, _ -> (obj?.value as Assessment?)?.apply { security?.storeAsSetSecurity() } }
        return SecurityLiveData("set_security", obj, o, data)
    }

    // Falls back to the assessment's security (or a new one) and stores that fallback as its set security.
    private val getter = { it: Assessment? -> it?.setSecurity ?: (it?.security ?: Security()).also { fallback -> fallback.storeAsSetSecurity() } }

    /**
     * Assigns to whatever assessment obj holds at call time, and does nothing when obj or its
     * value is null.
     */
    private fun Security.storeAsSetSecurity() {
        (obj?.value as Assessment?)?.setSecurity = this
    }
}
