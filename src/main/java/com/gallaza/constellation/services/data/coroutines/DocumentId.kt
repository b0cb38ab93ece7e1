/*
 * Returns the map's "_id" entry, or null when it is missing or not a String.
 */
package com.gallaza.constellation.services.data.coroutines

object DocumentId : (Map<String, Any>) -> String? {
    override fun invoke(localObject: Map<String, Any>): String? = localObject["_id"] as? String
}
