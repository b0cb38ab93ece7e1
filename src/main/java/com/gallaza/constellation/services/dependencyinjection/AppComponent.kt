/*
 * Dagger builds one singleton-scoped graph from AppModule, NetworkService and DatabaseModule. Each
 * inject method fills only the @Inject fields visible from the exact type it declares, so a
 * subclass passed in gets only those. The two provides methods hand graph objects to code that is
 * not injected.
 */
package com.gallaza.constellation.services.dependencyinjection

import com.gallaza.constellation.components.fragments.BaseFragment
import com.gallaza.constellation.components.fragments.BasePreferenceFragment
import com.gallaza.constellation.components.livedata.ConnectionStatusLD
import com.gallaza.constellation.components.preferences.dialogs.UninstallDialogPreference
import com.gallaza.constellation.components.viewmodels.BaseViewModel
import com.gallaza.constellation.components.viewmodels.NetworkBaseViewModel
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorWrapper
import com.gallaza.constellation.services.data.services.LocationUpdatesService
import com.gallaza.constellation.services.data.workers.BaseWorker
import com.gallaza.constellation.services.data.workers.LegacyAttachmentProcessingWorker
import com.gallaza.constellation.services.database.DatabaseModule
import com.gallaza.constellation.services.database.DatabaseWrapper
import com.gallaza.constellation.services.network.NetworkService
import com.gallaza.constellation.ui.BaseActivity
import dagger.Component
import javax.inject.Singleton

/**
 * The application's object graph, implemented by DaggerAppComponent.
 */
@Singleton
@Component(modules = [AppModule::class, NetworkService::class, DatabaseModule::class])
interface AppComponent {
    fun inject(dataMediator: DataMediator)
    /**
     * BaseWorker.doWork calls inject(this) with this typed as BaseWorker, so this overload is
     * chosen even for a LegacyAttachmentProcessingWorker.
     */
    fun inject(baseWorker: BaseWorker)
    fun inject(legacyAttachmentProcessingWorker: LegacyAttachmentProcessingWorker)
    fun inject(networkBaseViewModel: NetworkBaseViewModel)
    fun inject(baseFragment: BaseFragment)
    fun inject(baseActivity: BaseActivity)
    fun inject(basePreferenceFragment: BasePreferenceFragment)
    fun inject(baseViewModel: BaseViewModel)
    fun inject(uninstallDialogPreference: UninstallDialogPreference)
    fun inject(databaseWrapper: DatabaseWrapper)
    fun inject(dataMediatorWrapper: DataMediatorWrapper)
    fun inject(service: LocationUpdatesService)

    /**
     * Provision methods need no target object, so callers outside injection can pull these
     * directly.
     */
    fun providesConnectionStatusLD(): ConnectionStatusLD
    fun providesNetworkService(): NetworkService
}
