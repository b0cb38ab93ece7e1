/*
 * Maps each query Result to a Link, built in a coroutine on the given scope. It returns the
 * Deferred so callers can start many conversions and await them later.
 */
package com.gallaza.constellation.services.database

import com.couchbase.lite.Result
import com.gallaza.constellation.ui.other.links.models.Link
import com.gallaza.constellation.utils.extensions.toMapFixed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class LinkAsyncMapper(private val scope: CoroutineScope) : (Result) -> Deferred<Link> {
    override fun invoke(queryResult: Result): Deferred<Link> = scope.async {
        Link(queryResult.toMapFixed())
    }
}
