/*
 * Builds Couchbase Lite paging data sources from the current values of several LiveData inputs,
 * and invalidates the newest one when an observed input changes. create copies each LiveData value
 * into a new CBLDataSource and remembers it. setObservers, called with a lifecycle owner, compares
 * each new value with what that source was built from, so paging can rebuild only on a real
 * change.
 */
package com.gallaza.constellation.services.database

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.DataSource
import com.couchbase.lite.Expression
import com.couchbase.lite.SelectResult
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.viewmodels.ListFragmentVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

class CBLDataSourceFactory<T>
constructor(
        val scope: CoroutineScope = GlobalScope,
        val metaModels: LiveData<List<BaseMetaModel>>,
        val sortMode: LiveData<ListFragmentVM.SortOption>? = null,
        val sortAscending: LiveData<Boolean>?,
        val searchText: LiveData<String>?,
        val additionalWhereExpressions: LiveData<List<Expression>>? = null,
        val additionalMetaModelWhereExpression: LiveData<((metaModel: BaseMetaModel) -> Expression?)>? = null,
        val selectionExpression: List<SelectResult>? = null
)
    : DataSource.Factory<Int, T>() where T : Listable, T : MetaModel, T : Identifiable, T : JsonDecodable {

    /**
     * Null until create runs, so changes before then are ignored; older sources are never
     * invalidated here.
     */
    private var latestDataSource: CBLDataSource<T>? = null

    override fun create(): DataSource<Int, T> {
        // Values are read once: a null meta-model list becomes empty, a null sort direction
        // becomes ascending, and a missing sort mode gives a null key path.
        val datasource = CBLDataSource<T>(scope,
                metaModels.value ?: listOf(),
                sortMode?.value?.getKeyPath?.invoke(),
                sortAscending?.value ?: true,
                searchText?.value,
                additionalWhereExpressions?.value,
                additionalMetaModelWhereExpression?.value,
                selectionExpression
        )
        latestDataSource = datasource
        return datasource
    }

    /**
     * LiveData replays its current value to a new observer; the inequality checks keep that replay
     * from invalidating a source built from the same value.
     */
    fun setObservers(lifecycleOwner: LifecycleOwner) {
        // Invalidates the latest data source when the predicate reports that the observed value differs from the one it was built with
        fun <U> checkLiveDataAndInvalidate(liveData: LiveData<U>, predicate: CBLDataSource<T>.(U) -> Boolean)
                = liveData.observe(lifecycleOwner, Observer { value -> latestDataSource?.takeIf { it.predicate(value) }?.invalidate() })
        checkLiveDataAndInvalidate(metaModels) { this.metaModels != it }
        // Compares key paths, so switching to an option with the same key path does not
        // invalidate.
        sortMode?.let { checkLiveDataAndInvalidate(it) { this.sortByKeyPath != it.getKeyPath() } }
        sortAscending?.let { checkLiveDataAndInvalidate(it) { this.sortAscending != it } }
        searchText?.let { checkLiveDataAndInvalidate(it) { this.searchText != it } }
        additionalWhereExpressions?.let { checkLiveDataAndInvalidate(it) { this.additionalWhereExpressions != it } }
        // Lambdas compare by identity, so a new function instance counts as a change even with
        // identical behaviour.
        additionalMetaModelWhereExpression?.let { checkLiveDataAndInvalidate(it) { this.additionalMetaModelWhereExpression != it } }
    }

}
