/*
 * Constructing one fills dataMediator from the app's Dagger component, so the field is ready as
 * soon as the constructor returns.
 */
package com.gallaza.constellation.services.data

import android.app.Application
import com.gallaza.constellation.ui.App
import javax.inject.Inject

/**
 * Gives objects that are not injected themselves the graph's DataMediator.
 */
class DataMediatorWrapper(application: Application) {

    @Inject
    lateinit var dataMediator: DataMediator

    init {
        (application as App).appComponent.inject(this)
    }
}
