/*
 * Builds a two-level tree of drop-down filters for a view. getFiltersAsync loads the stored
 * Filters object, creating and saving an empty one if there is none. It calls updateFiltersAsync
 * only when the view has no entry or forceUpdate is set, and then saves the whole object again.
 * updateFiltersAsync fetches the collection's columns from the API. For each distinct non-blank
 * database label of each column, it queries the columns again with that label selected, and keeps
 * only the new filter columns as child choices.
 */
package com.gallaza.constellation.services.data.coroutines

import com.gallaza.constellation.components.models.Filter
import com.gallaza.constellation.components.models.FilterChoice
import com.gallaza.constellation.components.models.Filters
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.LCE
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

suspend fun getFiltersAsync(
    dataMediator: DataMediator,
    metaModel: BaseMetaModel,
    forceUpdate: Boolean
): LCE<List<Filter>> {
    // 先從 DB 拿出 filters（若沒有, 進行初始化並儲存）
    val filters = dataMediator.getObject(Filters(), Filters().id) ?: Filters().apply {
        // A new Filters is saved at once so later reads find it. If fromRawJson returns null,
        // nothing is saved, but the in-memory object is still used.
        DatabaseUpsertRequest.fromRawJson(toJSON().toMutableMap())?.let { dataMediator.database.saveObject(it) }
    }
    // A metaModel without a view returns an error before any network call.
    val filterKey = metaModel.view?.name ?: return LCE.Error("Cannot get filters for null cbl view")
    // A stored entry is reused unless forceUpdate is true, so no API call is made for a view that
    // already has filters.
    if (filters.filters[filterKey] == null || forceUpdate) {
        // A response that is not a success leaves the stored entry as it is, so the result falls
        // back to the cached list or to the error below.
        when (val filterUpdateResult = updateFiltersAsync(dataMediator, metaModel).await()) {
            is DataMediatorSuccessResponse -> {
                filters.filters[filterKey] = filterUpdateResult.execute().toMutableList()
                DatabaseUpsertRequest.fromRawJson(filters.toJSON())?.let { dataMediator.database.saveObject(it) } // save all filters
            }
        }
    }
    // This is null only when nothing was cached and the update did not succeed.
    return filters.filters[filterKey]?.let {
        LCE.Success(it)
    } ?: LCE.Error("Retrieved null filters")
}

suspend fun updateFiltersAsync(
    dataMediator: DataMediator,
    metaModel: BaseMetaModel
): Deferred<DataMediatorResponse<List<Filter>>> = coroutineScope {
    // coroutineScope waits for this child, so the function returns only after the work is done.
    async(Dispatchers.Default) {
        // 執行 api 確定連線狀態
        try {
            dataMediator.network.api.getColumns(
                metaModel.collection.name,
                mapOf()
            ).execute().also { response ->
                if (response.code() != 200) return@async DataMediatorUtils.getBadStatusCodeResponse(response.code())
            }.let { response ->
                response.body()?.get("columns")?.let { (it as? List<*>)?.filterIsInstance(Map::class.java) }
                    ?.map { Filter(it as Map<String, Any?>) } ?: listOf<Filter>()
            }.let { filters ->
                val filterKeys = filters.map { filter -> filter.key }
                // map runs only for its side effect on each filter's choices. The original filters
                // list is what gets returned.
                filters.map { filter ->
                    filter.key?.let { key ->
                        val uniqueLabelsByFilters =
                            dataMediator.database.getDropDownCursor(listOf(metaModel), key)?.filter { it.isNotBlank() }
                        // Each label costs one more API request.
                        uniqueLabelsByFilters?.forEach { cursoredLabel ->
                            val nextChoices = mutableMapOf<String, String>()
                            filter.key?.let {
                                if (it.isNotBlank()) nextChoices[it] = cursoredLabel
                            }
                            // This request's status is not checked, and an absent body gives no
                            // child filters.
                            val nextFilters = dataMediator.network.api.getColumns(metaModel.collection.name, nextChoices)
                                .execute().body()?.get("columns")
                                ?.let { (it as? List<*>)?.filterIsInstance(Map::class.java) }
                                ?.map { Filter(it as Map<String, Any?>) }?.toMutableList() ?: mutableListOf()
                            // 移除上層已有的 filter 以及非 filter 的欄位
                            nextFilters.removeAll { it.key in filterKeys || !it.filter }
                            val filterChoice =
                                FilterChoice(cursoredLabel, nextFilters)
                            filter.choices.add(filterChoice)
                            // Child options come from every database label for that key, not only
                            // those under the parent label.
                            nextFilters.map { dfk ->
                                // get dfk values from db
                                val nextLabels = dfk.key?.let { key ->
                                    dataMediator.database.getDropDownCursor(listOf(metaModel), key)
                                }?.filter { label -> label.isNotBlank() } ?: listOf()
                                nextLabels.forEach { label ->
                                    dfk.choices.add(FilterChoice(label))
                                }
                            }
                        }
                    }
                }
                DataMediatorSuccessResponse(filters)
            }
        } catch (e: Exception) {
            Timber.e(e)
            // An exception from any request or database lookup ends the whole update.
            DataMediatorUtils.getNetworkExceptionResponse(e)
        }
    }
}
