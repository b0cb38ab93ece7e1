/*
 * Sends one locally stored object to the server, then clears its "mn_server_dkp" entry in the
 * local database. doInBackground loads the document by id and sanitizes it. If the "mn_server_dkp"
 * set contains "_id", the whole document goes to createObject. Otherwise update receives a set
 * dictionary built from the keys in that set. The call is registered with addTask while it runs
 * and removed once it returns. Subclasses supply onPostExecute.
 */
package com.gallaza.constellation.services.data.asynctasks

import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.exceptions.DataMediatorException
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.CancellableCallWrapper
import com.gallaza.constellation.services.data.wrappers.DataMediatorExceptionResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.utils.MapUtils

import java.io.IOException
import java.util.HashSet

abstract class SaveObjectSimpleAsyncTask(
    private val id: String,
    private val collection: String
) : CompositeAsyncTask<Void, Void, DataMediatorResponse<Void>>() {

    /**
     * A missing local document, or a "mn_server_dkp" value that is absent or not a HashSet, yields
     * an exception response instead of a thrown error. The element type of the set is not checked
     * by the cast.
     */
    override fun doInBackground(vararg params: Void?): DataMediatorResponse<Void> {
        // Get the local document
        val json = DataMediator.getInstance().database.getObject(id) ?: return DataMediatorExceptionResponse(
            "Local json null"
        )

        (json["mn_server_dkp"] as? HashSet<String>)?.let { serverDKP ->
            // Sanitize json before sending
            MapUtils.sanitizeOutbound(json)

            // Save to server
            val call = if (serverDKP.contains("_id")) {
                // Creation sends the full sanitized json, while updates send only what
                // makeSetDictionary derives from the listed keys.
                DataMediator.getInstance().network.api.createObject(collection, json)
            } else {
                // Build the update dictionary
                val setDictionary = MapUtils.makeSetDictionary(json, serverDKP)

                DataMediator.getInstance().network.api.update(collection, id, setDictionary)
            }

            val wrappedCall = CancellableCallWrapper(call)
            addTask(wrappedCall)

            val response = try {
                call.execute().also {
                    removeTask(wrappedCall)
                }
            } catch (ex: IOException) {
                // Every IOException maps to the same generic network warning, carried as a
                // UserMessage.
                return DataMediatorExceptionResponse(
                    DataMediatorException("Network request failed", userMessage = UserMessage(R.string.warning_network))
                )
            }

            // Here the status is checked before cancellation, the reverse of
            // GetSquintemsCountTask. An error status or a cancellation returns before the local
            // write, so "mn_server_dkp" stays as it was.
            if (response.code() >= 400) {
                return DataMediatorUtils.getBadStatusCodeResponse(response.code())
            }

            if (isCancelled) {
                return DataMediatorUtils.getCancelledResponse()
            }

            // The upsert runs only after a status below 400 and no cancellation. It sets
            // "mn_server_dkp" to null for this id.
            val request = DatabaseUpsertRequest(
                id,
                mapOf(
                    Pair("mn_server_dkp", null)
                )
            )

            DataMediator.getInstance().database.saveObject(request)

            return DataMediatorSuccessResponse()
        } ?: return DataMediatorExceptionResponse(
            "Error casting serverDKP"
        )
    }

    /**
     * Subclasses must handle the response; the type here is non-null.
     */
    abstract override fun onPostExecute(response: DataMediatorResponse<Void>)
}
