/*
 * Downloads the collections described by one or more BaseMetaModel objects, saves their objects to
 * the local database, then makes sure the shared database indexes exist. doInBackground calls
 * downloadCollection for each meta-model in turn, which builds the query, fetches through the
 * trackable network API and passes the body to saveResponseBody, and then runs indexCollections
 * once. Progress travels as Message objects whose Bundle holds the collection, status and counts,
 * and goes through publishProgress to the weakly held progress handler. The final response goes to
 * the weakly held completion handler. currentMetaModel is shared so the byte-level network
 * listener can label download progress.
 */
package com.gallaza.constellation.services.data.asynctasks

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils

import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.FullTextIndexItem
import com.couchbase.lite.IndexBuilder
import com.couchbase.lite.ValueIndexItem
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.callbacks.CompletionHandler
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.services.network.NetworkServiceAPI
import com.gallaza.constellation.services.network.ProgressResponseBody
import com.gallaza.constellation.utils.sanitizeKeyPaths
import com.gallaza.constellation.utils.separateCamelCaseWords

import java.io.IOException
import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Task responsible for downloading collections and models from the server.
 */
class DownloadCollectionAsyncTask(
    context: Context,
    completionHandler: CompletionHandler<DataMediatorResponse<Void>>,
    progressHandler: CompletionHandler<Message>
) : CompositeAsyncTask<BaseMetaModel, Message, DataMediatorResponse<Void>>(), ProgressResponseBody.Listener {

    //region Static Methods

    companion object {

        private val TAG = DownloadCollectionAsyncTask::class.java.simpleName

        /**
         * Each progress bundle built below starts from this one, so every message carries the
         * collection key.
         */
        private fun makeBaseBundle(collectionName: String): Bundle {
            val bundle = Bundle()
            bundle.putString(BundleKey.COLLECTION, collectionName)

            return bundle
        }

        /**
         * Download progress is in bytes; the first message of each download sends 0 of 0 because
         * the content length is not yet known.
         */
        private fun makeDownloadBundle(
            collectionName: String,
            progress: Long,
            maxProgress: Long
        ): Bundle {
            val bundle = makeBaseBundle(collectionName)
            bundle.putString(BundleKey.STATUS, Status.downloading.toString())
            bundle.putLong(BundleKey.PROGRESS, progress)
            bundle.putLong(BundleKey.MAX_PROGRESS, maxProgress)

            return bundle
        }

        /**
         * Carries no progress keys, so a receiver calling getLong for them gets Bundle's default
         * of 0.
         */
        private fun makeIndexingBundle(collectionName: String): Bundle {
            val bundle = makeBaseBundle(collectionName)
            bundle.putString(BundleKey.STATUS, Status.indexing.toString())

            return bundle
        }

        /**
         * Item counts are widened to Long so receivers can read them with getLong, the same way as
         * download bundles.
         */
        private fun makeSavingBundle(
            collectionName: String,
            progress: Int,
            maxProgress: Int
        ): Bundle {
            val bundle = makeBaseBundle(collectionName)
            bundle.putString(BundleKey.STATUS, Status.saving.toString())
            bundle.putLong(BundleKey.PROGRESS, progress.toLong())
            bundle.putLong(BundleKey.MAX_PROGRESS, maxProgress.toLong())

            return bundle
        }
    }

    //endregion

    //region Instance Properties

    /** The current [BaseMetaModel] being downloaded.  */
    private var currentMetaModel: BaseMetaModel? = null

    /** A weak reference to the current completion handler.  */
    private val weakCompletionHandler: WeakReference<CompletionHandler<DataMediatorResponse<Void>>>

    /** A weak reference to the progress message handler.  */
    private val weakProgressHandler: WeakReference<CompletionHandler<Message>>

    /** An instance of the network API used to download collections and objects.  */
    private val networkAPI: NetworkServiceAPI

    //endregion

    //region Initialization

    init {
        // Held weakly so the task does not keep the handlers alive; if either has been collected,
        // its results or progress are silently dropped.
        this.weakCompletionHandler = WeakReference(completionHandler)
        this.weakProgressHandler = WeakReference(progressHandler)

        // This task is the listener for the trackable API, so byte progress for its requests
        // arrives in update().
        networkAPI = DataMediator.instance.network.makeTrackableRequestsAPI(context, this)
    }

    //endregion

    //region Private Methods

    private fun downloadCollection(metaModel: BaseMetaModel): DataMediatorResponse<Void> {
        try {
            // Set before the request so update() can label byte progress; it is never cleared, so
            // it keeps the last model after the loop.
            currentMetaModel = metaModel

            // If the view or its name is null, the safe-call chain yields null and toString()
            // turns it into the text "null".
            val collectionName = metaModel.view?.name?.separateCamelCaseWords()?.toLowerCase().toString()

            sendDownloadMessage(collectionName, 0, 0)

            val queryParameters: MutableMap<String, Any>

            // Annotations and link documents are fetched with a result limit and only their
            // minimum query fields.
            if (collectionName == "annotations" || collectionName == "link documents") {
                // This branch does not use makeBaseQuery; the limit is sent as the string "1000".
                queryParameters = HashMap()
                queryParameters["limit"] = "1000"
                val fields = metaModel.minimumQueryFields as MutableSet<String>
                // sanitizeKeyPaths works in place on the set that minimumQueryFields returned.
                fields.sanitizeKeyPaths()
                if (fields.isNotEmpty()) {
                    // For example, fields {"id","name"} become "id,name"; the fields parameter is
                    // left out when the set is empty.
                    val fieldsString = TextUtils.join(",", fields)
                    queryParameters["fields"] = fieldsString
                }
            } else {
                // The base query is copied into a mutable map so the additional parameters can be
                // added below.
                queryParameters = metaModel.minimumQueryFields?.let {
                    DataMediatorUtils.makeBaseQuery(
                        (it as MutableSet<String>).apply { sanitizeKeyPaths() }
                    ).toMutableMap()
                } ?: DataMediatorUtils.makeBaseQuery().toMutableMap()
            }
            // Add additional parameters
            if (this.currentMetaModel?.additionalQueryParameters != null) {
                // Added last, so these values replace any key with the same name, including limit
                // or fields.
                queryParameters.putAll(this.currentMetaModel?.additionalQueryParameters!!)
            }

            // The request path uses the collection name, not the view name used in the progress
            // messages.
            val call = networkAPI.getObjects(metaModel.collection.name, queryParameters)
            Timber.d("Downloading $collectionName from Url ${call.request().url}")

            val response = DataMediatorUtils.processCall<Map<String, Any>>(call, this)
            val responseCode = response.code()

            // Any status of 400 or above ends this collection. 403 and 404 count as success so one
            // inaccessible collection does not fail the run. Cancellation is checked only after a
            // non-error status.
            if (responseCode >= 400) {
                // A 403 or 404 means the collection cannot be accessed, so the error is swallowed
                return if (responseCode == 404 || responseCode == 403) {
                    Timber.e("Attempted to download a collection that cannot be accessed: $collectionName")
                    DataMediatorSuccessResponse()
                } else {
                    DataMediatorUtils.getBadStatusCodeResponse(responseCode)
                }
            } else if (isCancelled) {
                return DataMediatorUtils.getCancelledResponse()
            }

            val savedSuccessfully = saveResponseBody(response.body()!!, metaModel)

            if (!savedSuccessfully) {
                return DataMediatorUtils.getCancelledResponse()
            }

            // Recorded only after saving has started; the key is the view name, or an empty string
            // when there is no view.
            DataMediatorUtils.updateLastCollectionUpdate(metaModel.view?.name ?: "")

            return DataMediatorSuccessResponse()
        } catch (e: IOException) {
            Timber.e("Error downloading ${metaModel.collection} collection")

            // Only IOException is converted here; any other exception leaves this method.
            return DataMediatorUtils.getNetworkExceptionResponse(e)
        }
    }

    /**
     * The argument is ignored. Each index is created only when its name is missing from the
     * database's index list, so repeated runs do not rebuild it. A failure is logged and the
     * remaining indexes are still attempted.
     */
    private fun indexCollections(@Suppress("UNUSED_PARAMETER") metaModels: List<BaseMetaModel>) {
        // Indexing covers the whole database, so the progress message uses this label instead of
        // one collection's name.
        val collectionName = "database"

        sendIndexingMessage(collectionName)

        //Ensure that we are indexing the search terms for search
        if (!DataMediator.instance.database.database.indexes.contains("searchable_text")) {
            try {
                DataMediator.instance.database.database.createIndex(
                    "searchable_text",
                    IndexBuilder.fullTextIndex(
                        FullTextIndexItem.property("searchable_text")
                    )
                )
            } catch (e: CouchbaseLiteException) {
                Timber.e(e, "Failed to index searchable text")
            }
        }

        //Ensure that we have an index on mn_view
        if (!DataMediator.instance.database.database.indexes.contains("mn_view")) {
            try {
                DataMediator.instance.database.database.createIndex(
                    "mn_view",
                    IndexBuilder.valueIndex(
                        ValueIndexItem.property("mn_view")
                    )
                )
            } catch (e: CouchbaseLiteException) {
                Timber.e(e, "Failed to index view key")
            }
        }

        //Ensure that we have an index on security
        if (!DataMediator.instance.database.database.indexes.contains("security")) {
            try {
                DataMediator.instance.database.database.createIndex(
                    "security",
                    IndexBuilder.valueIndex(
                        ValueIndexItem.property("security")
                    )
                )
            } catch (e: CouchbaseLiteException) {
                Timber.e(e, "Failed to index view key")
            }
        }

        //Ensure that we have an index on sort_date
        if (!DataMediator.instance.database.database.indexes.contains("sort_date")) {
            try {
                DataMediator.instance.database.database.createIndex(
                    "sort_date",
                    IndexBuilder.valueIndex(
                        ValueIndexItem.property("sort_date")
                    )
                )
            } catch (e: CouchbaseLiteException) {
                Timber.e(e, "Failed to index view key")
            }
        }

    }

    /**
     * Returns true as soon as the background save has been launched, without waiting for it to
     * finish.
     */
    private fun saveResponseBody(
        responseBody: Map<String, Any?>,
        metaModel: BaseMetaModel
    ): Boolean {
        val objectClass = metaModel.collection

        // Get the list of objects using the collection name
        val objectResponse = responseBody[objectClass.name] ?: run {
            val filteredResponse: MutableMap<String, Any?> = mutableMapOf()
            responseBody.entries.forEach {
                if (it.key != "count") {
                    filteredResponse[it.key] = it.value
                }
            }
            filteredResponse.entries.firstOrNull()?.value
        }

        // A non-list value gives an empty list, and non-map elements and empty maps are dropped.
        // For assessment_templates, an object is also skipped if any top-level value equals "Not
        // Ready".
        val networkObjects: List<Map<String, Any>> =
            if (objectClass.name == "assessment_templates") {
                ((objectResponse as? List<*>)?.filterIsInstance<Map<String, Any>>() ?: listOf())
                    .filterNot { it.isEmpty() }
                    .filterNot {
                        val values = it.values
                        values.contains("Not Ready")
                    }
            } else {
                ((objectResponse as? List<*>)?.filterIsInstance<Map<String, Any>>() ?: listOf())
                    .filterNot { it.isEmpty() }
            }

        // Send a message to the UI that we're saving the collection for the user
        sendSavingMessage(objectClass.name, 0, networkObjects.size)

        val collectionName = metaModel.view?.name?.separateCamelCaseWords()?.toLowerCase().toString()

        // Each object is sanitized by the lambda before the upsert, and each progress callback is
        // relayed as a saving message against the total object count.
        DataMediator.instance.database.upsertBatch(
            networkObjects,
            1,
            object : CompletionHandler<Int> {
                override fun onCompletion(progress: Int) {
                    sendSavingMessage(collectionName, progress, networkObjects.size)
                }
            },
            { DataMediatorUtils.sanitizeNetworkObject(it, metaModel) }
        )

        // Second pass on the Default dispatcher, with one async job per object. Only results of
        // makeObject that are MNObject produce a request; the rest become null and are filtered
        // out. Searchable objects also get the searchable_text column. It runs in GlobalScope, so
        // it is not tied to the task: it can finish after onPostExecute and ignores cancellation.
        GlobalScope.launch {
            val saveRequests = networkObjects.map { item ->
                async(Dispatchers.Default) {
                    val cleanedMap = DataMediatorUtils.sanitizeNetworkObject(item, metaModel)
                    val obj = metaModel.makeObject(cleanedMap)
                    val mnObj = obj as? MNObject
                    val columns = LinkedHashSet<String>()
                    if (mnObj is Searchable) {
                        columns.add("searchable_text")
                    }
                    mnObj?.let { DatabaseUpsertRequest.fromRawJson(it.toJSON(), columns) }
                }
            }.awaitAll().filterNotNull()

            // saveBatch is skipped when no object produced a request.
            if (saveRequests.isNotEmpty()) {
                DataMediator.instance.database.saveBatch(saveRequests)
            }
        }
        return true
    }

    private fun sendDownloadMessage(collectionName: String, progress: Long, maxProgress: Long) {
        sendProgressMessage(makeDownloadBundle(collectionName, progress, maxProgress))
    }

    private fun sendIndexingMessage(collectionName: String) {
        sendProgressMessage(makeIndexingBundle(collectionName))
    }

    private fun sendProgressMessage(bundle: Bundle) {
        val message = Message()
        message.data = bundle
        // Every progress message uses what = 1; the STATUS value in the bundle tells the stages
        // apart.
        message.what = 1

        this.publishProgress(message)
    }

    private fun sendSavingMessage(collectionName: String, progress: Int, maxProgress: Int) {
        sendProgressMessage(makeSavingBundle(collectionName, progress, maxProgress))
    }

    //endregion

    //region ProgressResponseBody.Listener Implementation

    override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
        // Byte updates that arrive before the first download has started are ignored.
        val currentMetaModel = currentMetaModel ?: return

        // This label comes from collection.toString(), not from the view-based name used at the
        // start of the download.
        sendDownloadMessage(currentMetaModel.collection.toString(), bytesRead, contentLength)
    }

    //endregion

    //region CompositeAsyncTask Implementation

    override fun doInBackground(vararg metaModels: BaseMetaModel): DataMediatorResponse<Void> {
        //Download all of the collections separately
        var failure: DataMediatorResponse<Void>? = null
        // Collections download one after another, and every one is attempted even after a failure.
        // Only the first failure is kept: results of success, then a 500, then an IOException
        // return the 500 response.
        metaModels.forEach {
            val response = downloadCollection(it)
            if (failure == null && response !is DataMediatorSuccessResponse) {
                failure = response
            }
        }
        //Index collections as a whole
        indexCollections(metaModels.toList())

        // Indexing has already run whatever the download results were.
        return failure ?: DataMediatorSuccessResponse()
    }

    override fun onPostExecute(response: DataMediatorResponse<Void>) {
        weakCompletionHandler.get()?.onCompletion(response)
    }

    /**
     * Only the first message is forwarded; sendProgressMessage always publishes exactly one.
     */
    override fun onProgressUpdate(vararg values: Message) {
        values.firstOrNull()?.let {
            weakProgressHandler.get()?.onCompletion(it)
        }
    }

    //endregion

    object BundleKey {
        /**
         * Keys shared by the bundle builders and the progress handler that reads the messages.
         */
        val COLLECTION = "collection"
        val STATUS = "status"
        val PROGRESS = "progress"
        val MAX_PROGRESS = "maxProgress"
    }

    /**
     * Constant names are written into the STATUS key with toString(), so receivers compare against
     * these exact lowercase strings.
     */
    enum class Status {
        downloading,
        saving,
        indexing
    }
}
