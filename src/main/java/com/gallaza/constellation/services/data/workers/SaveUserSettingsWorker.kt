/*
 * Plugs the user-settings endpoint into the non-collection save worker; the set dictionary it
 * receives is passed to updateUserSettings unchanged.
 */
package com.gallaza.constellation.services.data.workers

import android.content.Context
import androidx.work.WorkerParameters
import retrofit2.Call

/**
 * Sends the changed key paths of the local user settings to the server.
 */
class SaveUserSettingsWorker(context: Context, workerParams: WorkerParameters) : SaveNonCollectionObjectWorker(context, workerParams) {

    override fun makeCall(setDictionary: Map<String, Any?>): Call<Map<String, Any>> =
        dataMediator.network.api.updateUserSettings(setDictionary)
}
