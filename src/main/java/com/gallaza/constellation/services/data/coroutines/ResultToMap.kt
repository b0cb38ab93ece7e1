/*
 * Wraps a Couchbase Lite Result's toMap conversion as a function value for sequence steps.
 */
package com.gallaza.constellation.services.data.coroutines

import com.couchbase.lite.Result

// used by deleteStaleObjects
internal object ResultToMap : (Result) -> Map<String, Any> {
    override fun invoke(result: Result): Map<String, Any> = result.toMap()
}
