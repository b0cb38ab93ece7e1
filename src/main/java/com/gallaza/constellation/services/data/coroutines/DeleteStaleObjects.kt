package com.gallaza.constellation.services.data.coroutines

import com.couchbase.lite.Query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This identifies stale objects locally and deletes them.
 * It performs the following tasks.
 * - Executes the given query.
 * - Converts each result to a map.
 * - Keeps only the objects whose DKP list is empty.
 * - Maps the local objects to a sequence of their IDs.
 * - Keeps only the IDs that appear among the network objects.
 * - Executes deletion tasks in IO co-routines.
 */
internal suspend fun CoroutineScope.deleteStaleObjects(query: Query?, networkObjects: MutableList<MutableMap<String, Any>>) {
    // A null query or a null result set skips the whole pass, so nothing is deleted.
    query?.execute()?.apply {
        asSequence()
            .mapNotNull(ResultToMap)
            .filter(HasEmptyDkpList)
            .mapNotNull(IdSelector)
            .filter { id -> id in networkObjects.mapNotNull { it["id"] } }
            .forEach { id ->
                launch(Dispatchers.IO) {
                    // Each delete runs in its own child coroutine, so the suspend call returns
                    // only after every launched delete finishes.
                    deleteLocalObject(localID = id)
                }
            }
    }
}
