/*
 * Coroutine scope bound to a lifecycle. It is added as an observer of a lifecycle and cancels its
 * one SupervisorJob on ON_DESTROY. It does nothing until it is registered with a lifecycle.
 */
package com.gallaza.constellation.components.models

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine scope on the main thread whose coroutines are cancelled when the lifecycle it
 * observes is destroyed. One failing coroutine does not cancel the others.
 */
class LifecycleScope : CoroutineScope, LifecycleEventObserver {

    /**
     * A single job is the parent of every coroutine launched here, so one cancel stops all of
     * them.
     */
    private val job = SupervisorJob()

    /**
     * A new context object is built on each read, but it always holds the same job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Once cancelled, the job stays cancelled, so anything launched in this scope
            // afterwards is cancelled immediately.
            job.cancel()
        }
    }
}
