package com.gallaza.constellation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.gallaza.constellation.ui.BaseActivity.UpdatesVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class FlexibleUpdateAction(
    private val updatesVM: UpdatesVM,
    private val updateInfo: AppUpdateInfo
) : (AppCompatActivity) -> Unit {
    override operator fun invoke(activity: AppCompatActivity) {
        activity.lifecycleScope.launchWhenCreated {
            Timber.i("Updating flexibly")
            // only a BaseActivity carries an install state listener
            (activity as? BaseActivity)?.installStateUpdatedListener?.also {
                updatesVM.updateManager?.registerListener(it)
            }
            // The flow is started on the main thread on Dispatchers.Main, using the same
            // request code 78 as the immediate path.
            withContext(Dispatchers.Main) {
                updatesVM.updateManager?.startUpdateFlowForResult(
                    updateInfo,
                    AppUpdateType.FLEXIBLE,
                    activity,
                    78
                )
            }
        }
    }
}
