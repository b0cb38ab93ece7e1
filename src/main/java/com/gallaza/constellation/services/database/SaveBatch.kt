/*
 * Writes every upsert request through saveObject inside a single inBatch call, so the writes share
 * one batch.
 */
package com.gallaza.constellation.services.database

import com.couchbase.lite.CouchbaseLiteException
import com.gallaza.constellation.services.DatabaseUpsertRequest
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

fun CoroutineScope.saveBatch(database: DatabaseWrapper, items: List<DatabaseUpsertRequest>) {
    try {
        database.database.inBatch {
            items.forEach { database.saveObject(it) }
        }
    } catch (e: CouchbaseLiteException) {
        // The exception is logged without its cause and is not rethrown, so callers never see the
        // failure.
        Timber.e("Error saving batch of documents to local db")
    }
}
