/*
 * Holds one LinkDocument as observable data, along with a caption LiveData and a stream of decoded
 * small-file bytes that is built on first use. Saving goes local first: saveLocalAsync writes the
 * document through the DataMediator on the given scope. Only after that write succeeds does save
 * enqueue a SaveObjectWorker for the remote copy. updateSmallFile fetches the server copy, stores
 * its file_small locally, then republishes the value on the main thread. open passes this holder
 * to the document screen through an activity-scoped view model before it navigates.
 */
package com.gallaza.constellation.ui.other.documents.livedata

import android.util.Base64
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.viewmodels.EmbeddedObjectVM
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.Result
import com.gallaza.constellation.services.data.workers.SaveObjectWorker
import com.gallaza.constellation.ui.other.documents.metamodels.LinkDocumentMetaModel
import com.gallaza.constellation.ui.other.documents.models.LinkDocument

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The given document is the starting value, so an observer receives it as soon as it starts
 * observing.
 */
class DocumentLD(document: LinkDocument, val dataMediator: DataMediator, val scope: CoroutineScope) :
    LiveData<LinkDocument>(document) {

    /**
     * This is set once from the document's caption, and nothing here refreshes it when the value
     * changes.
     */
    val caption = MutableLiveData(document.caption)

    val smallFile: LiveData<ByteArray?> by lazy {
        // Decodes lazily on each value change (the data of the fileSmall data URI); null when the
        // document has no fileSmall.
        Transformations.map(this) { it?.base64Data?.let { fs -> Base64.decode(fs, Base64.DEFAULT) } }
    }

    /**
     * Opens the document screen on this document: the LiveData is handed over through the
     * activity's EmbeddedObjectVM kept under the document's id, which is also the screen's vm_tag.
     */
    fun open(document: LinkDocument, fragment: Fragment) {
        // Without an attached activity there is no view model store to pass the holder through, so
        // the call does nothing.
        val activity = fragment.activity ?: return
        ViewModelProviders.of(activity).get(document.id, EmbeddedObjectVM.reifiedClass).ld = this
        fragment.findNavController().navigate(NavGraphDirections.actionGlobalDocumentFragment(document.id))
    }

    fun notifyObservers(){
        // Assigning the same object again makes observers run after in-place edits to the
        // document; this must run on the main thread.
        value = value
    }

    fun save() {
        // When there is no current value, nothing is saved.
        value?.let { value -> save(value) }
    }

    fun save(item: LinkDocument, action: String? = null) {
        // This runs on GlobalScope, so the save outlives scope; action goes to the worker
        // unchanged.
        GlobalScope.launch(Dispatchers.IO) {
            //save to local db
            val didSaveLocally = saveLocalAsync(item).await()

            //save to remote
            if (didSaveLocally) {
                // The remote push is a one-time job that waits for a connected network and is
                // tagged with both the id and the collection name.
                val builder = OneTimeWorkRequest.Builder(SaveObjectWorker::class.java)
                builder.setInputData(SaveObjectWorker.makeInputData(item.id, item.collection, action))
                val constraints = Constraints.Builder()
                constraints.setRequiredNetworkType(NetworkType.CONNECTED)
                builder.setConstraints(constraints.build())
                builder.addTag(item.id)
                builder.addTag(item.collection.name)
                WorkManager.getInstance().enqueue(builder.build())
            }

        }
    }

    private fun saveLocalAsync(document: LinkDocument? = value): Deferred<Boolean> {
        if (document == null) {
            // A missing document counts as a failed save, so no remote work is enqueued.
            return scope.async { false }
        }

        // When a different instance is passed, its JSON is applied onto the held document without
        // notifying observers; the write below still stores the passed instance.
        if (document != value) {
            value?.apply(document.toJSON())
        }
        return scope.async(Dispatchers.Default) {
            dataMediator.saveObjectLocally(document, document.cblDKP, document.metaModel)
        }
    }

    // Fetches file_small for the current document from the server and stores it locally
    suspend fun updateSmallFile(): Result<LinkDocument>? {
        // When there is no current value, the method returns null instead of a Result.
        val item = value
        item?.let {
            try {
                // A missing linkID returns an Error early; the query asks for the attached_files
                // form of the object in the document collection.
                val getReq = dataMediator.network.api.getObject(
                    item.linkID
                        ?: return Result.Error(Exception("No LinkID to update file_small for document ${item.fileName}")),
                    LinkDocumentMetaModel.shared.collection.name, hashMapOf("type" to "attached_files")
                )
                // execute blocks, so it runs on the IO dispatcher.
                val response = withContext(Dispatchers.IO) { getReq.execute() }


                // Any status of 400 or above becomes an Error.
                if (response.code() >= 400) {
                    return Result.Error(Exception("Received code ${response.code()} when updating file_small for document ${item.fileName}"))
                }

                val remoteItem = response.body()
                if (remoteItem != null) {
                    // A missing or non-string file_small, or a failed local save, falls through to
                    // the generic Error below.
                    val fs = remoteItem["file_small"] as? String
                    fs?.let { smallFile ->
                        item.fileSmall = smallFile
                        // Adds file_small to cblDKP, which is passed to saveObjectLocally together
                        // with the document.
                        item.cblDKP.add("file_small")
                        val didSave = saveLocalAsync(item).await()
                        if (didSave) {
                            // Republishing on the main thread also updates smallFile for anyone
                            // observing it.
                            withContext(Dispatchers.Main) { value = item }
                            return Result.Success(LinkDocument())
                        }

                    }
                }
                return Result.Error(Exception("Error when updating file_small for document ${item.fileName}"))


            } catch (e: Exception) {
                // Any exception thrown above is returned as an Error that wraps the cause.
                return Result.Error(Exception("Error when updating file_small for document ${item.fileName}", e))
            }
        }
        return null

    }
}
