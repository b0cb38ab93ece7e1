/*
 * Records an exception with Crashlytics, logging through Timber instead when Crashlytics throws
 * IllegalStateException.
 */
package com.gallaza.constellation.utils.extensions

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

fun crashlyticsSafeLogException(e: Exception) {
    try {
        FirebaseCrashlytics.getInstance().recordException(e)
    } catch (ex: IllegalStateException) {
        Timber.e(ex, "Crashlytics is not initialized")
    }
}
