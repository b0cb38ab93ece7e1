/*
 * Holds a SquintemsLD built once from the given loading tracker, which the view model also exposes
 * as a public property.
 */
package com.gallaza.constellation.ui.apps.threatstreams.viewmodels

import android.app.Application
import com.gallaza.constellation.components.viewmodels.BaseViewModel
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.apps.threatstreams.livedata.SquintemsLD

open class SquintemsVM(application: Application, val loading: LoadingLiveData): BaseViewModel(application) {

    val squintems: SquintemsLD = SquintemsLD(loading)

}
