/*
 * Builds a ListFragmentVM for ViewModelProvider, passing on the template item, loading state, sort
 * settings and filter expressions it holds. The provider calls create with the class it wants, and
 * any class that cannot hold a ListFragmentVM throws.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.couchbase.lite.Expression
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

/**
 * When only the required arguments are given, the list has no sort options, no chosen sort mode,
 * ascending order and no where filters.
 */
class ListFragmentVMFactory<T>(
    private val application: Application,
    private val template: T,
    private val loading: LoadingLiveData?,
    private val sortOptions: Collection<ListFragmentVM.SortOption> = emptyList(),
    private val sortMode: ListFragmentVM.SortOption? = null,
    private val sortAscending: Boolean = true,
    private val whereExpressions: List<Expression>? = null,
) : ViewModelProvider.Factory where T : JsonDecodable, T : Identifiable, T : Listable, T : MetaModel {
    @Suppress("UNCHECKED_CAST")
    override fun <R : ViewModel> create(modelClass: Class<R>): R {
        // isAssignableFrom accepts ListFragmentVM itself or any class it extends, so asking for
        // ViewModel also returns a ListFragmentVM.
        if (modelClass.isAssignableFrom(ListFragmentVM::class.java)) {
            return ListFragmentVM(
                application,
                template,
                loading,
                sortOptions,
                sortMode,
                sortAscending,
                whereExpressions
            ) as R
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
