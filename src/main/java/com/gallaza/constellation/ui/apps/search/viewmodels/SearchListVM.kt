/*
 * Backs a search list over records from the visible apps. Only rows with a sort_date are listed,
 * tag choices come from each app's meta model, and ticked tags become a per-meta-model filter.
 * Changes to tagsList reach additionalMetaModelWhereExpressions through a mediator source
 * registered during construction.
 */
package com.gallaza.constellation.ui.apps.search.viewmodels

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.couchbase.lite.ArrayExpression
import com.couchbase.lite.Expression
import com.couchbase.lite.Function
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.viewmodels.ListFragmentVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.ui.apps.search.models.SearchItem
import com.gallaza.constellation.utils.extensions.combineWithOrExpression
import dev.percula.ktx.listlivedata.ListLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.lang3.tuple.MutablePair

class SearchListVM(
    application: Application,
    template: SearchItem,
    loading: LoadingLiveData,
    sortOptions: Collection<SortOption> = listOf(),
    sortMode: SortOption? = null,
    _sortAscending: Boolean
) : ListFragmentVM<SearchItem>(
    application,
    template,
    loading,
    sortOptions,
    sortMode,
    _sortAscending,
    listOf(Expression.not(Expression.property("sort_date").isNullOrMissing()))
) {

    override fun getDefaultMetaModels(): List<BaseMetaModel> {
        return metaModelsList
    }

    /**
     * Built on first use in the order getOrderedVisibleApps returns. A meta model is kept only if
     * its compact object built from an empty map is a SearchItem.
     */
    val metaModelsList by lazy<List<BaseMetaModel>> {
        DataMediatorUtils.getOrderedVisibleApps(application, false)
            .mapNotNull { it.getMetaModel?.invoke() }
            .filter {
                (it.makeCompactObject(mapOf()) as? SearchItem) != null
            }
    }
    val tagDropDowns by lazy {
        ListLiveData<String>().also {
            viewModelScope.launch {
                // Runs one drop-down query per meta model in parallel on the Default dispatcher,
                // keyed by its tagKeyPath or an empty string.
                val temp = metaModelsList.map { me ->
                    async(Dispatchers.Default) {
                        database.getDropDownCursor(listOf(me), *arrayOf(me.tagKeyPath ?: ""))
                    }
                }

                // Tags shared by several apps appear once.
                val results = temp.awaitAll().flatten().distinct()

                withContext(Dispatchers.Main) {
                    // Appends to the list already held, so earlier entries stay.
                    it.value.addAll(results)
                }
            }
        }
    }


    val tagsList = ListLiveData<MutablePair<String, Boolean>>()

    /**
     * Must stay after the tagsList declaration; otherwise tagsList is still null when the source
     * is added.
     */
    init {
        initializeTagsList()
    }

    //Tag Modification Methods
    private fun initializeTagsList() {
        val observableValue: MediatorLiveData<((metaModel: BaseMetaModel) -> Expression?)?> =
            additionalMetaModelWhereExpressions
        val liveData = tagsList
        observableValue.addSource(liveData, Observer {
            // Each tagsList change swaps in a new lambda. Only pairs with right set to true count;
            // for example, ("red", true) and ("blue", false) give one case-insensitive match on
            // "red".
            observableValue.value = { metaModel ->
                val recentlyAddedExpressions = it?.filter { it.right }?.map { it.left }?.mapNotNull { value ->
                    val variable = ArrayExpression.variable("tag")
                    // Meta models without a tagKeyPath add no tag condition.
                    metaModel.tagKeyPath?.let {
                        ArrayExpression
                            .any(variable)
                            .`in`(Expression.property(it))
                            .satisfies(Function.lower(variable).like(Function.lower(Expression.string(value))))
                    }
                }
                recentlyAddedExpressions?.combineWithOrExpression()
            }
        })
    }
}
