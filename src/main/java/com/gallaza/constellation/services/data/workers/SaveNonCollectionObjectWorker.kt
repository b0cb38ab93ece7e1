/*
 * Base for workers that push one locally stored object to the server while showing a progress
 * notification; subclasses supply only makeCall. doWork reads the id and optional action from
 * makeInputData, shows an indeterminate notification and loads the object from the local database.
 * It then reads the object's "mn_server_dkp" key list, sanitizes the object and hands the set
 * dictionary built from both to makeCall. A missing object or empty key list fails, while network
 * exceptions and status codes of 400 or above return retry. The notificationID field is shared
 * with the onError override so error paths clear the notification; on success it is cancelled and
 * an optional local broadcast carries the id.
 */
package com.gallaza.constellation.services.data.workers

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.WorkerParameters
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.NotificationUtils
import retrofit2.Call
import timber.log.Timber
import java.io.IOException

abstract class SaveNonCollectionObjectWorker(context: Context, workerParams: WorkerParameters) : BaseWorker(context, workerParams) {

    companion object {
        fun makeInputData(id: String, action: String? = null): Data = Data.Builder()
                .putString(SaveNonCollectionObjectWorker.Keys.ID, id)
                .putString(SaveNonCollectionObjectWorker.Keys.ACTION, action)
                .build()
    }

    /**
     * Null until doWork assigns it; onError cancels the notification only when this is set.
     */
    var notificationID: Int? = null

    override fun doWork(): Result {
        super.doWork()

        val id = inputData.getString(Keys.ID) ?: return Result.failure()
        val action: String? = inputData.getString(Keys.ACTION)

        // build a muted "saving" notification
        notificationID = NotificationUtils.getUniqueNotificationId()
        val notificationBuilder = NotificationCompat.Builder(applicationContext, NotificationUtils.NotificationChannels.DEFAULT.channelInfo.id)
        notificationBuilder.setSound(null)
        notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
        notificationBuilder.setSmallIcon(R.drawable.ic_sync_black_24dp)
        notificationBuilder.setContentTitle(applicationContext.getString(R.string.saving_network))
        notificationBuilder.setProgress(0, 0, true)
        val notification = notificationBuilder.build()
        notificationID?.let { NotificationManagerCompat.from(applicationContext).notify(it, notification) }

        // Obtain local object
        val localObject = dataMediator.database.getObject(id)
        if (localObject == null) {
            onError(UserMessage.DEFAULT, "Local json null")
            return Result.failure()
        }

        // Obtain, validate serverDKP key
        val serverDKP: Collection<String>? = MapUtils.getDKP(localObject, "mn_server_dkp").takeIf { it.isNotEmpty() }
        if (serverDKP == null) {
            onError(UserMessage.DEFAULT, "serverDKP null or empty")
            return Result.failure()
        }

        // Sanitize outbound object
        MapUtils.sanitizeOutbound(localObject)

        val networkCall = this.makeCall(MapUtils.makeSetDictionary(localObject, serverDKP))

        // On retry, onError cancels this run's notification and the next run posts a new one under
        // a fresh id.
        val response = try { networkCall.execute() } catch (e: IOException) {
            Timber.e(e)
            onError(logMessage = "Network request failed, retrying")
            return Result.retry()
        }

        // Every status of 400 or above, 404 included, is retried rather than failed.
        if (response.code() >= 400) {
            onError(logMessage = "Bad status code: ${response.code()}. Message: ${response.message()}. Retrying.")
            return Result.retry()
        }

        // success!
        notificationID?.let { NotificationManagerCompat.from(applicationContext).cancel(it) }

        if (action != null) {
            val intent = Intent(action)
            intent.putExtra(Keys.ID, id)
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }

        return Result.success()

    }

    object Keys {
        const val ID = "_id"
        const val ACTION = "action"
    }

    /**
     * Makes and returns the appropriate call
     */
    abstract fun makeCall(setDictionary: Map<String, Any?>): Call<Map<String, Any>>

    /**
     * The base handling runs first, then the notification is cancelled; the missing-id failure
     * returns before any notification exists, so it has nothing to clear.
     */
    override fun onError(userMessage: UserMessage?, logMessage: String?, exception: Exception?) {
        super.onError(userMessage, logMessage, exception)

        // hide and destroy notification
        notificationID?.let { NotificationManagerCompat.from(applicationContext).cancel(it) }
    }
}
