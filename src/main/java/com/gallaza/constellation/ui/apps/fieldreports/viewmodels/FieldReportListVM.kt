package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.couchbase.lite.ListenerToken
import com.couchbase.lite.Query
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.viewmodels.ListFragmentVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.coroutines.UpdateObjects
import com.gallaza.constellation.services.database.CBLDataSource
import com.gallaza.constellation.ui.apps.fieldreports.metamodels.FieldReportTemplateMetaModel
import com.gallaza.constellation.ui.apps.fieldreports.models.CompactFieldReport
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReportTemplate
import com.gallaza.constellation.utils.mutableLiveDataOf
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class FieldReportListVM: ListFragmentVM<CompactFieldReport> {

    constructor(
        application: Application,
        template: CompactFieldReport,
        loading: LoadingLiveData?,
        sortOptions: Collection<SortOption> = listOf(),
        sortMode: SortOption? = null,
        sortAscending: Boolean = true) : super(
            application,
            template,
            loading,
            sortOptions,
            sortMode,
        sortAscending
    )

    //property to hold reference to the templates query
    var query: Query? = null

    //add a property to store the templates change listener token
    var token: ListenerToken? = null

    //list of field report templates
    val templatesList: LiveData<List<FieldReportTemplate>> by lazy {

        //start listening for templates to change and recreating their records
        val ret = mutableLiveDataOf<List<FieldReportTemplate>>()
        // Query is built on first access of templatesList, since the property is lazy, so the
        // listener and the loads below start only once, when the list is first read.
        query = database.makeQuery(listOf(FieldReportTemplateMetaModel.shared))
        token = query?.addChangeListener(CBLDataSource.CustomQueryChangeListener{
            // Each change launches a fresh load, so several may run at once and the last one to
            // finish sets the value.
            viewModelScope.launch {
                ret.value = queryTemplates()
            }
        })

        //perform an initial load of the field report templates
        viewModelScope.launch {
            // The change listener fires only on later changes, so this load fills the list from
            // what is already stored.
            ret.value = queryTemplates()
        }

        //get the field report templates
        updateTemplatesList()
        // The LiveData is returned before either launched load completes, so observers first see
        // no value.
        ret
    }

    //fetch updated field report templates from the server
    private fun updateTemplatesList() {

        //check if connected to server
        if (connectionStatus.value?.connected == true) {

            //update the loading status
            loading?.updateLoadingStatus("templates", LoadingStatus(true))

            //make request to fetch any updated field report templates
            viewModelScope.launch {
                val result = UpdateObjects.updateObjects(FieldReportTemplate().metaModel, true)
                // When loading is null, the launched update still runs and its result is only
                // dropped, so the fetch is never cancelled for lack of a status holder.
                DataMediatorUtils.updateLoadingStatus(loading ?: return@launch, "templates", result.await())
            }
        }
    }

    //method to build the list of stored field report templates
    private suspend fun queryTemplates(): List<FieldReportTemplate> = coroutineScope {

        //perform a query for field report templates
        query?.execute()?.asSequence()?.map { rs ->
            async {
                // Rows are converted in parallel; awaitAll keeps result order, and rows that fail
                // the FieldReportTemplate cast are dropped by filterNotNull.
                rs.toMap().let {
                    FieldReportTemplateMetaModel.shared?.makeCompactObject(it) as? FieldReportTemplate
                }
            }
        }?.toList()?.awaitAll()?.filterNotNull() ?: listOf()
    }

    //stop listening for template changes when the view model is cleared
    override fun onCleared() {
        token?.let { query?.removeChangeListener(it) }
        token = null
        super.onCleared()
    }
}
