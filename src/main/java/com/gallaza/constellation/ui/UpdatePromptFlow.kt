/*
 * Decides which update action to hand back by combining the API's min_required_version with Play
 * Core's update info. The version fetch completes first, and only then is the update-info request
 * made. The listener resumes the continuation held in updateResult with an action or with the
 * task's exception. updateResult.element must already be set when the listener fires, because
 * every branch dereferences it with !!.
 */
package com.gallaza.constellation.ui

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.gallaza.constellation.services.data.coroutines.FetchVersion
import com.gallaza.constellation.ui.other.versions.models.Version
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun UpdatePromptFlow(vm: BaseActivity.UpdatesVM, updateResult: Ref.ObjectRef<Continuation<((BaseActivity) -> Unit)?>?>) {
    val minRequiredVersion = FetchVersion
        .fetchVersionAsync(vm.dataMediator, "android")
        .await()
        .let {
            // A missing or non-numeric value, or a failed execute, gives null. That turns off the
            // minimum-version rule below but leaves the last-three-digits rule in force.
            try { ((it.execute() as Version).values["min_required_version"] as? Number)?.toInt() } catch (e: Exception) {
                Timber.e(e, "Failed to get min_required_version from API")
                null
            }
        }
        .also { Timber.i("Minimum Required Version: $it") }

    withContext(Dispatchers.IO) {
        // The listener runs when the task completes, which may be after withContext has returned,
        // so the result reaches the caller only through updateResult.
        vm.updateManager?.appUpdateInfo?.addOnCompleteListener {
            if (it.isSuccessful) {
                val info: AppUpdateInfo = it.result
                val isImmediateUpdateAllowed = info.isUpdateTypeAllowed(1)
                val isFlexibleUpdateAllowed = info.isUpdateTypeAllowed(0)
                Timber.i("Update Info: Available version: ${info.availableVersionCode()}. Current version: 1010505001.")
                Timber.i("Immediate Update Allowed: $isImmediateUpdateAllowed. Flexible Update Allowed: $isFlexibleUpdateAllowed")
                // updateAvailability 2 is the Play Core value for an update being available; any
                // other state resumes with UnavailableUpdateAction.
                val isUpdateAvailable = info.updateAvailability() == 2
                if (isUpdateAvailable) {
                    Timber.i("Update available, proceeding...")
                    // Immediate when the required minimum version is newer than this build and the available one meets it,
                    // or when the last three digits of the available version are higher than this build's
                    val shouldUpdateImmediately = (minRequiredVersion != null && 1010505001 < minRequiredVersion && info.availableVersionCode() >= minRequiredVersion || 1010505001 % 1000 < info.availableVersionCode() % 1000) && isImmediateUpdateAllowed
                    // Flexible is only a fallback. When neither update type is allowed, the caller
                    // receives NotAllowedUpdateAction.
                    val shouldUpdateFlexibly = isFlexibleUpdateAllowed && !shouldUpdateImmediately
                    Timber.i("Update: Immediately? $shouldUpdateImmediately. Flexibly? $shouldUpdateFlexibly")
                    when {
                        shouldUpdateImmediately -> updateResult.element!!.resume(ImmediateUpdateAction(vm, info))
                        shouldUpdateFlexibly -> updateResult.element!!.resume(FlexibleUpdateAction(vm, info))
                        else -> updateResult.element!!.resume(NotAllowedUpdateAction())
                    }
                } else updateResult.element!!.resume(UnavailableUpdateAction(info))
            } else updateResult.element!!.resumeWithException(it.exception!!)
        }
    }
}
