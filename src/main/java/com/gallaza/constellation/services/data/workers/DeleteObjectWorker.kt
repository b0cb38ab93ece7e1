/*
 * Queues and performs a background delete of one stored object, identified by id and collection.
 * deleteObject builds a one-time WorkManager request that waits for a connected network, tags it,
 * and carries the collection, id and optional broadcast action from makeInputData. doWork reads
 * those keys back and asks the server API to delete the object. On success or a 404 it removes the
 * local copy and, if an action was given, sends a local broadcast with the id. I/O errors return
 * retry, while other error codes and exceptions fail after onError.
 */
package com.gallaza.constellation.services.data.workers

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.UserMessage
import timber.log.Timber
import java.io.IOException

class DeleteObjectWorker(context: Context, workerParams: WorkerParameters) : BaseWorker(context, workerParams) {

    companion object {

        @JvmStatic
        fun deleteObject(id: String, collection: MongoCollection, action: String? = null) {
            val workRequest = OneTimeWorkRequest.Builder(DeleteObjectWorker::class.java).apply {
                setInputData(makeInputData(collection, id, action))

                val constraints = Constraints.Builder()
                constraints.setRequiredNetworkType(NetworkType.CONNECTED)
                setConstraints(constraints.build())

                // Tagging with both the id and the collection name lets callers look up or cancel
                // queued deletes through WorkManager by either value.
                addTag(id)
                addTag(collection.toString())
            }.build()

            WorkManager.getInstance().enqueue(workRequest)
        }

        /**
         * A null action is still stored under Keys.ACTION, so doWork reads it back as null and
         * skips the broadcast.
         */
        fun makeInputData(collection: MongoCollection, id: String, action: String? = null): Data = Data.Builder()
                .putString(Keys.COLLECTION, collection.toString())
                .putString(Keys.ID, id)
                .putString(Keys.ACTION, action)
                .build()
    }

    override fun doWork(): Result {
        super.doWork()

        // Missing collection or id fails rather than retrying, because every retry would read the
        // same input data.
        val collectionStr = inputData.getString(Keys.COLLECTION) ?: return Result.failure()
        val id = inputData.getString(Keys.ID) ?: return Result.failure()
        val action: String? = inputData.getString(Keys.ACTION)

        try {
            val networkCall = dataMediator.network.api.deleteObject(collectionStr, id)

            val response = try { networkCall.execute() } catch (e: IOException) {
                Timber.e(e)
                onError(UserMessage(R.string.warning_delete_failed), "Network request failed, retrying for id $id")
                return Result.retry()
            }

            // A 404 falls through to the local delete, since the object is already gone on the
            // server; for example, 404 succeeds while 403 or 500 fails without touching the
            // database.
            if (response.code() >= 400 && response.code() != 404) {
                onError(UserMessage(R.string.warning_delete_failed), "Error deleting object $id, code ${response.code()}")
                return Result.failure()
            } else {
                dataMediator.database.delete(id)

                if (action != null) {
                    val intent = Intent(action)
                    intent.putExtra(Keys.ID, id)
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                }

                return Result.success()
            }
        } catch (e: Exception) {
            onError(UserMessage(R.string.warning_delete_failed), "Error deleting object $id", e)
            return Result.failure()
        }
    }

    object Keys {
        const val COLLECTION = "mongo_collection"
        const val ID = "_id"
        const val ACTION = "action"
    }
}
