/*
 * Turns a failed Result into worker effects: it reports a user message through the worker,
 * broadcasts a finished loading status for the attachment key, and stores the given worker result
 * in a shared reference the caller reads afterward.
 */
package com.gallaza.constellation.services.data.workers

import androidx.work.ListenableWorker

import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.components.viewmodels.loading.sendLoadingBroadcast
import com.gallaza.constellation.services.data.Result
import com.gallaza.constellation.services.data.exceptions.DataMediatorException

import kotlin.jvm.internal.Ref

/**
 * Implements a two-argument function type, so an instance is called like a lambda with the error
 * and the worker result to hand back.
 */
internal class ErrorAction(
    private val worker: LegacyAttachmentProcessingWorker,
    private val attachmentKey: String,
    private val result: Ref.ObjectRef<ListenableWorker.Result>
) : (Result.Error<*>, ListenableWorker.Result) -> Unit {
    override fun invoke(err: Result.Error<*>, workerResult: ListenableWorker.Result) {
        // User message from the exception, or a generic one
        val userMessage = (err.throwable as? DataMediatorException)?.userMessage ?:
                UserMessage(R.string.warning_attachment)

        worker.onError(userMessage, err.throwable.message)
        sendLoadingBroadcast(worker.applicationContext, attachmentKey, LoadingStatus(false))

        // Pass the worker result back
        result.element = workerResult
    }
}
