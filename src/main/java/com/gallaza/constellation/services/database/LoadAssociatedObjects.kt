/*
 * Builds a query over the template's meta model for objects linked to objectId, launches its
 * observer on the IO dispatcher to fill the list, and then launches finishObserving for that list.
 * The link is either a property equal to objectId or an array key path that the callback checks.
 */
package com.gallaza.constellation.services.database

import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.Expression
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import dev.percula.ktx.listlivedata.ListLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

fun <T> CoroutineScope.loadAssociatedObjects(
    database: DatabaseWrapper,
    array: Boolean,
    keyPath: String,
    objectId: String,
    template: T,
    scope: CoroutineScope,
    list: ListLiveData<T>
) where T : JsonConvertible, T : MetaModel {
    val type = template.metaModel
    try {
        if (array) {
            // For "tags.id" this gives "tags" and "id". With no dot, both parts are the whole key
            // path, because substringAfter returns the input when the delimiter is missing.
            val keyPathArray = keyPath.substringBefore(".")
            val keyPathObject = keyPath.substringAfter(".")

            // No where clause here: the array key path parts are matched in the callback
            val callback = database.arrayKeyPathCallback(keyPathArray, keyPathObject, template, list, objectId)

            val query = database.makeQuery(metaModels = listOf(type))
            scope.launch(Dispatchers.IO) {
                database.arrayObserver(query, callback)
            }
        } else {
            val whereExpression = listOf(Expression.property(keyPath).equalTo(Expression.string(objectId)))
            val query = database.makeQuery(metaModels = listOf(type), additionalWhereExpressions = whereExpression)
            val callback = database.singleObjectCallback(template, list)
            scope.launch(Dispatchers.IO) {
                database.singleObjectObserver(query, callback)
            }
        }
    } catch(e: CouchbaseLiteException) {
        Timber.e(e, "Error retrieving associated ${template.metaModel.collection.name} for object %s", objectId)
    }

    // This runs even after a setup error, in its own coroutine, with no ordering against the IO
    // jobs.
    scope.launch { database.finishObserving(list) }
}
