/*
 * Update action that only logs, at info level, that no update is offered, reporting the
 * availability and available version code read from the given AppUpdateInfo.
 */
package com.gallaza.constellation.ui

import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import timber.log.Timber

class UnavailableUpdateAction(private val updateInfo: AppUpdateInfo) :
    (AppCompatActivity) -> Unit {
    override operator fun invoke(activity: AppCompatActivity) {
        Timber.i(
            "Update not available. " +
                    "Availability: ${updateInfo.updateAvailability()}. " +
                    "Available version: ${updateInfo.availableVersionCode()}. " +
                    "Current version: 1010505001"
        )
    }
}
