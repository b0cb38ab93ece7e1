/*
 * Wraps one Document in a data-binding LiveData and derives views from it: an editable caption, a
 * decoded thumbnail and a full file. The file comes from embedded base64 data or from a network
 * download. open hands this LiveData to the legacy document screen through an activity-scoped view
 * model. save persists through the owner only when the owner is an MNObjectLD. makeDocumentLDList
 * builds one LegacyDocumentLD per document in an owner's list, and on deletion removes the
 * documents from both lists before saving.
 */
package com.gallaza.constellation.ui.other.documents.livedata

import android.annotation.SuppressLint
import android.util.Base64

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.viewmodels.EmbeddedObjectVM
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.wrappers.NetworkObserver
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.mutableLiveDataOf

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import retrofit2.Response

class LegacyDocumentLD<T : MNObject>(
    key: String? = null,
    syncedObjectLD: LiveData<T>? = null,
    setValue: ((Document?, DataBindingLiveData<Document, T>) -> Unit)? = null,
    getValue: LiveData<Document>? = null,
    mutable: Boolean = true
) : DataBindingLiveData<Document, T>(
    key,
    syncedObjectLD,
    setValue,
    getValue,
    mutable = mutable
) {

    /**
     * The setter changes the caption inside the current document and calls notifyObservers, so it
     * keeps the same Document object; the getter turns a null document or caption into "".
     */
    val caption: DataBindingLiveData<String, T> by lazy {
        DataBindingLiveData(
            key = makeKeyPath(key),
            syncedObjectLD = syncedObjectLD,
            setValue = { newValue: String?, _ ->
                value?.caption = newValue
                notifyObservers()
            },
            getValue = Transformations.map(this) { document -> document?.caption ?: "" }
        )
    }

    /**
     * A missing or blank thumbnail string gives null, not an empty array; flag 0 is
     * Base64.DEFAULT.
     */
    val smallFile: LiveData<ByteArray?> by lazy {
        Transformations.map(this) { document ->
            document.smallBase64Data?.takeIf { it.isNotBlank() }?.let { Base64.decode(it, 0) }
        }
    }

    private val fileMutable = mutableLiveDataOf<ByteArray?>()

    // Takes the embedded original data if present, otherwise downloads the file by its ID
    val file: MediatorLiveData<ByteArray?> = object : MediatorLiveData<ByteArray?>() {
        init {
            this.addSource(this@LegacyDocumentLD) {
                // Once value holds bytes, later document emissions are ignored. While value stays
                // null, each emission that has only a fileOriginalID starts another download. With
                // neither embedded data nor an ID, value stays null.
                if (value == null) {
                    val bytes = it.originalBase64Data?.takeIf { data -> data.isNotBlank() }
                        ?.let { data -> Base64.decode(data, 0) }
                    if (bytes != null) {
                        value = bytes
                    } else {
                        it.fileOriginalID?.let { fileOriginalID ->
                            downloadFile(fileOriginalID)
                        }
                    }
                }
            }
            // A download result is kept only if nothing arrived first; a null response body leaves
            // value null.
            this.addSource(fileMutable) {
                if (value == null) {
                    value = it
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun downloadFile(fileID: String) {
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // which lets onSuccess set fileMutable.value directly. Errors are handled by
        // NetworkObserver, not here.
        DataMediator.getInstance().network.api.getAttachedFileRx(fileID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NetworkObserver<Response<ResponseBody>>() {
                override fun onSuccess(value: Response<ResponseBody>) {
                    // bytes() reads the whole body into memory before handing it to the file
                    // mediator.
                    fileMutable.value = value.body()?.bytes()
                    // The loading entry is marked finished only when both loading and loadingKey
                    // are set.
                    loading?.let { loading ->
                        loadingKey?.let { loadingKey ->
                            loading.updateLoadingStatus(loadingKey, LoadingStatus(false, SuccessCode.SUCCESS))
                        }
                    }
                }
            })
    }

    /**
     * Opens the legacy document screen on this document, as the main photo row does: a copy of the
     * document is kept as the restore value, and the LiveData is handed over through the
     * activity's EmbeddedObjectVM kept under the document's id, which is also the screen's vm_tag.
     */
    fun open(document: Document, fragment: Fragment) {
        // A detached fragment has no activity, so nothing is opened and restoreValue is left
        // unchanged.
        val activity = fragment.activity ?: return
        // The restore value is a separate Document filled from the argument, so later edits to the
        // document do not change it.
        restoreValue = Document().applyFrom(document)
        ViewModelProviders.of(activity).get(document.id, EmbeddedObjectVM.reifiedClass).ld = this
        fragment.findNavController().navigate(NavGraphDirections.actionGlobalLegacyDocumentFragment(document.id))
    }

    /**
     * Does nothing when the owner LiveData is not an MNObjectLD.
     */
    fun save() {
        (syncedObjectLD as? MNObjectLD)?.save()
    }
}

/**
 * Each getDocuments emission rebuilds every item LD, and a null list maps to null. Item keys
 * append the index: the third document of "docs" gets makeKeyPath("docs", "2").
 */
fun <T: MNObject> makeDocumentLDList(obj : LiveData<T>?, key : String, getDocuments : LiveData<MutableList<Document>?>) = run {
    // Declared lateinit so the onItemsDeletedAction lambda can refer to the list it is passed into; it
    // is only read once removals happen, after assignment.
    lateinit var documentLDs: ListDataBindingLiveData<LegacyDocumentLD<T>, T>

        documentLDs = ListDataBindingLiveData(
                    key = key,
                    syncedObjectLD = obj,
                    setValue = { _, _ -> },
                    getValue = Transformations.map(getDocuments) { documents ->
                        documents?.let { docs ->
                            docs.mapIndexed { i, doc ->
                                LegacyDocumentLD(
                                        key = makeKeyPath(key, i.toString()),
                                        syncedObjectLD = obj,
                                        setValue = { new, _ -> new?.let {
                                            // The item setter replaces the entry with the same id
                                            // in the captured list; indexOfFirst gives -1 when no
                                            // id matches, and the range check then drops the
                                            // update.
                                            docs.indexOfFirst { it.id == new.id }.let { newI ->
                                                if (newI in 0 until docs.count()) docs[newI] = new}}},
                                        getValue = mutableLiveDataOf(doc))
                            } }
                    },
                    onItemsDeletedAction = {
                        // Drop the removed documents from the source list and from the list of LDs, then save the owner
                        it.forEach { documentLD ->
                            getDocuments.value?.remove(documentLD.value)
                            // Documents are removed from the source list by their value and from
                            // this list by LD, then the owner is saved once for the whole batch.
                            documentLDs.value?.remove(documentLD)
                        }
                        (obj as? MNObjectLD)?.save()
                    }
        )

    documentLDs
}
