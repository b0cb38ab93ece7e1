/*
 * Exposes an Incident, loaded by id through the MNObjectVM base, as separate live data views for
 * binding. Overview and details map fields of obj. Annotations come from a database query for
 * Annotation records whose object.id matches this id. Documents are offered both as a legacy list
 * read from obj and as a DocumentsLD. Each view is built on first access, so its mapping or query
 * starts only then.
 */
package com.gallaza.constellation.ui.apps.incidents.viewmodels

import android.app.Application
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.workers.DeleteObjectWorker
import com.gallaza.constellation.ui.apps.incidents.livedata.IncidentDetailsLD
import com.gallaza.constellation.ui.apps.incidents.livedata.IncidentOverviewLD
import com.gallaza.constellation.ui.apps.incidents.models.Incident
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import com.gallaza.constellation.ui.other.documents.livedata.DocumentsLD
import com.gallaza.constellation.ui.other.documents.livedata.LegacyDocumentLD
import com.gallaza.constellation.ui.other.documents.livedata.makeDocumentLDList
import com.gallaza.constellation.utils.makeKeyPath
import dev.percula.ktx.map

class IncidentVM(
    application: Application,
    template: Incident = Incident(),
    id: String,
    loading: LoadingLiveData? = null
) :
    MNObjectVM<Incident>(application, template, id, loading) {

    /**
     * Each update of obj is mapped to its overview field, and the two-argument callback passed
     * here does nothing.
     */
    val overview: IncidentOverviewLD by lazy {
        val data =
            Transformations.map(obj) { it.overview }
        IncidentOverviewLD("overview", this.obj, { _, _ -> }, data)
    }

    val details: IncidentDetailsLD by lazy {
        val data =
            Transformations.map(obj) { it.details }
        IncidentDetailsLD("details", this.obj, { _, _ -> }, data)
    }

    val annotations: ListDataBindingLiveData<Annotation, Incident> by lazy {
        val data =
            database.getLiveAssociatedObjects(id, Annotation(), makeKeyPath("object", "id"),
                scope = viewModelScope
            )
        // The trailing lambda takes a list of annotations and queues a DeleteObjectWorker deletion
        // for each one, using its id and its meta model collection; an empty list deletes nothing.
        ListDataBindingLiveData(null, this.obj, { _, _ -> }, data) {
            it.forEach { annotation ->
                DeleteObjectWorker.deleteObject(annotation.id, annotation.metaModel.collection)
            }
        }
    }

    val documentsLegacy: ListDataBindingLiveData<LegacyDocumentLD<Incident>, Incident> by lazy {
        val data = this.obj.map { it?.documents }
        makeDocumentLDList(this.obj, "documents", data)
    }

    val documents: DocumentsLD by lazy {
        // Falls back to a fresh LoadingLiveData when none was given, so its loading state is then
        // not shared with the caller.
        DocumentsLD(id, (loading ?: LoadingLiveData()), dataMediator, viewModelScope)
    }

    /**
     * Reading documents here builds the lazy DocumentsLD if it does not exist yet, before update
     * runs.
     */
    override fun documentsUpdated() {
        documents.update()
    }

}
