/*
 * Builds the paged list of a list screen from MutableLiveData inputs. The meta models, the sort
 * mode and direction, the search text, the where expressions and the per-meta-model expressions
 * all go into one CBLDataSourceFactory, which LivePagedListBuilder pages. The factory and the
 * paged list are lazy, so they are made on first use, after construction. updateObjects separately
 * refreshes the device database from the server and records a loading status for each collection
 * in loading.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.couchbase.lite.Expression
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.coroutines.UpdateObjects
import com.gallaza.constellation.services.database.CBLDataSourceFactory
import dev.percula.ktx.listlivedata.ListLiveData
import kotlinx.coroutines.launch

/**
 * The data of a list screen: the objects of its meta models stored on the device, paged, searched,
 * sorted and filtered, and the objects selected in it.
 *
 * [additionalWhereExpressions] always apply; the filters chosen on the screen are added to them.
 */
open class ListFragmentVM<T>(
    application: Application,
    val template: T,
    val loading: LoadingLiveData?,
    val sortOptions: Collection<SortOption> = emptyList(),
    sortMode: SortOption? = null,
    sortAscending: Boolean = true,
    additionalWhereExpressions: List<Expression>? = null
) : NetworkBaseViewModel(application) where T : JsonDecodable, T : Identifiable, T : Listable, T : MetaModel {

    /**
     * A way to sort the list: the menu item that picks it ([id]), its [title] and the key path
     * sorted by.
     */
    class SortOption(@IdRes val id: Int, @StringRes val title: Int, val getKeyPath: () -> String?)

    /**
     * Without a starting mode the LiveData holds no value at all, rather than null.
     */
    val sortMode: MutableLiveData<SortOption> = if (sortMode != null) MutableLiveData(sortMode) else MutableLiveData()

    val sortAscending: MutableLiveData<Boolean> = MutableLiveData(sortAscending)

    val searchText: MutableLiveData<String> = MutableLiveData()

    /**
     * A null argument means there are no fixed expressions.
     */
    private val fixedWhereExpressions: List<Expression> = additionalWhereExpressions.orEmpty()

    /** The where expressions of the query: the fixed ones and those of the chosen filters. */
    val whereExpressions: MutableLiveData<List<Expression>> = MutableLiveData(fixedWhereExpressions)

    /** A where expression for each meta model's query, if any. */
    val additionalMetaModelWhereExpressions = MediatorLiveData<((metaModel: BaseMetaModel) -> Expression?)?>()

    /** The objects selected on the screen; a screen may share this list with the one that opened it. */
    var selectedItems: ListLiveData<T> = ListLiveData()

    /** The meta models whose objects are listed. */
    open fun getDefaultMetaModels(): List<BaseMetaModel> = listOf(template.metaModel)

    /**
     * Lazy, so an override of getDefaultMetaModels is not called while the base class is still
     * being constructed, before the subclass's own fields are set.
     */
    val metaModels: MutableLiveData<List<BaseMetaModel>> by lazy { MutableLiveData(getDefaultMetaModels()) }

    /**
     * The cast hands the LiveData of nullable functions over as non-null. Generics are erased, so
     * a null value can still reach the factory.
     */
    @Suppress("UNCHECKED_CAST")
    val dataSourceFactory: CBLDataSourceFactory<T> by lazy {
        // The factory gets the LiveData objects themselves, not their current values.
        CBLDataSourceFactory<T>(
            viewModelScope,
            metaModels,
            this.sortMode,
            this.sortAscending,
            searchText,
            whereExpressions,
            additionalMetaModelWhereExpressions as LiveData<(metaModel: BaseMetaModel) -> Expression?>
        )
    }

    /** The listed objects, loaded a page at a time; the data source gives no total count, so no placeholders. */
    val pagedList: LiveData<PagedList<T>> by lazy {
        // Built from the lazy factory, so the first read of pagedList also creates the factory.
        LivePagedListBuilder(dataSourceFactory, PagedList.Config.Builder().setPageSize(PAGE_SIZE).setEnablePlaceholders(false).build()).build()
    }

    /** Sets the where expressions of the chosen filters. */
    fun setFilterExpressions(filterExpressions: List<Expression>) {
        // Replaces any earlier filters: fixed [a] with filters [b, c] gives [a, b, c], and an
        // empty list leaves [a].
        whereExpressions.value = fixedWhereExpressions + filterExpressions
    }

    /**
     * Fetches the objects of each meta model from the server into the device's database (which
     * the list follows), if the device is connected; the loading status is kept under the
     * collection's name.
     */
    fun updateObjects(forceUpdate: Boolean) {
        // An unknown connection status counts as offline.
        if (connectionStatus.value?.connected != true) return
        // When the meta models are null, nothing is fetched.
        metaModels.value.orEmpty().forEach { metaModel ->
            val key = metaModel.collection.name
            // Set before launching so the status shows at once. Meta models that share a
            // collection name share one key.
            loading?.updateLoadingStatus(key, LoadingStatus(true))
            // One coroutine is launched for each meta model without waiting for the previous one,
            // and all of them end with the view model's scope.
            viewModelScope.launch {
                val result = UpdateObjects.updateObjects(metaModel, forceUpdate).await()
                // The final status comes from the update's result, under the same key.
                loading?.let { DataMediatorUtils.updateLoadingStatus(it, key, result) }
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
