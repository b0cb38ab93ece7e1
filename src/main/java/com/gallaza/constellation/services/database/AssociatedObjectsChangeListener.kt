/*
 * Feeds Couchbase Lite query changes into a LiveData list. Each change is filtered on the Default
 * dispatcher, then the result is posted to the target on the Main dispatcher.
 */
package com.gallaza.constellation.services.database

import androidx.lifecycle.MutableLiveData
import com.couchbase.lite.QueryChange
import com.couchbase.lite.QueryChangeListener
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AssociatedObjectsChangeListener<T>(
    private val scope: CoroutineScope,
    private val target: MutableLiveData<List<T>>,
    private val filter: AssociatedObjectsFilter<T>
) : QueryChangeListener where T : JsonConvertible, T : MetaModel {

    override fun changed(change: QueryChange) {
        scope.launch(Dispatchers.Default) {
            // If the change has no results, list is null, so the target keeps its previous value
            // instead of being cleared.
            val list = change.results?.let { filter(it) }
            // LiveData.value may only be set on the main thread, so the switch must come before
            // the assignment.
            withContext(Dispatchers.Main) {
                if (list != null) {
                    target.value = list
                }
            }
        }
    }
}
