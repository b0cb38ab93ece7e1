/*
 * Holds one assessment for the UI. Each public property is built lazily on first read and derived
 * from the synced object `obj` or from this id: summary info, associated annotations, an asset
 * copy, wrapped sections and a documents list. documentsUpdated reloads only the documents list.
 * updateDocumentsAdapters rereads the assessment from the server, then pushes the stored question
 * documents into the section, subsection and question wrappers already loaded.
 */
package com.gallaza.constellation.ui.apps.assessments.viewmodels

import android.app.Application
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.gallaza.constellation.components.livedata.EmbeddedObjectsDBLD
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.asynctasks.UpdateObjectTask
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.workers.DeleteObjectWorker
import com.gallaza.constellation.ui.apps.assessments.livedata.AssessmentInfoLD
import com.gallaza.constellation.ui.apps.assessments.livedata.AssessmentSectionLD
import com.gallaza.constellation.ui.apps.assessments.livedata.AssetCopyLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentSection
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import com.gallaza.constellation.ui.other.documents.livedata.DocumentsLD
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.mutableLiveDataOf

class AssessmentVM(application: Application, template: Assessment = Assessment(), id: String, loading: LoadingLiveData?) : MNObjectVM<Assessment>(application, template, id, loading) {

    val assessmentInfo by lazy { AssessmentInfoLD(obj) }

    val annotations: ListDataBindingLiveData<Annotation, Assessment> by lazy {
        // setValue does nothing, so this binding only reads annotations whose "object"/"id" key
        // path matches this assessment's id.
        ListDataBindingLiveData(
            syncedObjectLD = obj,
            setValue = { _, _ -> },
            getValue = database.getLiveAssociatedObjects(
                id,
                Annotation(),
                makeKeyPath("object", "id"),
                scope = viewModelScope
            )
        ) {
            // Annotations removed from the list are deleted as objects too
            it.forEach { annotation ->
                DeleteObjectWorker.deleteObject(annotation.id, annotation.metaModel.collection)
            }
        }
    }

    /**
     * data follows obj's asset field, and "asset" is the key that field sits under in the object.
     */
    val assetCopy by lazy {
        AssetCopyLD(
            syncedObjectLD = obj,
            data = Transformations.map(obj) { it.asset },
            key = "asset"
        )
    }

    val sections: EmbeddedObjectsDBLD<AssessmentSection, AssessmentSectionLD, Assessment> by lazy {
        // Each embedded section gets a wrapper keyed by its list index joined to sections.key, so
        // the section at index 2 is keyed by "sections" and "2".
        EmbeddedObjectsDBLD("sections", obj,
            Transformations.map(obj) { it.sections },
            { embeddedObj: AssessmentSection, i: Int ->
                AssessmentSectionLD(makeKeyPath(sections.key, i.toString()), obj, mutableLiveDataOf(embeddedObj),
                        sections.list).apply {
                    // Removing the wrapper drops it from the wrapper list held in sections.value.
                    removeThis = { sections.value?.remove(this) }
                }
            }
        )
    }

    /**
     * When no loading live data was passed in, a new LoadingLiveData is used instead.
     */
    val documents by lazy { DocumentsLD(id, loading ?: LoadingLiveData(), dataMediator, viewModelScope) }

    /**
     * The first call also creates documents, because the property is lazy.
     */
    override fun documentsUpdated() { documents.update() }

    /**
     * The server lists an upload in its question's documents: the assessment is read again from
     * the server, and every question takes its documents from the stored copy (other local edits
     * are kept) and reloads its photos.
     */
    fun updateDocumentsAdapters() {
        object : UpdateObjectTask(id, template.metaModel, forceUpdate = true) {
            override fun onPostExecute(result: DataMediatorResponse<Void>?) {
                // If no stored copy is found after the task, no question is touched.
                val stored = dataMediator.database.getObject(id) ?: return
                sections.value?.forEach { section ->
                    section.subsections.value?.forEach { subsection ->
                        subsection.questions.value?.forEach {
                            // Each question's documents are read from the stored copy under the
                            // question's own key joined to "documents".
                            it.value?.documents?.applyFrom(MapUtils.getValueForKeyPath(makeKeyPath(it.key, "documents"), stored))
                            // Observers are notified before the documents reload.
                            it.notifyObservers()
                            it.documents?.update()
                        }
                    }
                }
            }
        }.execute()
    }
}
