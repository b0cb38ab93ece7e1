/*
 * Feeds Android Paging with objects read from Couchbase Lite. Each load builds a query through
 * DataMediator's database with a limit and an offset, and runs it on the IO dispatcher. Every
 * result row is turned into a compact object by the metamodel whose view name equals the row's
 * "mn_view" value, and the non-null objects are delivered on the Main dispatcher. Each query that
 * gets built also gets a change listener, which invalidates the whole data source on its second
 * and later notifications. That listener is removed once the source is invalidated.
 */
package com.gallaza.constellation.services.database

import androidx.paging.PositionalDataSource
import com.couchbase.lite.Expression
import com.couchbase.lite.Query
import com.couchbase.lite.QueryChange
import com.couchbase.lite.QueryChangeListener
import com.couchbase.lite.SelectResult
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.services.data.DataMediator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The sort and search fields are read again on every makeQuery call, so changes to them only show
 * up in loads that happen afterwards.
 */
class CBLDataSource<T>(
        val scope: CoroutineScope = GlobalScope,
        val metaModels: List<BaseMetaModel>,
        var sortByKeyPath: String? = null, var sortAscending: Boolean = true,
        var searchText: String? = null,
        val additionalWhereExpressions: List<Expression>? = null,
        val additionalMetaModelWhereExpression: ((BaseMetaModel) -> Expression?)? = null,
        val selectionExpression: List<SelectResult>? = null)
    : PositionalDataSource<T>() where T : Listable, T : MetaModel, T : Identifiable, T : JsonDecodable {

    // Skips the first change notification, which arrives when the listener is attached
    class CustomQueryChangeListener(var action: (QueryChange) -> Unit): QueryChangeListener {
        private var initialized = false

        override fun changed(change: QueryChange) {
            if (this.initialized) {
                this.action(change)
            } else {
                this.initialized = true
            }
        }
    }

    // MARK: -  Private Methods

    private fun makeQuery(metaModels: List<BaseMetaModel>, limit: Int, offset: Int): Query? {
        // A blank searchText is passed as null. When the database returns no query, makeQuery
        // returns null without attaching a listener, and the load functions then skip their
        // callback entirely.
        return DataMediator.instance.database.makeQuery(
                metaModels, sortByKeyPath, sortAscending,
                searchText?.let { if (it.isBlank()) null else it }, additionalWhereExpressions,
                additionalMetaModelWhereExpression,
                limit, offset, selectionExpression)?.let { query ->
            val token = query.addChangeListener(CustomQueryChangeListener {
                // Errors thrown by invalidation are logged here, not propagated into the query's
                // listener call.
                try {
                    invalidate()  // Invalidates this datasource so it is set up again
                } catch (ex: Exception) {
                    Timber.e(ex)
                }
            })

            // Each makeQuery call registers its own callback, so the listener of every page
            // queried so far is detached when this source is invalidated.
            addInvalidatedCallback {
                query.removeChangeListener(token)
            }

            return query
        }
    }

    // MARK: - Superclass Implementation

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<T>) {
        // The first page always starts at position 0, with requestedLoadSize as the limit.
        scope.launch(Dispatchers.IO) {
            makeQuery(metaModels, params.requestedLoadSize, 0)?.let { query ->
                try {
                    // Each row is converted in its own async child, which inherits the IO
                    // dispatcher. awaitAll keeps the query's row order. filterNotNull drops the
                    // rows that produced no object, so a page can hold fewer items than were
                    // requested.
                    val queryResults = query.execute().asSequence().map { result ->
                        async {
                            val resultMap = result.toMap()
                            val metamodel = metaModels.firstOrNull { resultMap["mn_view"] == it.view?.name }
                            val instance = metamodel?.makeCompactObject(resultMap) as? T

                            if (instance == null) {
                                Timber.e("Null object found in query. Map: $resultMap. MetaModel null? ${metamodel == null}")
                            }

                            return@async instance
                        }
                    }.toList().awaitAll().filterNotNull()

                    // onResult gets only the list and position 0, so no total count is reported.
                    launch(Dispatchers.Main) { callback.onResult(queryResults, 0) }
                } catch (ex: Exception) {
                    // If the query or a conversion throws, the error is logged and the callback is
                    // never called.
                    Timber.e(ex, "Error loading objects from database")
                }
            }
        }
    }

    /**
     * Works like loadInitial, but passes loadSize as the limit and startPosition as the offset.
     * For example, startPosition 40 and loadSize 20 request 20 rows starting at offset 40.
     */
    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<T>) {
        scope.launch(Dispatchers.IO) {
            makeQuery(metaModels, params.loadSize, params.startPosition)?.let { query ->
                try {
                    val queryResults = query.execute().asSequence().map { result ->
                        async {
                            val resultMap = result.toMap()
                            val metamodel = metaModels.firstOrNull { resultMap["mn_view"] == it.view?.name }
                            val instance = metamodel?.makeCompactObject(resultMap) as? T

                            if (instance == null) {
                                Timber.e("Null object found in query. Map: $resultMap. MetaModel null? ${metamodel == null}")
                            }

                            return@async instance
                        }
                    }.toList().awaitAll().filterNotNull()

                    // A page shortened by dropped rows is handed to Paging as it is.
                    launch(Dispatchers.Main) { callback.onResult(queryResults) }
                } catch (ex: Exception) {
                    Timber.e(ex, "Error loading objects from database")
                }
            }
        }
    }
}
