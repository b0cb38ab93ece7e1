/*
 * Reads a file description from its input Data, which makeInputData writes under the same Keys, so
 * both must change together. It inlines the file as a base64 data URI in a Document and passes
 * that to addToObject. It then queues a SaveObjectWorker. The work runs in runBlocking on the
 * worker thread, and failures go to ErrorAction with a Ref to the returned result.
 */
package com.gallaza.constellation.services.data.workers

import android.content.Context
import android.util.Base64
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.viewmodels.loading.sendLoadingBroadcast
import com.gallaza.constellation.services.data.handleError
import com.gallaza.constellation.ui.other.documents.models.Document
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

/**
 * Legacy attachments (servers other than 2.3.4): compresses the file, embeds it base64-encoded as
 * a Document in the object's documents list, then queues the object's save to the server.
 */
class LegacyAttachmentProcessingWorker(context: Context, workerParams: WorkerParameters) : BaseWorker(context, workerParams) {

    class Attachment(var file: File, val fileType: String)

    /**
     * ID reuses the _id key name; ATTACHMENT_KEY is the only optional input.
     */
    object Keys {
        const val FILE_PATH = "file_path"
        const val FILE_TYPE = "file_type"
        const val ID = "_id"
        const val COLLECTION = "mongo_collection"
        const val DOCUMENTS_KEY_PATH = "documents_key_path"
        const val ATTACHMENT_KEY = "attachment_key"
    }

    companion object {
        fun makeInputData(file: File, fileType: String, id: String, collection: MongoCollection,
                          documentsKeyPath: String, attachmentKey: String): Data = Data.Builder()
            .putString(Keys.FILE_PATH, file.path)
            .putString(Keys.FILE_TYPE, fileType)
            .putString(Keys.ID, id)
            .putString(Keys.COLLECTION, collection.name)
            .putString(Keys.DOCUMENTS_KEY_PATH, documentsKeyPath)
            .putString(Keys.ATTACHMENT_KEY, attachmentKey)
            .build()
    }

    override fun doWork(): Result {
        super.doWork()

        // A missing required key fails the work at once, without any loading broadcast.
        val filePath = inputData.getString(Keys.FILE_PATH) ?: return Result.failure()
        val fileType = inputData.getString(Keys.FILE_TYPE) ?: return Result.failure()
        val id = inputData.getString(Keys.ID) ?: return Result.failure()
        val collection = inputData.getString(Keys.COLLECTION) ?: return Result.failure()
        val documentsKeyPath = inputData.getString(Keys.DOCUMENTS_KEY_PATH) ?: return Result.failure()
        // Without an attachment key, loading status is reported under the object id.
        val attachmentKey = inputData.getString(Keys.ATTACHMENT_KEY) ?: id

        // A Ref so the error action can replace the result from inside runBlocking; it starts as
        // success.
        val result = Ref.ObjectRef<Result>().apply { element = Result.success() }
        val errorAction = ErrorAction(this, attachmentKey, result)

        runBlocking {
            val attachment = compress(Attachment(File(filePath), fileType))
                .handleError { errorAction(it, Result.failure()) } ?: return@runBlocking
            val document = Document().apply {
                fileName = attachment.file.name
                contentType = attachment.fileType
                caption = ""
                // Example: fileType image/png gives data:image/png;base64, followed by the encoded
                // bytes. NO_WRAP keeps the base64 on one line, and the whole file is read into
                // memory at once.
                fileOriginal = "data:${attachment.fileType};base64," +
                        Base64.encodeToString(attachment.file.readBytes(), Base64.NO_WRAP)
            }
            addToObject(document, id, documentsKeyPath)
                .handleError { errorAction(it, Result.failure()) } ?: return@runBlocking

            // The object now lists the document among its pending server changes: send it.
            val saveRequest = OneTimeWorkRequest.Builder(SaveObjectWorker::class.java)
                .setInputData(SaveObjectWorker.makeInputData(id, MongoCollection.valueOf(collection)))
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(id)
                .build()
            // The save waits for a connected network, and the object id tag lets work for that
            // object be found by tag. MongoCollection.valueOf throws for a name that is not one of
            // its constants.
            WorkManager.getInstance(applicationContext).enqueue(saveRequest)
            // Loading is reported finished once the save is queued, not once it has run.
            sendLoadingBroadcast(applicationContext, attachmentKey, LoadingStatus(false))
        }
        // Success unless the Ref was changed during runBlocking.
        return result.element
    }
}
