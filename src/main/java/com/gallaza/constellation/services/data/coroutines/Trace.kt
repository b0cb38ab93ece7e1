/*
 * Wraps a suspending block in a Firebase Performance trace; finally stops the trace even when the
 * block throws or is cancelled.
 */
package com.gallaza.constellation.services.data.coroutines

import com.google.firebase.perf.FirebasePerformance

/**
 * Runs the block inside a performance trace of the given name.
 */
internal suspend fun <T> trace(name: String, block: suspend () -> T): T {
    val trace = FirebasePerformance.startTrace(name)
    try {
        return block()
    } finally {
        trace.stop()
    }
}
