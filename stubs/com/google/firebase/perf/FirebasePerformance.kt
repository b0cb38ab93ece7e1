// Stand-in for Firebase Performance Monitoring (firebase-perf, not served here), whose SDK only
// starts with a Google project's configuration and servers: traces time themselves and write the
// duration to the Android log (see Trace).
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance private constructor() {

    fun newTrace(traceName: String) = Trace(traceName)

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance() = instance

        /** A new trace, already started. */
        @JvmStatic
        fun startTrace(traceName: String) = Trace(traceName).apply { start() }
    }
}
