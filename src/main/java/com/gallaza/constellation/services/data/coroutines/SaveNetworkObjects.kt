/*
 * Converts raw network maps into model objects in parallel and saves them all in one database
 * batch. Each map is sanitized against the meta-model, built into an object, and wrapped as an
 * upsert request from the object's JSON. Maps that don't yield an MNObject are dropped.
 */
package com.gallaza.constellation.services.data.coroutines

import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * This function asynchronously sanitizes network objects and turns them into model objects.
 * The objects are then bundled up in DatabaseUpsertRequest type before going for bulk save.
 */
internal suspend fun CoroutineScope.saveNetworkObjects(networkObjects: MutableList<MutableMap<String, Any>>, metaModel: BaseMetaModel) {

    // One async job runs per map on the Default dispatcher. awaitAll keeps the input order and
    // fails if any job fails, and filterNotNull drops maps that made no request.
    val updateRequests = networkObjects
        .map { sourceMap ->
            async(Dispatchers.Default) {

                val sanitizedSourceMap = DataMediatorUtils.sanitizeNetworkObject(sourceMap, metaModel)

                (metaModel.makeObject(sanitizedSourceMap) as? MNObject)?.let { networkObject ->

                    val specialIndexKeys = mutableSetOf<String>().apply {
                        // Searchable objects pass searchable_text as a special index key; all
                        // others pass an empty set.
                        if (networkObject is Searchable) {
                            add("searchable_text")
                        }
                    }

                    DatabaseUpsertRequest.fromRawJson(networkObject.toJSON(), specialIndexKeys)
                }
            }
        }
        .awaitAll()
        .filterNotNull()


    // Skips the database call when no request was made, including for an empty input list.
    if (updateRequests.isEmpty()) return// nothing to do
    DataMediator.getInstance().database.saveBatch(updateRequests)
}
