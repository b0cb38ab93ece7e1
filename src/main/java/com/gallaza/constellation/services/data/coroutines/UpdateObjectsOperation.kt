package com.gallaza.constellation.services.data.coroutines

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.exceptions.DataMediatorException
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorExceptionResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.sanitizeKeyPaths
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.joda.time.DateTimeZone
import timber.log.Timber

/**
 * Updates a collection of meta objects.
 *
 * @param metaModel the meta model of the collection to update
 * @param forceUpdate whether or not to force an update regardless of time limit
 * @param updateIfTimeElapsed minutes to wait before updating objects
 * @param query the query of parameters to send with request
 * @return `DataMediatorResponse<Void>` Successful or exception response
 */
class UpdateObjectsOperation(
        private val metaModel: BaseMetaModel,
        private val forceUpdate: Boolean,
        private val updateIfTimeElapsed: Int,
        private val query: MutableMap<String, Any>
) {

    /**
     * Runs on Dispatchers.Default and returns the Deferred at once; only the blocking network call
     * is moved to the IO dispatcher.
     */
    operator fun CoroutineScope.invoke(): Deferred<DataMediatorResponse<Void>> = async(Dispatchers.Default) {

        val collection = metaModel.collection
        val databaseMetaObject = DataMediatorUtils.databaseMetaObject
        val userDomain = databaseMetaObject.recentUserDomain
        val collectionUpdates = userDomain?.lastCollectionUpdates
        val userDomainHasTimeForCollection = collectionUpdates != null
        val lastCollectionUpdate = when {
            // The last update time is looked up by the view name, while a successful update is
            // recorded below under the view name or an empty string when there is no view.
            userDomain != null && userDomainHasTimeForCollection -> collectionUpdates!![metaModel.view?.name]
            else -> null
        }

        val limit = updateIfTimeElapsed
        // Example: a last update at 10:00 with a limit of 15 gives 10:15, so a call before 10:15
        // returns success without fetching.
        val updateIfLarger = lastCollectionUpdate?.plusMinutes(limit)

        // With no recorded time for this view, updateIfLarger is null and the request always goes
        // ahead.
        if (updateIfLarger != null && updateIfLarger.isAfterNow && !forceUpdate) {
            // The update interval hasn't elapsed yet, so don't update objects
            return@async DataMediatorSuccessResponse<Void>()
        }

        val exceptionResponse: DataMediatorResponse<Void> = DataMediatorExceptionResponse(DataMediatorException("Error updating objects in collection ${collection.name}"))

        // Checked after the interval test, so a missing user domain only fails once an update is
        // actually due.
        if (databaseMetaObject.recentUserDomain == null) {
            // We need a recent user domain before we update objects
            return@async exceptionResponse
        }

        // A forced update or one with no recorded time sends no changed_since, so the full
        // collection is requested.
        val dateString = lastCollectionUpdate?.toDateTime(DateTimeZone.UTC)?.toString(DateFormat.ISO8601Date.toString())

        // Add time constraints if we shouldn't force an update
        if (!forceUpdate && dateString != null) {
            // The caller's query map is modified in place and keeps these entries after the call.
            query.put("changed_since", dateString)
        }

        // Set limit to 50,000
        query["limit"] = "50000"

        // Add fields list (only when the fields are a mutable set)
        val fields = metaModel.minimumQueryFields as? MutableSet<String>
        // Key paths are sanitized before joining into the comma separated fields parameter.
        fields?.sanitizeKeyPaths()
        fields?.joinToString(",")?.let { query["fields"] = it }

        // Add additional parameters
        query.putAll(metaModel.additionalQueryParameters)

        // Only IOException is caught; any other exception from the request or the save fails the
        // Deferred.
        try {
            // Request the objects of the collection
            val call = DataMediator.getInstance().network.api.getObjects(collection.name, query)

            val response = withContext(Dispatchers.IO) {
                call.execute()
            }

            // Any status of 400 or above yields the generic exception response; the status code is
            // not passed on.
            if (response.code() >= 400) {
                return@async exceptionResponse
            }

            val responseBody = response.body() ?: return@async exceptionResponse

            val result = UpdateObjects.saveResponseBody(metaModel, responseBody, forceUpdate)

            if (!result) {
                return@async exceptionResponse
            }

            // Record the time of this collection update
            val viewName = metaModel.view?.name ?: ""
            // The update time is recorded only after the response body was saved successfully.
            DataMediatorUtils.updateLastCollectionUpdate(viewName)

            return@async DataMediatorSuccessResponse<Void>()
        } catch (e: IOException) {
            Timber.e(e)
        }

        exceptionResponse
    }

}
