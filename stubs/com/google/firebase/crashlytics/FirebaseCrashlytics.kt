// Stand-in for Firebase Crashlytics, whose SDK only starts with a Google project's configuration
// and servers: it accepts the app's calls and writes them to the Android log (tag "Crashlytics")
// instead of sending reports.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    /**
     * Starts false, whereas the SDK collects by default unless the app's manifest turns collection
     * off.
     */
    private var collectionEnabled = false

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun setUserId(identifier: String) {
        Log.i(TAG, "user id: $identifier")
    }

    fun setCustomKey(key: String, value: String) {
        Log.i(TAG, "$key = $value")
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun recordException(throwable: Throwable) {
        Log.w(TAG, if (collectionEnabled) "recorded" else "not collected", throwable)
    }

    companion object {
        private const val TAG = "Crashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
