/*
 * Every activity injects itself and wires the in-app update check through a shared UpdatesVM. The
 * view model emits the prompt as an Event holding a function that takes the activity, so it keeps
 * no activity, and whichever activity observes it at delivery runs it. Flexible updates report
 * through installStateUpdatedListener, which is unregistered in onDestroy.
 */
package com.gallaza.constellation.ui

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelLazy
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.gallaza.constellation.components.livedata.EventObserver
import com.gallaza.constellation.components.models.Event
import com.gallaza.constellation.components.viewmodels.NetworkBaseViewModel
import com.gallaza.constellation.services.data.DataMediator
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import javax.inject.Inject

/**
 * Base of the app's activities: injects the data mediator and, once the device is first connected,
 * asks Play whether an update of the app is due and runs the update prompt it leads to.
 */
abstract class BaseActivity : AppCompatActivity() {

    @Inject
    lateinit var dataMediator: DataMediator

    /**
     * ViewModelLazy creates it on first access from this activity's store provider and factory, so
     * it outlives configuration changes.
     */
    private val updatesVM: UpdatesVM by ViewModelLazy(
        UpdatesVM::class,
        BaseActivityViewModelStoreProvider(this),
        BaseActivityViewModelFactory(this)
    )

    /**
     * Registered by a flexible update; once the update is downloaded, offers to restart into it.
     */
    val installStateUpdatedListener: InstallStateUpdatedListener? = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // When the content view is missing, no snackbar is shown.
            findViewById<View>(android.R.id.content)?.let {
                Snackbar.make(it, "An update has been downloaded.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Restart") { updatesVM.updateManager?.completeUpdate() }
                    .show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as App).appComponent.inject(this)
        // Injection comes first, so dataMediator is set before super.onCreate restores any
        // fragments that might use it.
        super.onCreate(savedInstanceState)

        // The connection observer gets the view model and the prompt LiveData, so a connection can
        // lead to a prompt being posted.
        updatesVM.connectionStatus.observe(this, ConnectionStatusObserver(updatesVM, updatesVM.updatePrompt))
        // The prompt receives this activity, not the one that was current when the check ran.
        updatesVM.updatePrompt.observe(this, EventObserver<(BaseActivity) -> Unit> { prompt -> prompt(this) })
    }

    override fun onDestroy() {
        // Runs before super.onDestroy; a null update manager leaves nothing to unregister.
        installStateUpdatedListener?.let { updatesVM.updateManager?.unregisterListener(it) }
        super.onDestroy()
    }

    /**
     * Keeps the in-app update state across configuration changes: the Play update manager, whether
     * the check has run, and the prompt it produced.
     */
    class UpdatesVM(application: Application) : NetworkBaseViewModel(application) {

        val updateManager: AppUpdateManager? by lazy(UpdateManagerInitializer(application))

        /** Handled by the first connection, so the check runs once. */
        val checkForUpdates = Event(Unit)

        val updatePrompt = MutableLiveData<Event<(BaseActivity) -> Unit>>()

        /**
         * Runs the update check and returns the prompt it resumes with: immediate, flexible, not
         * allowed, or unavailable.
         */
        suspend fun getUpdatePrompt(): ((BaseActivity) -> Unit)? = coroutineScope {
            // The Ref hands UpdatePromptFlow the continuation, so the flow can resume this call
            // with a prompt or null.
            val updateResult = Ref.ObjectRef<Continuation<((BaseActivity) -> Unit)?>?>()
            // Suspends until that continuation is resumed; coroutineScope also waits for the
            // launched flow to finish before returning.
            suspendCancellableCoroutine { continuation ->
                updateResult.element = continuation
                launch { UpdatePromptFlow(this@UpdatesVM, updateResult) }
            }
        }
    }
}
