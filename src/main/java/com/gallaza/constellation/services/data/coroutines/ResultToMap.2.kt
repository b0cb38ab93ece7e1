/*
 * Turns each Couchbase Lite query Result into a map through its toMap call.
 */
package com.gallaza.constellation.services.data.coroutines

import com.couchbase.lite.Result

object ResultToMap : (Result) -> Map<String, Any?> {
    override fun invoke(it: Result): Map<String, Any?> = it.toMap()
}
