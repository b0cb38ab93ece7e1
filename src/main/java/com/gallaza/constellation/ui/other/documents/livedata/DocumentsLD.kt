package com.gallaza.constellation.ui.other.documents.livedata

import androidx.databinding.ObservableList
import androidx.lifecycle.MediatorLiveData
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.coroutines.UpdateObjects
import com.gallaza.constellation.services.data.workers.DeleteObjectWorker
import com.gallaza.constellation.ui.other.documents.metamodels.LinkDocumentMetaModel
import com.gallaza.constellation.ui.other.documents.models.LinkDocument
import dev.percula.ktx.listlivedata.ListLiveData
import dev.percula.ktx.listlivedata.ListableLiveData
import dev.percula.ktx.toObservableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The documents attached to the object [id] (its link documents without a meta), one DocumentLD
 * each. Like EmbeddedDocumentsLD, it shows the stored documents at once, then refreshes the link
 * documents from the server and reloads.
 */
class DocumentsLD(val id: String,
                  val loading: LoadingLiveData,
                  val dataMediator: DataMediator,
                  val scope: CoroutineScope) : MediatorLiveData<ObservableList<DocumentLD>>(), ListableLiveData<DocumentLD> {

    /**
     * Start and stop of every load and update are reported under this shared key.
     */
    val loadingKey: String = "documents_loading_key"

    /** The stored documents of the object; replaced on every load. */
    private var linkedDocuments: ListLiveData<LinkDocument>? = null

    /** Keeps the live query of the last load running until the next load or the scope's end. */
    private var observing: Job? = null

    init {
        load()
        update()
    }

    fun load() {
        loading.updateLoadingStatus(loadingKey, LoadingStatus(true))
        scope.launch(Dispatchers.Default) {
            val newDocuments = dataMediator.database.getLinkedDocuments(id)
            withContext(Dispatchers.Main) {
                linkedDocuments?.let { removeSource(it) }
                linkedDocuments = newDocuments
                observing?.cancel()
                observing = scope.launch { dataMediator.database.finishObserving(newDocuments) }
                addSource(newDocuments) { documents ->
                    value = documents?.map { item -> DocumentLD(item, dataMediator, scope) }?.toObservableList()
                }
                loading.updateLoadingStatus(loadingKey, LoadingStatus(false))
            }
        }
    }

    fun update() {
        loading.updateLoadingStatus(loadingKey, LoadingStatus(true))
        scope.launch(Dispatchers.Default) {
            val response = UpdateObjects.updateObjects(LinkDocumentMetaModel.shared).await()
            withContext(Dispatchers.Main) {
                DataMediatorUtils.updateLoadingStatus(loading, loadingKey, response)
                load()
            }
        }
    }

    /**
     * Each document is deleted on the server, then locally, by its id and collection; the stored
     * list follows the local delete.
     */
    fun delete(items: List<LinkDocument>) {
        items.forEach {
            DeleteObjectWorker.deleteObject(it.id, it.collection)
        }
    }
}
