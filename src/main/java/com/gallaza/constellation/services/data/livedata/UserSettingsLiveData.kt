/*
 * Keeps the current UserSettings observable, starting from the copy DataMediator holds, and pushes
 * changes to local storage and, through WorkManager, to the server. Construction runs reload and
 * then update, so the "user_settings" loading entry is set to LoadingStatus(false) and then to
 * LoadingStatus(true) while the update worker waits for a network connection. saveValue writes
 * locally at once but holds the server write until a connection exists.
 */
package com.gallaza.constellation.services.data.livedata

import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.workers.SaveNonCollectionObjectWorker
import com.gallaza.constellation.services.data.workers.SaveUserSettingsWorker
import com.gallaza.constellation.services.data.workers.UpdateUserSettingsWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserSettingsLiveData(var loading: LoadingLiveData) :
    LiveData<UserSettings>() {
    private val tag = UserSettingsLiveData::class.simpleName
    private val loadingKey = "user_settings"
    init {
        reload()
        update()
    }

    private fun saveLocal(settings: UserSettings) {
        // When the incoming settings differ, their JSON map is applied onto the held object
        // instead of replacing it, so the value posted afterwards is the same instance, now
        // updated; if nothing is held yet, nothing is applied.
        if (settings != value) {
            val map = settings.toJSON()
            value?.apply(map)
        }
        // The local write runs on a background coroutine; observers are notified once it has
        // finished, so what they read from the database (the drawer's app order) is the new one.
        CoroutineScope(Dispatchers.Default).launch {
            DataMediator.getInstance().saveObjectLocally(
                settings,
                settings.cblDKP,
                settings.metaModel
            )
            postValue(value)
        }
    }

    fun notifyObservers() {
        // Re-emits the unchanged value so observers run again, for example after the held object
        // was changed in place; setValue must be called on the main thread.
        super.setValue(value)
    }

    fun reload() {
        DataMediator.getInstance().userSettings.let {
            // Assigning only on a difference keeps observers from being notified with equal
            // settings.
            if (value != it)
                value = it
        }

        loading.updateLoadingStatus(loadingKey, LoadingStatus(false))
    }

    fun save() {
        value?.let { saveValue(it) }
    }

    fun saveValue(userSettings: UserSettings, action: String? = null) {
        // Settings whose two keys are both empty are neither stored locally nor queued for the
        // server, and the call does nothing.
        if(userSettings.serverDKP.isNotEmpty() || userSettings.cblDKP.isNotEmpty()) {
            // Keep local data in sync.
            saveLocal(userSettings)

            // Going to need a network connection to save it on the server
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Tagging the request with the settings id lets queued saves for this object be looked
            // up or cancelled by that tag.
            val workRequest = OneTimeWorkRequest.Builder(SaveUserSettingsWorker::class.java)
                .setInputData(SaveNonCollectionObjectWorker.makeInputData(userSettings.id, action))
                .setConstraints(constraints)
                .addTag(userSettings.id)
                .build()

            WorkManager
                .getInstance()
                .enqueue(workRequest)
        }
    }

    fun update() {
        this.loading.updateLoadingStatus(loadingKey, LoadingStatus(true))
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // This request carries no input data and runs only once a network connection is available.
        val workRequest = OneTimeWorkRequest.Builder(UpdateUserSettingsWorker::class.java)
            .setConstraints(constraints)
            .addTag("usersettings")
            .build()

        WorkManager
            .getInstance()
            .enqueue(workRequest)
    }
}
