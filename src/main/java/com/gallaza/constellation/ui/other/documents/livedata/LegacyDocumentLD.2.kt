package com.gallaza.constellation.ui.other.documents.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.mutableLiveDataOf

/**
 * Builds one LegacyDocumentLD per document, keyed by the parent key plus the document's index, and
 * rebuilds the list whenever getDocuments emits.
 */
fun <T: MNObject> makeDocumentLDList(obj : LiveData<T>?, key : String, getDocuments : LiveData<MutableList<Document>?>) = run {
    // Declared lateinit so the onRemove lambda can refer to the list it is being passed into; it
    // is only read once removals happen, after assignment.
    lateinit var documentLDs: ListDataBindingLiveData<LegacyDocumentLD<T>, T>

        documentLDs = ListDataBindingLiveData(
                    key = key,
                    objLD = obj,
                    didChange = { _, _ -> },
                    onMap = Transformations.map(getDocuments) { documents ->
                        documents?.let { docs ->
                            docs.mapIndexed { i, doc ->
                                LegacyDocumentLD(
                                        key = makeKeyPath(key, i.toString()),
                                        objLD = obj,
                                        didChange = { new, _ -> new?.let {
                                            // Matches by id rather than position, so an edit lands
                                            // on the right entry even after removals shift
                                            // indexes; an id not found gives -1 and is ignored.
                                            docs.indexOfFirst { it.id == new.id }.let { newI ->
                                                if (newI in 0 until docs.count()) docs[newI] = new}}},
                                        documentLD = doc.mutableLiveDataOf())
                            } }
                    },
                    onRemove = {
                        // Drop the removed documents from the source list and from the list of LDs, then save the owner
                        it.forEach { documentLD ->
                            getDocuments.value?.remove(documentLD.value)
                            // Removal touches both lists so the source documents and their LDs
                            // stay in step before the owner is saved.
                            documentLDs.value?.remove(documentLD)
                        }
                        (obj as? MNObjectLD)?.save()
                    }
        )

    // A null getDocuments value maps to a null list rather than an empty one.
    documentLDs
}
