/*
 * Builds the id-plus-values write that the local database applies; fromObject turns an object into
 * JSON and hands it to fromRawJson.
 */
package com.gallaza.constellation.services

import com.gallaza.constellation.components.interfaces.CBLObject
import com.gallaza.constellation.utils.MapUtils

/**
 * A local write: the key paths and values to set on the document with this id (see
 * DatabaseWrapper.saveObject). A null value clears its key path.
 */
class DatabaseUpsertRequest(pk: String, fieldsToUpdate: Map<String, Any?>) {

    val id: String = pk
    val setDictionary: Map<String, Any?> = fieldsToUpdate

    override fun toString() = "DatabaseUpsertRequest(id=$id, setDictionary=$setDictionary)"

    companion object {
        /**
         * Sets every non-null top-level value of the json, and forces the given key paths (null
         * values included). Null when the json has no _id.
         */
        @JvmStatic
        @JvmOverloads
        fun fromRawJson(json: Map<String, Any?>, keyPaths: Collection<String>? = null): DatabaseUpsertRequest? {
            // An _id that is missing or not a String gives null, so callers must cope with no
            // request.
            val id = json["_id"] as? String ?: return null
            val setDictionary = json.filterValues { it != null }.toMutableMap()
            // Forced paths are applied after the filter, so they win. Example: json {_id: a, name:
            // x, note: null} with keyPaths [note] gives {_id: a, name: x, note: null}; without
            // keyPaths, note is dropped.
            keyPaths?.forEach { setDictionary[it] = MapUtils.getValueForKeyPath(it, json) }
            return DatabaseUpsertRequest(id, setDictionary)
        }

        @JvmStatic
        @JvmOverloads
        fun fromObject(obj: CBLObject, keyPaths: Collection<String>? = null): DatabaseUpsertRequest? {
            val json = obj.toJSON().toMutableMap()
            // The object's own id overrides any _id from toJSON; when it is null, the JSON's own
            // _id is used if present.
            obj.id?.let { json["_id"] = it }
            return fromRawJson(json, keyPaths)
        }
    }
}
