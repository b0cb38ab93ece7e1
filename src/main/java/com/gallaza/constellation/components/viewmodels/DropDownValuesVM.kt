/*
 * Base view model for screens that show drop-down values.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import com.gallaza.constellation.components.livedata.DropDownValuesLD
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

open class DropDownValuesVM(application: Application, val loading: LoadingLiveData) :
    BaseViewModel(application) {

    /**
     * Shares the view model's loading state with this holder.
     */
    val dropDownValues = DropDownValuesLD(loading)

}
