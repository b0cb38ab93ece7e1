/*
 * Creates a new Play Core AppUpdateManager for the stored application each time it is invoked as a
 * function.
 */
package com.gallaza.constellation.ui

import android.app.Application
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

internal class UpdateManagerInitializer(private val application: Application): () -> AppUpdateManager {
    override fun invoke(): AppUpdateManager = AppUpdateManagerFactory.create(application)
}
