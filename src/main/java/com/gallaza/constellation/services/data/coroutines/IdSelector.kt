/*
 * Reads the map's _id entry, or null if it is absent or not a String.
 */
package com.gallaza.constellation.services.data.coroutines

// used by deleteStaleObjects
internal object IdSelector : (Map<String, Any>) -> String?
{
    override fun invoke(localObject: Map<String, Any>) = localObject["_id"] as? String
}
