// Replacement for the percula ktx library (dev.percula.ktx), which no registry here serves:
// the LiveData and coroutine helpers the app calls, written from its callers.
package dev.percula.ktx

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A LiveData that follows this one, holding [transform] of each value.
 */
fun <X, Y> LiveData<X>.map(transform: (X) -> Y): LiveData<Y> = Transformations.map(this) { transform(it) }

/**
 * Runs [block] on the main thread and returns its result.
 */
suspend fun <T> onMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
