// Stand-in for Firebase Performance Monitoring (firebase-perf, not served here): a named trace
// that measures the time from start() to stop() and writes it to the Android log (tag "Perf").
package com.google.firebase.perf.metrics

import android.os.SystemClock
import android.util.Log

/**
 * Has only start and stop; the SDK's Trace also keeps metrics and attributes.
 */
class Trace internal constructor(val name: String) {
    private var startedAt = -1L

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        if (startedAt >= 0) Log.d("Perf", "$name: ${SystemClock.elapsedRealtime() - startedAt} ms")
        startedAt = -1L
    }
}
