/*
 * Keeps a live list of a question's embedded documents. load() queries the local database for the
 * question's document IDs and republishes the stored list, filtered by linkID and wrapped in
 * DocumentLD, on every change. Both update methods fetch documents from the server, save them
 * locally, then call load(). Each load replaces linkedDocuments and observing. All three methods
 * set and clear one loading key.
 */
package com.gallaza.constellation.ui.other.documents.livedata

import android.app.Application
import androidx.databinding.ObservableList
import androidx.lifecycle.MediatorLiveData
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.sendLocalBroadcast
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.coroutines.FetchObject
import com.gallaza.constellation.services.data.wrappers.DataMediatorExceptionResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.ui.apps.assessments.livedata.AssessmentQuestionLD
import com.gallaza.constellation.ui.other.documents.metamodels.LinkDocumentMetaModel
import com.gallaza.constellation.ui.other.documents.models.LinkDocument
import com.gallaza.constellation.utils.MapUtils
import dev.percula.ktx.listlivedata.ListLiveData
import dev.percula.ktx.listlivedata.ListableLiveData
import dev.percula.ktx.toObservableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmbeddedDocumentsLD(val id: String,
                          val questionLD: AssessmentQuestionLD,
                          val meta: String,
                          val loading: LoadingLiveData,
                          val dataMediator: DataMediator,
                          val scope: CoroutineScope,
                          val app: Application): MediatorLiveData<ObservableList<DocumentLD>>(), ListableLiveData<DocumentLD> {

    /**
     * The same fixed string in every instance, so load and both updates all write one loading
     * entry.
     */
    val loadingKey: String = "documents_loading_key"

    /**
     * Read afresh from the question's current value on each access. It is an empty list when the
     * question has no value or no documents.
     */
    val ids: List<String>
        get() = questionLD.value?.documents ?: ArrayList()

    /** The stored documents of the last load. */
    private var linkedDocuments: ListLiveData<LinkDocument>? = null

    /** Keeps the live query of the last load running until the next load or the scope's end. */
    private var observing: Job? = null

    init {
        // load() first shows what is already stored. update() then refreshes from the server and
        // calls load() again when done.
        load()
        update()
    }

    fun load() {
        loading.updateLoadingStatus(loadingKey, LoadingStatus(true))
        // The query runs off the main thread. Source swaps and value writes go back to Main, where
        // MediatorLiveData requires them.
        scope.launch(Dispatchers.Default) {
            val linkedDocuments = dataMediator.database.getLinkedEmbeddedDocument(ids)
            withContext(Dispatchers.Main) {
                // A snapshot of the IDs at load time, so later emissions keep filtering by these
                // IDs until the next load.
                val filteredIDs = ids
                // The stored list of the last load is dropped; each emission of this one shows
                // the documents whose linkID is in the question's document IDs.
                this@EmbeddedDocumentsLD.linkedDocuments?.let { removeSource(it) }
                this@EmbeddedDocumentsLD.linkedDocuments = linkedDocuments
                // The previous watcher is cancelled before one starts for the new list, so only
                // one runs at a time.
                observing?.cancel()
                observing = scope.launch { dataMediator.database.finishObserving(linkedDocuments) }
                addSource(linkedDocuments) { documents ->
                    value = documents?.filter { filteredIDs.contains(it.linkID) }?.map { item -> DocumentLD(item, dataMediator, scope) }?.toObservableList()
                }
            }
            withContext(Dispatchers.Main) {
                loading.updateLoadingStatus(loadingKey, LoadingStatus(false))
            }
        }
    }

    /**
     * Fetches one document, saves it and passes it to callback on Main. Unlike update(), it sets
     * neither meta nor parentID. The loading status follows the response, and load() runs whatever
     * the outcome.
     */
    fun update(id: String, callback: (LinkDocument) -> Unit) {
        loading.updateLoadingStatus(loadingKey, LoadingStatus(true))
        scope.launch(Dispatchers.Default) {
            val response = FetchObject.fetchObjectAsync(LinkDocumentMetaModel.shared, id, hashMapOf("type" to "attached_files")).await()
            if (response is DataMediatorSuccessResponse) {
                val embeddedDocument = response.execute() as LinkDocument
                val keyPaths = MapUtils.allKeyPaths(embeddedDocument.toJSON())
                dataMediator.saveObjectLocally(embeddedDocument, keyPaths)
                withContext(Dispatchers.Main) {
                    callback(embeddedDocument)
                }
            } else if (response is DataMediatorExceptionResponse) {
                // On failure nothing is saved, and the user is told only when the exception
                // carries a userMessage.
                response.exception.userMessage?.let { sendLocalBroadcast(it, app) }
            }
            withContext(Dispatchers.Main) {
                DataMediatorUtils.updateLoadingStatus(loading, loadingKey, response)
                load()
            }
        }
    }

    /**
     * Fetches the IDs one after another; a failed fetch is broadcast and the loop moves on. With
     * no IDs, the status still clears and load() still runs.
     */
    fun update() {
        loading.updateLoadingStatus(loadingKey, LoadingStatus(true))
        scope.launch(Dispatchers.Default) {
            for (documentID in ids) {
                val response = FetchObject.fetchObjectAsync(LinkDocumentMetaModel.shared, documentID, hashMapOf("type" to "attached_files")).await()
                if (response is DataMediatorSuccessResponse) {
                    val embeddedDocument = response.execute() as LinkDocument
                    // Ties the stored copy to this holder's meta and id before saving.
                    embeddedDocument.meta = meta
                    embeddedDocument.parentID = id
                    val keyPaths = MapUtils.allKeyPaths(embeddedDocument.toJSON())
                    dataMediator.saveObjectLocally(embeddedDocument, keyPaths)
                } else if (response is DataMediatorExceptionResponse) {
                    response.exception.userMessage?.let { sendLocalBroadcast(it, app) }
                }
            }
            withContext(Dispatchers.Main) {
                // Reported as success whatever the individual fetches returned.
                DataMediatorUtils.updateLoadingStatus(loading, loadingKey, DataMediatorSuccessResponse<Void>())
                load()
            }
        }
    }
}
