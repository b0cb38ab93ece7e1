/*
 * Starts the Play Core immediate in-app update flow for the given activity once its lifecycle
 * reaches at least CREATED, using the update manager held by UpdatesVM.
 */
package com.gallaza.constellation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.gallaza.constellation.ui.BaseActivity.UpdatesVM
import timber.log.Timber

class ImmediateUpdateAction(
    private val updatesVM: UpdatesVM,
    private val updateInfo: AppUpdateInfo
) : (AppCompatActivity) -> Unit {
    override operator fun invoke(activity: AppCompatActivity) {
        activity.lifecycleScope.launchWhenCreated {
            Timber.i("Updating immediately")
            // A null updateManager skips the flow silently; 78 is passed as the request code that
            // the activity's result callback receives.
            updatesVM.updateManager?.startUpdateFlowForResult(
                updateInfo,
                AppUpdateType.IMMEDIATE,
                activity,
                78
            )
        }
    }
}
