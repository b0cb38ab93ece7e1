package com.gallaza.constellation.services.data.coroutines

import android.annotation.SuppressLint
import com.couchbase.lite.SelectResult
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope

/**
 * Entry points that pick the object list out of a response body and hand it to the step helpers
 * for one meta model.
 */
object UpdateObjects {
    suspend fun updateObjects(
        metaModel: BaseMetaModel,
        forceUpdate: Boolean = false,
        updateIfTimeElapsed: Minutes = Minutes(0),
        query: MutableMap<String, Any> = mutableMapOf()
    ): Deferred<DataMediatorResponse<Void>> =
        trace("updateObjects") {
            // coroutineScope makes this call return only after every child coroutine started by
            // updateObjects2 has finished.
            coroutineScope {
                updateObjects2(metaModel, forceUpdate, updateIfTimeElapsed, query)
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
                    selectFields = listOf(SelectResult.property("_id"), SelectResult.property("security"))
                )
                // Each scope completes before the next step starts, so the forced pass finishes
                // before saveResponseBody3 runs.
                coroutineScope { saveResponseBody2(query, newBody) }
            }
            coroutineScope { saveResponseBody3(newBody, metaModel) }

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
                selectFields = listOf(SelectResult.property("_id"), SelectResult.property("security"))
            )
            // Runs to completion before listResponseBody3 starts.
            coroutineScope { listResponseBody2(query, newBody) }
        }
        coroutineScope { listResponseBody3(newBody, metaModel) }
        return true
    }
}
