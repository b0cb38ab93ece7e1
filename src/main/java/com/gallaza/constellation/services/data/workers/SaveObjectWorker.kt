/*
 * Uploads one locally stored object to the server as a WorkManager job, then clears its
 * pending-change marker in the local database. doWork reads the id, collection and optional action
 * built by makeInputData, loads the object's JSON map, and picks a create or an update request
 * from its "mn_server_dkp" paths. A coroutine posts an indeterminate progress notification only if
 * the work is still running after a second. The success path and each failure return that follows
 * the launch cancel that job. onError removes any posted notification through the shared
 * notificationID.
 */
package com.gallaza.constellation.services.data.workers

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.NotificationUtils
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class SaveObjectWorker(context: Context, workerParams: WorkerParameters) : BaseWorker(context, workerParams) {
    /**
     * Shared with onError so the progress notification can be removed from either place; it stays
     * null until doWork assigns it.
     */
    var notificationID: Int? = null

    object Keys {
        const val ID = "_id"
        const val COLLECTION = "mongo_collection"
        const val ACTION = "action"
    }

    @Suppress("UNCHECKED_CAST")
    override fun doWork(): Result {
        super.doWork()

        // A missing id or collection fails at once, before any notification is scheduled.
        val id = inputData.getString(Keys.ID) ?: return Result.failure()
        val collection = inputData.getString(Keys.COLLECTION) ?: return Result.failure()
        val action = inputData.getString(Keys.ACTION)

        notificationID = NotificationUtils.getUniqueNotificationId()

        // Show a progress notification only if saving takes longer than a second
        val notificationJob = launch {
            delay(1000)
            // After the delay, this check keeps a job that is no longer active from posting the
            // notification.
            if (isActive) {
                val notification = NotificationCompat.Builder(
                    applicationContext,
                    NotificationUtils.NotificationChannels.DEFAULT.channelInfo.id
                ).apply {
                    setSound(null)
                    priority = NotificationCompat.PRIORITY_DEFAULT
                    setSmallIcon(R.drawable.ic_sync_black_24dp)
                    setContentTitle(applicationContext.getString(R.string.saving_network))

                    setProgress(0, 0, true)
                }.build()
                notificationID?.let { NotificationManagerCompat.from(applicationContext).notify(it, notification) }
            }
        }

        val jsonMap = dataMediator.database.getObject(id)
        if (jsonMap == null) {
            notificationJob.cancel()
            onError(UserMessage.DEFAULT, "Local json null")
            return Result.failure()
        }

        // An empty path list means there is nothing to send, so it is treated as a failure rather
        // than a no-op success.
        val serverDKP = MapUtils.getDKP(jsonMap, "mn_server_dkp").takeIf { it.isNotEmpty() } ?: run {
            notificationJob.cancel()
            onError(UserMessage.DEFAULT, "serverDKP null or empty")
            return Result.failure()
        }

        // Sanitizing happens before either branch, so both the create and the update requests are
        // built from the sanitized map.
        MapUtils.sanitizeOutbound(jsonMap)

        // If the pending paths include "_id", the object counts as new and the whole map is
        // posted; otherwise only the listed paths become a set dictionary for an update.
        val callResponse = if (serverDKP.contains("_id")) { // New object
            Timber.d("Map for new object in $collection: $jsonMap")
            dataMediator.network.api.createObject(collection, jsonMap)
        } else {
            val setDict = MapUtils.makeSetDictionary(jsonMap, serverDKP)
            Timber.d("Set dictionary for $id in collection $collection: $setDict")
            dataMediator.network.api.update(collection, id, setDict)
        }

        val retrofitResponse = try {
            // execute runs the request synchronously on the worker thread; only an IOException
            // turns into a retry.
            callResponse.execute()
        } catch(ioException: IOException) {
            Timber.e(ioException)
            notificationJob.cancel()
            onError(userMessage = null, logMessage = "Network request failed, retrying")
            return Result.retry()
        }

        // Any code below 400, including 3xx, counts as success.
        if (retrofitResponse.code() < 400) {
            // Writing null to "mn_server_dkp" marks the object as synced, so it has no pending
            // paths to upload again.
            val upsertRequestMap = mutableMapOf<String, Any?>(
                "mn_server_dkp" to null // erase the JSON path
            )
            // The body may be null, in which case only the path marker is cleared and no security
            // value is copied.
            val responseJson = retrofitResponse.body() as Map<String, Any>?

            responseJson?.get("security")?.let { upsertRequestMap["security"] = it }

            val upsertRequest = DatabaseUpsertRequest(
                pk = id,
                fieldsToUpdate = upsertRequestMap
            )

            dataMediator.database.saveObject(upsertRequest)

            notificationJob.cancel()
            // Removes the notification in case it was already posted before the job was cancelled.
            notificationID?.let { NotificationManagerCompat.from(applicationContext).cancel(it) }
            action?.let {
                // The "link_id" extra is null when the response has no "link" map or its "id" is
                // not a string.
                val linkResponse = responseJson?.get("link") as? Map<*, *>
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
                    Intent(it).apply {
                        putExtra("link_id", linkResponse?.get("id") as? String)
                        putExtra(Keys.ID, id)
                    }
                )
            }

            return Result.success()
        } else {
            notificationJob.cancel()
            onError(UserMessage(R.string.warning_network_code, arrayOf(retrofitResponse.code())), "Bad status code: ${retrofitResponse.code()}. Message: ${retrofitResponse.message()}. Retrying if not 404 or 500.")
            // Only 404 and 500 are final; for example, 503 or 409 retry while 500 fails.
            return when(retrofitResponse.code()) {
                404 -> Result.failure()
                500 -> Result.failure()
                else -> Result.retry()
            }
        }
    }

    override fun onError(userMessage: UserMessage?, logMessage: String?, exception: Exception?) {
        super.onError(userMessage, logMessage, exception)
        // Runs after the base handling so the progress notification never outlives a failed
        // attempt.
        notificationID?.let { NotificationManagerCompat.from(applicationContext).cancel(it) }
    }

    companion object {
        /**
         * The collection is stored by its enum name; a null action leaves doWork with no broadcast
         * to send.
         */
        fun makeInputData(id: String, collection: MongoCollection, action: String? = null): Data {
            return Data.Builder()
                .putString(Keys.ID, id)
                .putString(Keys.COLLECTION, collection.name)
                .putString(Keys.ACTION, action)
                .build()
        }
    }
}
