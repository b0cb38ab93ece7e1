/*
 * Turns a query result set into objects of the template's type. It keeps only rows that are linked
 * to one object id through an array of related entries.
 */
package com.gallaza.constellation.services.database

import com.couchbase.lite.ResultSet
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.asList

class AssociatedObjectsFilter<T>(
    private val template: T,
    private val objectId: Any,
    private val arrayKey: String,
    private val idKey: String
) where T : JsonConvertible, T : MetaModel {
    // Keeps rows whose array at arrayKey holds an entry with idKey equal to objectId
    suspend operator fun invoke(results: ResultSet) : List<T> {
        val list = results
            .map { it.toMap() }
            .filter { map ->
                val relatedArray = (MapUtils.getValueForKeyPath(arrayKey, map) as? List<*>)
                    ?.filterIsInstance<Map<*, *>>()
                // The == check is strict about type: an Int 5 objectId does not match a stored
                // Long 5.
                relatedArray?.firstOrNull { itr -> itr[idKey] == objectId } != null
            }
            .mapNotNull { (template as MetaModel).metaModel.makeObject(it) }
        return list.asList(template) ?: emptyList()
    }
}
