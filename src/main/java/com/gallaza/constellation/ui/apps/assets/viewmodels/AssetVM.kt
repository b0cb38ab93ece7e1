/*
 * Holds one asset's live data, obj from MNObjectVM, and exposes a binding for each section of the
 * asset screens. Each binding is built lazily on first access. The ones made with
 * Transformations.map, or obj.map, are derived again each time obj emits; annotations instead come
 * from a database query and documents from DocumentsLD. makeHazmatItemLD and makeContactLD build
 * bindings for single entries, which screens create per row, and these write back into obj. The
 * editable constructor value is kept as a public property.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import android.app.Application
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.apps.assets.livedata.AssetDetailsLD
import com.gallaza.constellation.ui.apps.assets.livedata.AssetOverviewLD
import com.gallaza.constellation.ui.apps.assets.livedata.HazmatItemLD
import com.gallaza.constellation.ui.apps.assets.livedata.HazmatLD
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD
import com.gallaza.constellation.ui.other.contact.models.Contact
import com.gallaza.constellation.ui.other.documents.livedata.DocumentsLD
import com.gallaza.constellation.ui.other.documents.livedata.LegacyDocumentLD
import com.gallaza.constellation.ui.other.documents.livedata.makeDocumentLDList
import com.gallaza.constellation.ui.other.employment.livedata.EmploymentLD
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.mutableLiveDataOf
import dev.percula.ktx.map

/**
 * View model of one asset: the overview and details bindings, the hazmat data and its items, the
 * contacts, employment, annotations and documents.
 */
class AssetVM(
    application: Application,
    template: Asset = Asset(),
    id: String,
    loading: LoadingLiveData? = null,
    val editable: Boolean = false
) : MNObjectVM<Asset>(application, template, id, loading) {

    /**
     * The overview value is derived from obj on each emission, and edits are bound under the
     * OVERVIEW key.
     */
    val overview: AssetOverviewLD<Asset> by lazy {
        AssetOverviewLD(Asset.Keys.OVERVIEW, obj, getValue = Transformations.map(obj) { it.overview })
    }

    val details: AssetDetailsLD<Asset> by lazy {
        // Separate updater and mapper objects do the write-back and the derivation for the details
        // section.
        AssetDetailsLD(Asset.Keys.DETAILS, obj, AssetVMDetailsUpdater, Transformations.map(obj, AssetVMDetailsMapper))
    }

    /**
     * AssetVMHazmatLiveData is a callable object: it is built with this view model and then
     * invoked once to produce the binding.
     */
    val hazmat: HazmatLD by lazy { AssetVMHazmatLiveData(this)() }

    /**
     * The binding is built by AssetVMHazmatItemsLiveData, which reads obj from this view model.
     */
    val hazmatItems: ListDataBindingLiveData<HazmatItemLD, Asset> by lazy { AssetVMHazmatItemsLiveData(this)() }

    val contacts: ListDataBindingLiveData<ContactLD<Asset>, Asset> by lazy { AssetVMContactsLiveData(this)() }

    /**
     * One EmploymentLD per entry, each under the "employment" key. The list follows the asset: an
     * asset read again makes its entries anew, and the employment sheets get the new ones to edit.
     */
    val employment: ListDataBindingLiveData<EmploymentLD<Asset>, Asset> by lazy {
        // The updater is null, so this list binding itself does not write into the asset. Edits
        // flow through the separate EmploymentLD entries, which are bound to obj.
        ListDataBindingLiveData(Asset.Keys.EMPLOYMENT, obj, null,
            Transformations.map(obj) { asset -> asset.employment.map { EmploymentLD(Asset.Keys.EMPLOYMENT, obj, ld = mutableLiveDataOf(it)) } })
    }

    /**
     * Annotations are the objects whose "object.id" is this asset's id.
     */
    val annotations: ListDataBindingLiveData<Annotation, Asset> by lazy {
        // The key is null and the updater does nothing, because the annotation rows come from a
        // live query scoped to viewModelScope. Removing rows deletes those annotations through
        // DeleteAnnotations.
        ListDataBindingLiveData(null, obj, IgnoreAnnotationsUpdate,
            database.getLiveAssociatedObjects(id, Annotation(), makeKeyPath("object", "id"), scope = viewModelScope),
            onItemsDeletedAction = DeleteAnnotations)
    }

    val documentsLegacy: ListDataBindingLiveData<LegacyDocumentLD<Asset>, Asset> by lazy {
        // makeDocumentLDList wraps each legacy document mapped from the asset into a binding under
        // the DOCUMENTS key.
        makeDocumentLDList(obj, Asset.Keys.DOCUMENTS, obj.map(AssetVMDocumentsLegacyMapper))
    }

    /**
     * When no loading live data was supplied, DocumentsLD gets its own new LoadingLiveData.
     */
    val documents: DocumentsLD by lazy { DocumentsLD(id, loading ?: LoadingLiveData(), dataMediator, viewModelScope) }

    /**
     * Calling this the first time also builds the lazy documents.
     */
    override fun documentsUpdated() {
        documents.update()
    }

    /**
     * The item is bound under its position in the asset's hazmat items ("hazmat.items.2"), so an
     * edit of one field marks only that item changed. Replacing the item (a pick from the hazmat
     * library) puts the new item where the replaced one stands at that time (a deletion moves the
     * rest), and its row is made again with the new item's id (the row's tag, by which a delete
     * finds the item).
     */
    fun makeHazmatItemLD(item: HazmatItem): HazmatItemLD {
        // The lookup compares by identity (===), so an equal but separate HazmatItem instance, or
        // an asset that is not loaded yet, gives -1.
        val index = obj.value?.hazmat?.items?.indexOfFirst { it === item } ?: -1
        // held always tracks the item now stored in the list, so a second replacement looks for
        // the first replacement's id, not the original's.
        var held = item
        return HazmatItemLD(makeKeyPath(Asset.Keys.HAZMAT, "items", index.toString()), obj, { value, _ ->
            value?.let {
                // The list inside the asset is changed in place, which makes obj emit nothing; a
                // null value leaves the list unchanged.
                obj.value?.hazmat?.items?.let { items -> items[items.indexOfFirst { i -> i.id == held.id }] = it }
                held = it
                // Observers of hazmatItems are notified here so the item rows are built again.
                hazmatItems.notifyObservers()
            }
        }, mutableLiveDataOf(item))
    }

    /**
     * Each contact gets its own binding under the CONTACTS key, holding that Contact in fresh live
     * data.
     */
    fun makeContactLD(contact: Contact): ContactLD<Asset> =
        ContactLD(Asset.Keys.CONTACTS, obj, ld = mutableLiveDataOf(contact))
}
