/*
 * Gives WorkManager workers their DataMediator from the app graph, a CoroutineScope of their own,
 * and shared error reporting that logs and broadcasts a user message.
 */
package com.gallaza.constellation.services.data.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.components.models.sendLocalBroadcast
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.App
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber

/**
 * Base of the sync workers: subclasses call super.doWork() first, which injects dataMediator.
 * Coroutines launched by a worker run in its own scope.
 */
abstract class BaseWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams), CoroutineScope {

    @Inject
    lateinit var dataMediator: DataMediator

    /**
     * A plain Job, not a SupervisorJob, so a child coroutine that fails cancels the scope and its
     * other children.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default + Job()

    override fun doWork(): Result {
        (applicationContext as App).appComponent.inject(this)
        // Always success; subclasses call it for the injection and return their own result.
        return Result.success()
    }

    /**
     * Logs the failure and shows the user message, if any.
     */
    open fun onError(userMessage: UserMessage? = null, logMessage: String? = null, exception: Exception? = null) {
        // The broadcast goes out only when a user message is given; logging happens either way.
        Timber.e(exception, logMessage)
        userMessage?.let { sendLocalBroadcast(it, applicationContext) }
    }
}
