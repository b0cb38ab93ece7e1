/*
 * Exposes one live binding per event field for data binding. Each binding is built lazily from the
 * shared obj live data: reads come from a transformation of obj, and writes go through a setter
 * lambda into obj.value, so a write made while obj has no value is dropped. The annotations and
 * documents lists come from the database and the data mediator and are given viewModelScope.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import android.app.Application
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.gallaza.constellation.components.livedata.AddressLiveData
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.DropDownLD
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.LocationLD
import com.gallaza.constellation.components.livedata.SecurityLiveData
import com.gallaza.constellation.components.livedata.TemplateLD
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD
import com.gallaza.constellation.ui.other.contact.models.Contact
import com.gallaza.constellation.ui.other.documents.livedata.DocumentsLD
import com.gallaza.constellation.ui.other.documents.livedata.LegacyDocumentLD
import com.gallaza.constellation.ui.other.documents.livedata.makeDocumentLDList
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.mutableLiveDataOf
import dev.percula.ktx.listlivedata.ListLiveData
import dev.percula.ktx.map
import dev.percula.ktx.replaceWith
import org.joda.time.DateTime

/**
 * View model of one event: a binding per overview field, the details (template fields and
 * address), the location, the contacts, annotations and documents.
 */
class EventVM(
    application: Application,
    template: Event = Event(),
    id: String,
    loading: LoadingLiveData? = null,
    val editable: Boolean = false
) : MNObjectVM<Event>(application, template, id, loading) {

    /**
     * Name, start date, end date, importance, permissions and contacts are built by factory
     * objects invoked with this view model; each binding is created once, on first access.
     */
    val name: DataBindingLiveData<String, Event> by lazy { NameLiveDataFactory(this)() }

    val startDate: DataBindingLiveData<DateTime, Event> by lazy { StartDateLiveDataFactory(this)() }

    val endDate: DataBindingLiveData<DateTime, Event> by lazy { EventVMEndDate(this)() }

    /**
     * The drop-down gets the template's meta model and the "overview"/"type" key path; a chosen
     * value is written straight into overview.type.
     */
    val type: DropDownLD<Event> by lazy {
        DropDownLD(template.metaModel, makeKeyPath("overview", "type"), obj,
            { value, _ -> obj.value?.overview?.type = value },
            Transformations.map(obj) { it.overview.type })
    }

    val importance: DropDownLD<Event> by lazy { ImportanceDropDown(this, template)() }

    /**
     * A null list is ignored; otherwise the overview's tags are replaced in place with the new
     * list.
     */
    val tags: ListDataBindingLiveData<String, Event> by lazy {
        ListDataBindingLiveData(makeKeyPath("overview", "tag"), obj,
            { value, _ -> value?.also { obj.value?.overview?.tags?.replaceWith(it) } },
            Transformations.map(obj, TagsMapper))
    }

    /**
     * Filled once, at first access, from a database drop-down cursor; the meta model's tag key
     * path is used, or "tags" when it has none. It is not refreshed afterwards.
     */
    val tagDropDowns: ListLiveData<String> by lazy {
        ListLiveData<String>().also {
            it.value.replaceWith(DataMediator.getInstance().database.getDropDownCursor(listOf(template.metaModel), template.metaModel.tagKeyPath ?: "tags"))
        }
    }

    val permissions: SecurityLiveData<Event> by lazy { PermissionsLiveDataFactory(this)() }

    /**
     * Overview and detail template fields share one TemplateLD shape: the key names the
     * sub-object, and both its data and its meta data are mapped from obj.
     */
    val overviewTemplateData: TemplateLD<Event> by lazy {
        TemplateLD(syncedObjectLD = obj, key = "overview", templateDataLD = obj.map(OverviewTemplateDataMapper), metaDataLD = obj.map(OverviewMetaDataMapper))
    }

    val detailTemplateData: TemplateLD<Event> by lazy {
        TemplateLD(syncedObjectLD = obj, key = "details", templateDataLD = obj.map(EventVMDetailTemplateDataMapper), metaDataLD = obj.map(EventVMDetailMetaDataMapper))
    }

    /**
     * A null address is ignored; otherwise its values are applied onto the existing details
     * address object, not swapped for a new one.
     */
    val address: AddressLiveData<Event> by lazy {
        AddressLiveData(makeKeyPath("details", "address"), obj,
            { value, _ -> value?.let { obj.value?.details?.address?.apply(it) } },
            Transformations.map(obj, EventVMAddress))
    }

    /**
     * Same pattern as the address, applied onto the event's location.
     */
    val location: LocationLD<Event> by lazy {
        LocationLD("location", obj,
            { value, _ -> value?.let { obj.value?.location?.apply(it) } },
            Transformations.map(obj, LocationMapper))
    }

    val contacts: ListDataBindingLiveData<ContactLD<Event>, Event> by lazy { EventVMContacts(this)() }

    /**
     * Annotations are the objects whose "object.id" is this event's id.
     */
    val annotations: ListDataBindingLiveData<Annotation, Event> by lazy {
        // No key path, and the list follows the database query rather than obj; deletions go to
        // EventVMAnnotationsDelete.
        ListDataBindingLiveData(null, obj, EventVMAnnotationsChanged,
            database.getLiveAssociatedObjects(id, Annotation(), makeKeyPath("object", "id"), scope = viewModelScope),
            onItemsDeletedAction = EventVMAnnotationsDelete)
    }

    val documentsLegacy: ListDataBindingLiveData<LegacyDocumentLD<Event>, Event> by lazy {
        makeDocumentLDList(obj, "documents", obj.map(EventVMDocumentsLegacyMapper))
    }

    /**
     * Uses the given loading live data, or a fresh one when none was passed.
     */
    val documents: DocumentsLD by lazy { DocumentsLD(id, loading ?: LoadingLiveData(), dataMediator, viewModelScope) }

    /**
     * Refreshes the documents list; this touches the lazy property, so it is created here if
     * nothing read it before.
     */
    override fun documentsUpdated() {
        documents.update()
    }

    /**
     * A contact set to null (deleted from its section, or cleared by its editor) leaves the
     * event's contacts.
     */
    fun makeContactLD(contact: Contact): ContactLD<Event> =
        ContactLD("contacts", obj, { value, _ ->
            if (value == null) obj.value?.contacts?.remove(contact)
        }, mutableLiveDataOf(contact))
}
