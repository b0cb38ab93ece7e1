/*
 * Builds a timeline list view model whose queries only match documents with a sort_date, drawn
 * from visible apps whose meta models yield TimelineItem compact objects. That meta model list
 * serves as the default query set and also drives an asynchronous load of tag drop-down values.
 * The init block turns the selected entries of tagsList into an extra per-model where clause.
 */
package com.gallaza.constellation.ui.apps.timeline.viewmodels

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.couchbase.lite.ArrayExpression
import com.couchbase.lite.Expression
import com.couchbase.lite.Function
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.viewmodels.ListFragmentVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.ui.apps.timeline.models.TimelineItem
import com.gallaza.constellation.utils.extensions.combineWithOrExpression
import dev.percula.ktx.listlivedata.ListLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.lang3.tuple.MutablePair

class TimelineListVM(
        application: Application,
        template: TimelineItem,
        loading: LoadingLiveData?,
        sortOptions: Collection<ListFragmentVM.SortOption> = emptyList(),
        sortMode: ListFragmentVM.SortOption? = null,
        _sortAscending: Boolean
) : ListFragmentVM<TimelineItem>(
        application, template, loading, sortOptions, sortMode, _sortAscending,
        listOf(Expression.not(Expression.property("sort_date").isNullOrMissing()))
) {

    @Suppress("LeakingThis")
    val metaModelsList: List<BaseMetaModel> by lazy {
        // Apps without a meta model are dropped, and a model is kept only if makeCompactObject on
        // an empty map returns a TimelineItem.
        DataMediatorUtils.getOrderedVisibleApps(application, false)
                .mapNotNull { it.getMetaModel?.invoke() }
                .filter { it.makeCompactObject(emptyMap()) is TimelineItem }
    }

    @Suppress("LeakingThis")
    val tagDropDowns: ListLiveData<String> by lazy {
        val tagDropDowns = ListLiveData<String>()

        viewModelScope.launch {

            // One drop-down cursor query per meta model runs in parallel on Dispatchers.Default; a
            // model with no tagKeyPath passes an empty string key.
            val cursors = metaModelsList.map { model ->
                async(Dispatchers.Default) {
                    database.getDropDownCursor(listOf(model), *arrayOf(model.tagKeyPath ?: ""))
                }
            }

            // awaitAll keeps model order, and flattening merges every model's values into one list
            // without removing duplicates.
            val allTags = cursors.awaitAll().flatten().toList()

            withContext(Dispatchers.Main) {
                // The list is filled on the main thread.
                tagDropDowns.value.addAll(allTags)
            }

        }

        tagDropDowns
    }

    /**
     * Each pair holds a tag on the left and, on the right, whether that tag is selected.
     */
    val tagsList = ListLiveData<MutablePair<String, Boolean>>()

    override fun getDefaultMetaModels(): List<BaseMetaModel> {
        return metaModelsList
    }

    // Restricts the meta model queries to items carrying any of the active tags
    init {
        val additionalWhere = additionalMetaModelWhereExpressions
        // Each change to tagsList replaces the where function; with (work, true) and (home,
        // false), only "work" is matched, models lacking tagKeyPath add nothing, and the remaining
        // expressions are ORed.
        additionalWhere.addSource(tagsList) { data ->
            additionalWhere.value = { metaModel: BaseMetaModel ->
                val tags = data?.filter { it.right }?.map { it.left }
                tags?.mapNotNull {
                    val any = ArrayExpression.variable("tag")
                    any@ metaModel.tagKeyPath?.let { tagKeyPath -> ArrayExpression.any(any).`in`(
                            Expression.property(tagKeyPath)).satisfies(
                            // I want to make all comparisons be able to be case insensitive
                            Function.lower(any).like(Function.lower(Expression.string(it))))
                    }
                }?.let { it.combineWithOrExpression() }
            }
        }
    }
}
