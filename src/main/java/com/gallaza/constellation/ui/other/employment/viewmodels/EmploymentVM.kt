/*
 * Holds one employment record as observable state on top of ObjectVM, next to a second Employment
 * rebuilt from the record's JSON when the view model is built.
 */
package com.gallaza.constellation.ui.other.employment.viewmodels

import android.app.Application
import com.gallaza.constellation.components.livedata.BaseMutableLiveData
import com.gallaza.constellation.components.viewmodels.ObjectVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.other.employment.models.Employment

class EmploymentVM(application: Application,
                   loading: LoadingLiveData,
                   contact: Employment,
                   val parentID: String,
                   val index: Int) : ObjectVM<Employment>(application, loading) {

    override val obj : BaseMutableLiveData<Employment> = BaseMutableLiveData(true)
    /**
     * Built once from contact's JSON form, so setting a new value in obj later does not replace
     * it.
     */
    val originalContact : Employment = Employment(contact.toJSON())

    init {
        // Starts obj with the record that was passed in.
        obj.setValue(contact)
    }
}
