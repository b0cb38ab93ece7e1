/*
 * Holds one FieldReport in obj, and each field is exposed as a lazily created binding. A binding
 * reads through a Transformations map of obj and writes back into the current report. Most
 * bindings come from factory or provider classes that receive this view model. Templates are
 * loaded once from the device on a background dispatcher. Annotations come from a live query on
 * associated objects, and documents from a DocumentsLD that documentsUpdated refreshes.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.gallaza.constellation.components.livedata.AddressLiveData
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.LocationLD
import com.gallaza.constellation.components.livedata.SecurityLiveData
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.metamodels.FieldReportTemplateMetaModel
import com.gallaza.constellation.ui.apps.fieldreports.models.Category
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReportTemplate
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import com.gallaza.constellation.ui.other.documents.livedata.DocumentsLD
import com.gallaza.constellation.ui.other.documents.livedata.LegacyDocumentLD
import com.gallaza.constellation.ui.other.documents.livedata.makeDocumentLDList
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.mutableLiveDataOf
import dev.percula.ktx.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * View model of one field report: a binding per overview field (template, category, date,
 * description, submitter, tags), the permissions, the location, annotations and documents.
 * Only an [editable] view model takes edits of the date, template and submitter.
 */
class FieldReportVM(
    application: Application,
    template: FieldReport = FieldReport(),
    id: String,
    loading: LoadingLiveData? = null,
    val editable: Boolean = false
) : MNObjectVM<FieldReport>(application, template, id, loading) {

    /**
     * The field report templates stored on the device.
     */
    val templatesList: LiveData<List<FieldReportTemplate>> by lazy {
        // The first access starts the query in viewModelScope. The value stays null until the
        // query finishes, then becomes the list, or an empty list when the query gives no results.
        // The mapped results are awaited together, and nulls are dropped.
        mutableLiveDataOf<List<FieldReportTemplate>>().also { templates ->
            viewModelScope.launch {
                templates.value = withContext(Dispatchers.IO) {
                    database.makeQuery(listOf(FieldReportTemplateMetaModel.shared))?.execute()?.allResults()
                        ?.map(QueryTemplateResultMapper(this))?.awaitAll()?.filterNotNull()
                } ?: emptyList()
            }
        }
    }

    /** The id of the template last picked, the default for new reports. */
    val defaultTemplate by lazy { DefaultTemplateFactory(application)() }

    /**
     * The category binding and the categories list both derive from this template binding, so a
     * new template changes the categories on offer.
     */
    val fieldReportTemplate: DataBindingLiveData<FieldReportTemplate, FieldReport> by lazy { FieldReportTemplateLiveDataProvider(this)() }

    /** The categories the report's template offers. */
    val categories: LiveData<List<Category>> by lazy { Transformations.map(fieldReportTemplate, CategoriesMapper) }

    val type: DataBindingLiveData<String, FieldReport> by lazy {
        // Writes go into the current report under "type"; while obj has no value, a write does
        // nothing.
        DataBindingLiveData("type", obj, { value, _ -> obj.value?.type = value }, Transformations.map(obj) { it.type })
    }

    val templateId: DataBindingLiveData<String, FieldReport> by lazy {
        // Bound under the key "template_id"; TemplateIdUpdater and TemplateIdMapper translate
        // between the stored id and the report.
        DataBindingLiveData("template_id", obj, TemplateIdUpdater(this), Transformations.map(obj, TemplateIdMapper))
    }

    val category: DataBindingLiveData<Category, FieldReport> by lazy { CategoryLiveDataFactory(this)() }

    val date: DataBindingLiveData<DateTime, FieldReport> by lazy { DateLiveDataFactory(this)() }

    val description: DataBindingLiveData<String, FieldReport> by lazy { DescriptionLiveDataProvider(this)() }

    val submittedBy: DataBindingLiveData<String, FieldReport> by lazy { SubmittedByLiveDataFactory(this, application)() }

    val tags: ListDataBindingLiveData<String, FieldReport> by lazy { TagsLiveDataFactory(this)() }

    val security: SecurityLiveData<FieldReport> by lazy { SecurityLiveDataProvider(this)() }

    val address: AddressLiveData<FieldReport> by lazy {
        // Bound under the key path overview.address. A null write is ignored, and a non-null one
        // is applied to the report's existing address object, so nothing changes when the report
        // has no overview or address.
        AddressLiveData(makeKeyPath("overview", "address"), obj,
            { value, _ -> value?.let { obj.value?.overview?.address?.apply(it) } },
            Transformations.map(obj, AddressMapper))
    }

    val location: LocationLD<FieldReport> by lazy {
        // Follows the same rule as address: a null write is ignored, and a non-null one is applied
        // to the existing location object.
        LocationLD("location", obj,
            { value, _ -> value?.let { obj.value?.location?.apply(it) } },
            Transformations.map(obj, LocationMapper))
    }

    /**
     * Annotations are the objects whose "object.id" is this report's id.
     */
    val annotations: ListDataBindingLiveData<Annotation, FieldReport> by lazy {
        // The null key means the list is not stored in the report itself. It comes from a live
        // query tied to viewModelScope, and removing items from it runs AnnotationDeleter.
        ListDataBindingLiveData<Annotation, FieldReport>(null, obj, AnnotationsChangeListener(),
            database.getLiveAssociatedObjects(id, Annotation(), makeKeyPath("object", "id"), scope = viewModelScope),
            onItemsDeletedAction = AnnotationDeleter())
    }

    val documentsLegacy: ListDataBindingLiveData<LegacyDocumentLD<FieldReport>, FieldReport> by lazy {
        // Built from the report's "documents" key, with each entry wrapped in a LegacyDocumentLD.
        makeDocumentLDList(obj, "documents", obj.map(DocumentsLegacyMapper))
    }

    /**
     * Uses the view model's loading state when one was given; otherwise it uses its own new
     * LoadingLiveData, which nothing else observes.
     */
    val documents: DocumentsLD by lazy { DocumentsLD(id, loading ?: LoadingLiveData(), dataMediator, viewModelScope) }

    override fun documentsUpdated() {
        // Refreshes the documents list when the base view model reports a change in documents.
        documents.update()
    }
}
