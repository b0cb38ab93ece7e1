package com.gallaza.constellation.services.data.coroutines

import android.annotation.SuppressLint
import com.couchbase.lite.SelectResult
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import org.joda.time.Minutes

/**
 * Entry points that pick the object list out of a response body and hand it to the step helpers
 * for one meta model.
 */
object UpdateObjects {
    suspend fun updateObjects(
        metaModel: BaseMetaModel,
        forceUpdate: Boolean = false,
        updateIfTimeElapsed: Minutes = Minutes.ZERO,
        query: MutableMap<String, Any> = mutableMapOf()
    ): Deferred<DataMediatorResponse<Void>> =
        trace("updateObjects") {
            // coroutineScope makes this call return only after every child coroutine started by
            // the update operation has finished.
            coroutineScope {
                with(UpdateObjectsOperation(metaModel, forceUpdate, updateIfTimeElapsed.minutes, query)) { invoke() }
            }
        }

    @SuppressLint("DefaultLocale")
    suspend fun saveResponseBody(metaModel: BaseMetaModel, body: Map<String, Any?>, forceUpdate: Boolean = false) =
        trace("updateObjects_saveResponseBody") {
            // Falls back to the first non-"count" entry when the collection key is missing
            @Suppress("UNCHECKED_CAST")
            val data = (body[metaModel.collection.name] ?: body.filterKeys { it != "count" }.values.firstOrNull())
                // Anything that is not a list, including a null or absent entry, yields null and
                // so an empty newBody below.
                as? List<*>
            // Keeps only non-empty map entries; for [{}, "x", {"_id": "a"}] only the third
            // survives.
            val newBody = data?.filterIsInstance<Map<*, *>>()?.filter { localObject ->
                localObject.isNotEmpty()
            }.orEmpty()

            // The query is built and run only when forcing; it reads just _id and security of the
            // stored objects.
            if (forceUpdate) {
                val query = DataMediator.getInstance().database.makeQuery(
                    listOf(metaModel),
                    selectionExpression = listOf(SelectResult.property("_id"), SelectResult.property("security"))
                )
                // Each scope completes before the next step starts, so the forced pass finishes
                // before the network objects are saved.
                coroutineScope { deleteStaleObjects(query, newBody.toNetworkObjects()) }
            }
            coroutineScope { saveNetworkObjects(newBody.toNetworkObjects(), metaModel) }

            // Always true once both steps return; a failure surfaces as an exception instead.
            true
        }

    suspend fun listResponseBody(
        metaModel: BaseMetaModel,
        body: Map<String, Any?>,
        forceUpdate: Boolean = false
    ): Boolean {
        // Falls back to the first non-"count" entry when the collection key is missing
        val data = (body[metaModel.collection.name] ?: body.filterKeys { it != "count" }.values.firstOrNull())
                as? List<*>
        val newBody = data?.filterIsInstance<Map<*, *>>()?.filter { localObject -> localObject.isNotEmpty() }.orEmpty()

        if (forceUpdate) {
            val query = DataMediator.getInstance().database.makeQuery(
                listOf(metaModel),
                selectionExpression = listOf(SelectResult.property("_id"), SelectResult.property("security"))
            )
            // Runs to completion before the network objects are saved.
            coroutineScope { deleteStaleObjects(query, newBody.toNetworkObjects()) }
        }
        coroutineScope { saveNetworkObjects(newBody.toNetworkObjects(), metaModel) }
        return true
    }

    @Suppress("UNCHECKED_CAST")
    private fun List<Map<*, *>>.toNetworkObjects() =
        map { (it as Map<String, Any>).toMutableMap() }.toMutableList()
}
