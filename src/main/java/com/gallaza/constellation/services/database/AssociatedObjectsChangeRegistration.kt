/*
 * Holds a query, a target and a filter so that an AssociatedObjectsChangeListener can be attached
 * later, when invoke is called.
 */
package com.gallaza.constellation.services.database

import androidx.lifecycle.MutableLiveData
import com.couchbase.lite.Query
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import kotlinx.coroutines.CoroutineScope

class AssociatedObjectsChangeRegistration<T>(
    private val scope: CoroutineScope,
    private val target: MutableLiveData<List<T>>,
    private val query: Query?,
    private val filter: AssociatedObjectsFilter<T>
) where T : JsonConvertible, T : MetaModel {
    operator fun invoke() {
        // With a null query this does nothing. Each call adds a new listener instance, so each
        // further call adds another set of target updates.
        query?.addChangeListener(AssociatedObjectsChangeListener(scope, target, filter))
    }
}
