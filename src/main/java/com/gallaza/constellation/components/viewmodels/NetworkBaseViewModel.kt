/*
 * Base for view models that need connection status, the data mediator and the database wrapper,
 * with all three filled in during construction.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import com.gallaza.constellation.components.livedata.ConnectionStatusLD
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.database.DatabaseWrapper
import com.gallaza.constellation.ui.App

open class NetworkBaseViewModel(application: Application): BaseViewModel(application) {
    /**
     * If the context is not App or its component is null, injection is skipped, and reading these
     * fields throws UninitializedPropertyAccessException.
     */
    lateinit var connectionStatus: ConnectionStatusLD
    lateinit var dataMediator: DataMediator
    lateinit var database: DatabaseWrapper

    // Fields are filled by the app's dependency injection component
    init { (application.applicationContext as? App)?.appComponent?.inject(this) }
}
