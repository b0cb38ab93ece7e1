/*
 * Builds the binding for the report overview's submitted-by field: the setter writes into the
 * report held in vm.obj, SubmittedByMapper derives the shown value from vm.obj, and a lambda
 * supplies a name built from the recent user profile.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import android.app.Application
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.makeKeyPath

class SubmittedByLiveDataFactory(
    private val vm: FieldReportVM,
    private val application: Application
) : Function0<DataBindingLiveData<String, FieldReport>> {

    /**
     * Each call creates a new binding, and the setter does nothing when vm.obj holds no report.
     */
    override fun invoke(): DataBindingLiveData<String, FieldReport> = DataBindingLiveData(
        "overview".makeKeyPath("submitted_by"),
        vm.obj,
        { submittedBy, bindData ->
            vm.obj.value?.overview?.submittedBy = submittedBy
        },
        Transformations.map(vm.obj, SubmittedByMapper),
        {
            currentUser()
        },
        vm.editable
    )

    // Joins the non-blank profile fields; falls back to the stored current user, then to an empty string.
    private fun currentUser(): String? {
        val userProfile = DataMediatorUtils.recentUserProfile
        // With no recent profile the result is null, so the preference fallback is never reached.
        if (null == userProfile) {
            return null
        } else {
            // For example, fullname "A", a blank username and phone "5" give "A - 5", while three
            // blank fields give an empty join that becomes null.
            return listOf(userProfile.fullname,
                userProfile.username,
                userProfile.phone)
                .filter { !it.isNullOrBlank() }
                .joinToString(" - ")
                .let {
                    when {
                        it.isBlank() -> null
                        else -> it
                    }
                } ?: PreferenceUtils.getCurrentUser(application).let {
                when {
                    it.isBlank() -> null
                    else -> it
                }
            } ?: ""
        }
    }
}
