/*
 * Builds the RecyclerView sections of object detail screens: lists of associated, embedded and
 * linked objects, annotations, documents, maps, a main photo, and tag or permission pickers. Most
 * builders first reuse a section already registered on the SectionAdapter under a tag. Otherwise
 * they create one with a card header, an empty state and a footer. They then install an
 * ActionModeCallback whose delete action removes the selected rows' objects, and observe a
 * LiveData that rebuilds the rows on each change. Row items come from separate maker functions, so
 * these functions only wire data, deletion and header actions together, and the permission
 * builders also seed the tag list before observing it.
 */
package com.gallaza.constellation.factories

import android.content.Context
import android.content.res.Resources
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MimeType
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.BaseFragment
import com.gallaza.constellation.components.fragments.EmbeddedObjectFragment
import com.gallaza.constellation.components.fragments.LoadingFragment
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.interfaces.CBLObject
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.livedata.AddressLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.LocationLD
import com.gallaza.constellation.components.livedata.SecurityLiveData
import com.gallaza.constellation.components.models.AutoCompleteValue
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.ObjectSnippet
import com.gallaza.constellation.components.models.authenticationsettings.Group
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.components.models.embeddedmnobjects.AssociatedObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.components.recyclerview.ActionModeCallback
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.items.FooterItem
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.MapRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.StateEmptyItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.interfaces.FABActivity
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import com.gallaza.constellation.ui.other.documents.livedata.DocumentsLD
import com.gallaza.constellation.ui.other.documents.livedata.EmbeddedDocumentsLD
import com.gallaza.constellation.ui.other.documents.livedata.LegacyDocumentLD
import com.gallaza.constellation.ui.other.documents.viewmodels.AddAttachmentVM
import com.gallaza.constellation.ui.other.links.fragments.BottomSheetLink
import com.gallaza.constellation.ui.other.links.models.LinkDetails
import com.gallaza.constellation.ui.other.links.viewmodels.LinksVM
import com.gallaza.constellation.ui.other.links.viewmodels.LinksVMFactory
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.ifNotNull
import com.gallaza.constellation.utils.makeLivePlacePickerOnClickListener
import com.gallaza.constellation.utils.makePlacePickerOnClickListener
import dev.percula.ktx.listlivedata.ListLiveData
import dev.percula.ktx.listlivedata.ListableLiveData
import dev.percula.ktx.listlivedata.listLiveDataOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Looks up the autocomplete entry whose display text equals display and inserts its data value
 * into the tags list. Nothing happens when no entry matches or the tags list is null. Example:
 * display "User One <user1>" matching an entry with data value "user1" puts "user1" at index 0 and
 * pushes earlier tags back by one.
 */
private inline fun addDefaultPermission(
    autoComplete: ListLiveData<AutoCompleteValue>,
    tags: ListableLiveData<String>,
    display: String?
) {
    val value = autoComplete.value.firstOrNull { it.displayValue == display }
    if (value != null) {
        val select = tags.value
        // Inserting at 0 reverses the order of repeated calls: adding group A and then group B
        // leaves [B, A, …].
        select?.add(0, value.dataValue)
    }
}

/**
 * Seeds the tags from the tenant's default permission setting, read from DataMediator's user
 * settings. "None" adds nothing. "Creator's groups" adds each given group by its description.
 * "User" adds the recent user. "Tenant" and any other or missing setting add the tenant entry
 * formatted by R.string.permissions_tenant. Each lookup goes through addDefaultPermission, so
 * display text that is absent from autoComplete adds nothing.
 */
private fun defaultPermissions(
    autoComplete: ListLiveData<AutoCompleteValue>,
    resources: Resources,
    tags: ListableLiveData<String>,
    tenant: String? = null,
    groups: List<Group>? = null
) {
    val username = DataMediator.instance.recentUserDomain?.username
    val userFullName = DataMediator.instance.recentUserDomain?.authenticationSettings?.fullname
    when (DataMediator.instance.userSettings?.tenantSettings?.permissionDefault) {
        "None" -> {

        }
        "Creator's groups" -> {
            // A null groups list adds nothing; because each add goes to the front, the last group
            // ends up first.
            groups?.forEach { group ->
                addDefaultPermission(autoComplete, tags, group.description)
            }
        }
        "Tenant" -> {
            addDefaultPermission(
                autoComplete,
                tags,
                resources.getString(R.string.permissions_tenant, tenant)
            )
        }
        "User" -> {
            // The display text must match the form makePermissionsSection builds for users,
            // "fullname <username>", or no entry is found.
            addDefaultPermission(autoComplete, tags, "$userFullName <$username>")
        }
        else -> {
            // A null or unrecognised setting falls back to the tenant permission, exactly as
            // "Tenant" does.
            addDefaultPermission(
                autoComplete,
                tags,
                resources.getString(R.string.permissions_tenant, tenant)
            )
        }
    }
}

/**
 * Associated-object list of ObjectSnippet rows. It only forwards to
 * makeGenericAssociatedObjectsList, passing singleLine as true, which reaches
 * genericAssociatedObjectsObserver.
 */
fun <T> makeAssociatedObjectsList(
    adapter: SectionAdapter,
    fragment: BaseFragment,
    activity: FABActivity?,
    objects: ListDataBindingLiveData<ObjectSnippet, T>,
    onItemClickAction: (ObjectSnippet) -> (Unit),
    tag: String,
    onEditIconClickAction: (() -> Unit)? = null,
    title: Int,
    editIcon: Int = R.drawable.ic_edit_black_24dp
): RecyclerSection? where T : MNObject, T : CBLObject, T : Recyclable<T> {

    return makeGenericAssociatedObjectsList(
        adapter,
        fragment,
        activity,
        objects,
        onItemClickAction,
        tag,
        onEditIconClickAction,
        title,
        editIcon,
        true
    )
}

/**
 * Builds the section for objects embedded inside the fragment's MNObject. The list is read through
 * getEmbeddedObjects on every use, so it is always the current one. Returns null when the fragment
 * has no mnObjectVM or no AppCompatActivity. The header's add icon appends a new entry from
 * template, saves the owner and opens embeddedObjectFragment on it. The action-mode delete removes
 * the selected entries and saves. Rows are built once per call here; nothing in this function
 * observes the list.
 */
fun <T : MNObject, S : Recyclable<S>> makeEmbeddedObjectsList(
    currentFragment: MNObjectFragment<T>,
    getEmbeddedObjects: () -> MutableList<S>,
    template: S,
    keyPath: String,
    sectionTag: String = keyPath,
    embeddedObjectFragment: EmbeddedObjectFragment<T, S>,
    pluralRes: Int,
    titleRes: Int,
    makeRI: (BaseFragment, S, Int, String) -> RecyclerItem?
): RecyclerSection? where T : CBLObject, T : Recyclable<T> {
    // Ensure the MNObjectVM
    val mnObjectVM = currentFragment.mnObjectVM ?: return null
    // A section already registered under sectionTag is reused with its existing header. Only a
    // newly built section gets the add-icon header below, so its click handler keeps the arguments
    // of the call that built it.
    val section = currentFragment.adapter.getSection(sectionTag) as? RecyclerSection
        ?: RecyclerSection.Builder(currentFragment.adapter, R.layout.list_item_text)
            .header(
                HeaderItem.Builder()
                    .title(currentFragment.getString(pluralRes))
                    .icon(R.drawable.ic_add_white_24dp)
                    .iconOnClickListener(View.OnClickListener {
                        // Runs in the fragment's coroutine scope because saveLocal(...).await()
                        // suspends.
                        currentFragment.scope.launch {
                            val newObject = template.recycle()
                            getEmbeddedObjects().add(newObject)
                            // Save the object
                            mnObjectVM.obj.value?.setDKP(keyPath)
                            // The save is awaited before navigating, so the embedded fragment
                            // opens on an owner that already stores the new entry. The index
                            // passed to it is lastIndex, which is the position of the entry just
                            // appended. With a null obj, both the setDKP call and the save are
                            // skipped.
                            mnObjectVM.obj.value?.let { mnObjectVM.obj.saveLocal(it).await() }
                            // Set up the embedded object fragment for the new object
                            embeddedObjectFragment.arguments = embeddedObjectFragment.createArguments(
                                mnObjectVM.obj.id,
                                currentFragment.getString(titleRes),
                                getEmbeddedObjects().lastIndex,
                                1
                            )
                            // and show it: the graph's destination of its fragment class
                            currentFragment.findNavController().let { navController ->
                                navController.navigate(navController.graph.first {
                                    (it as? FragmentNavigator.Destination)?.className == embeddedObjectFragment.javaClass.name
                                }.id, embeddedObjectFragment.arguments)
                            }
                        }
                    })
                    .build(), R.layout.list_section_header_cardview
            )
            .empty(currentFragment.context, pluralRes)
            .footer()
            .build()
    // The callback is replaced on every call, including when the section was reused, so it always
    // uses this call's getEmbeddedObjects and mnObjectVM. Returns null without building rows when
    // there is no AppCompatActivity.
    section.setActionModeCallback(
        ActionModeCallback(
            currentFragment.appCompatActivity ?: return null,
            section,
            currentFragment,
            { mode: androidx.appcompat.view.ActionMode?, item: MenuItem?, callback: ActionModeCallback ->
                when (item?.itemId) {
                    // Selected positions are used directly as indexes into the embedded list, so
                    // rows must line up one to one with the list. An index past the end throws
                    // IndexOutOfBoundsException.
                    R.id.action_delete -> {
                        // Delete any selected items
                        val itemsToRemove =
                            callback.selectedItems.map { getEmbeddedObjects()[it] }
                        // removeAll drops every entry equal to a selected one, so equal entries
                        // elsewhere in the list are removed too.
                        getEmbeddedObjects().removeAll(itemsToRemove)
                        // Save the object
                        mnObjectVM.obj.value?.setDKP(keyPath)
                        // The save is skipped when the fragment has lost its context or the object
                        // is null; unlike the add path, it is not awaited.
                        ifNotNull(currentFragment.context, mnObjectVM.obj.value) { _, obj ->
                            mnObjectVM.obj.save(obj)
                        }
                    }
                }
                // Every menu item, handled or not, ends action mode, and returning true reports
                // the click as consumed.
                callback.toggleActionMode(false)
                true
            },
            R.menu.multi_select_delete
        )
    )
    // Rows are rebuilt from scratch on each call. makeRI gets the object's position in the
    // embedded list and the owner's id, or an empty string when the owner is not loaded.
    val objectsAdapter = ArrayList<RecyclerItem>()
    getEmbeddedObjects().forEachIndexed { index, article ->
        // A row maker may give no row (for example without a context); that object is skipped.
        makeRI(
            currentFragment,
            article,
            index,
            mnObjectVM.obj.value?.id ?: ""
        )?.let { objectsAdapter.add(it) }
    }
    RecyclerSection.removeBlankItems(ArrayList(objectsAdapter))
    // update replaces the section's rows with this list.
    section.update(objectsAdapter)
    return section
}

/**
 * Generic associated-objects section over a ListDataBindingLiveData of S, whose items are matched
 * to rows by id. Returns null when a new section is needed but the fragment has no context, or
 * when there is no AppCompatActivity. Rows are not built here: each call registers the observer
 * from genericAssociatedObjectsObserver on objects, tied to the fragment's lifecycle, and that
 * observer fills the section.
 */
fun <T : MNObject, S> makeGenericAssociatedObjectsList(
    adapter: SectionAdapter,
    fragment: BaseFragment,
    activity: FABActivity?,
    objects: ListDataBindingLiveData<S, T>,
    onItemClickAction: (S) -> (Unit),
    tag: String,
    onEditIconClickAction: (() -> Unit)?,
    title: Int,
    editIcon: Int = R.drawable.ic_edit_black_24dp,
    singleLine: Boolean = false
): RecyclerSection? where S : Identifiable, S : Listable {
    var header = HeaderItem.Builder().title(title)
    // Without an edit action the header has a title only and no icon.
    if (onEditIconClickAction != null)
        header = header.icon(editIcon)
            .iconOnClickListener(View.OnClickListener { onEditIconClickAction() })

    // The context check sits inside the builder chain, so it returns null only when no section
    // exists yet under tag.
    val section =
        adapter.getSection(tag) as? RecyclerSection
            ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
                .header(header.build(), R.layout.list_section_header_cardview)
                .empty(fragment.context ?: return null, R.string.state_default_plural_item_name)
                .footer()
                .build()
    // Returns null before anything is observed when the fragment has no AppCompatActivity; the
    // FABActivity passed on may itself be null.
    section.setActionModeCallback(
        ActionModeCallback(
            fragment.appCompatActivity ?: return null,
            section,
            activity,
            { mode: androidx.appcompat.view.ActionMode?, item: MenuItem?, callback: ActionModeCallback ->
                when (item?.itemId) {
                    // Selected positions become rows, and each row's tag is matched against the
                    // ids in objects; a row whose tag matches no object is dropped. Example: with
                    // rows tagged "a1" and "b2" selected and objects holding only "a1", only that
                    // one object is deleted.
                    R.id.action_delete -> {
                        // Delete any selected items
                        val itemsToRemove = callback.selectedItems.map {
                            section.getItem(it)
                        }.mapNotNull { rec ->
                            objects.value?.firstOrNull { it.id == rec.tag }
                        }
                        objects.deleteItems(itemsToRemove)
                        callback.toggleActionMode(false)
                    }
                }
                callback.toggleActionMode(false)
                true
            },
            R.menu.multi_select_delete
        )
    )
    // The fragment is the lifecycle owner, so updates stop when it is destroyed; the observer gets
    // singleLine, onItemClickAction and this section.
    objects.observe(
        fragment,
        genericAssociatedObjectsObserver(
            singleLine,
            onItemClickAction,
            section
        )
    )
    return section
}

/**
 * Same flow as makeGenericAssociatedObjectsList, but over a plain ListableLiveData with no data
 * binding. Deletion removes the matched items straight from the current list value.
 */
fun <S> makeGenericAssociatedObjectsList2(
    adapter: SectionAdapter,
    fragment: BaseFragment,
    activity: FABActivity?,
    objects: ListableLiveData<S>,
    onItemClickAction: (S) -> (Unit),
    tag: String,
    onEditIconClickAction: (() -> Unit)?,
    title: Int,
    editIcon: Int = R.drawable.ic_edit_black_24dp,
    singleLine: Boolean = false
): RecyclerSection? where S : Identifiable, S : Listable {
    var header = HeaderItem.Builder().title(title)
    if (onEditIconClickAction != null)
        header = header.icon(editIcon)
            .iconOnClickListener(View.OnClickListener { onEditIconClickAction() })

    val section =
        adapter.getSection(tag) as? RecyclerSection
            ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
                .header(header.build(), R.layout.list_section_header_cardview)
                .empty(fragment.context ?: return null, R.string.state_default_plural_item_name)
                .footer()
                .build()
    section.setActionModeCallback(
        ActionModeCallback(
            fragment.appCompatActivity ?: return null,
            section,
            activity,
            { mode: androidx.appcompat.view.ActionMode?, item: MenuItem?, callback: ActionModeCallback ->
                when (item?.itemId) {
                    R.id.action_delete -> {
                        // Delete any selected items
                        val itemsToRemove = callback.selectedItems.map {
                            section.getItem(it)
                        }.mapNotNull { rec ->
                            objects.value?.firstOrNull { it.id == rec.tag }
                        }
                        // When the list value is null, the delete does nothing.
                        objects.value?.removeAll(itemsToRemove)
                        callback.toggleActionMode(false)
                    }
                }
                callback.toggleActionMode(false)
                true
            },
            R.menu.multi_select_delete
        )
    )
    objects.observe(
        fragment,
        genericAssociatedObjectsObserver2(
            singleLine,
            onItemClickAction,
            section
        )
    )
    return section
}

/**
 * Variant whose items are LiveData wrappers U, each holding an S. Rows are matched by the id of
 * the wrapped value, and swipe deletion can be handed to the observer.
 */
fun <T : MNObject, S, U : LiveData<S>> makeGenericLiveAssociatedObjectsList(
    adapter: SectionAdapter,
    fragment: BaseFragment,
    activity: FABActivity?,
    objects: ListDataBindingLiveData<U, T>,
    onItemClickAction: (U) -> (Unit),
    tag: String,
    onEditIconClickAction: (() -> Unit)?,
    title: Int,
    editIcon: Int = R.drawable.ic_edit_black_24dp,
    singleLine: Boolean = false,
    enableSwipe: Boolean = false
): RecyclerSection? where T : CBLObject, T : Recyclable<T>, S : Identifiable,
        S : Listable {
    var header = HeaderItem.Builder().title(title)
    if (onEditIconClickAction != null)
        header = header.icon(editIcon)
            .iconOnClickListener(View.OnClickListener { onEditIconClickAction() })

    val section =
        adapter.getSection(tag) as? RecyclerSection
            ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
                .header(header.build(), R.layout.list_section_header_cardview)
                .empty(fragment.context ?: return null, R.string.state_default_plural_item_name)
                .footer()
                .build()
    section.setActionModeCallback(
        ActionModeCallback(
            fragment.appCompatActivity ?: return null,
            section,
            activity,
            { mode: androidx.appcompat.view.ActionMode?, item: MenuItem?, callback: ActionModeCallback ->
                when (item?.itemId) {
                    R.id.action_delete -> {
                        // Delete any selected items
                        val itemsToRemove = callback.selectedItems.map {
                            section.getItem(it)
                        }.mapNotNull { rec ->
                            objects.value?.firstOrNull { it.value?.id == rec.tag }
                        }
                        // Wrappers that are MutableLiveData are set to null before deletion, so
                        // anything still observing one of them sees the object go. Other LiveData
                        // kinds are only deleted.
                        itemsToRemove.filterIsInstance<MutableLiveData<S>>().forEach { mutable ->
                            mutable.value = null
                        }
                        objects.deleteItems(itemsToRemove)
                        callback.toggleActionMode(false)
                    }
                }
                callback.toggleActionMode(false)
                true
            },
            R.menu.multi_select_delete
        )
    )
    objects.observe(
        fragment,
        genericLiveAssociatedObjectsObserver(
            singleLine,
            onItemClickAction,
            section,
            // A swiped row's object is deleted, as the action mode's delete does
            if (enableSwipe) { ld: U -> objects.deleteItems(listOf(ld)) } else null
        )
    )
    return section
}

/**
 * Section of objects linked to the object with this id, backed by a LinksVM. Returns null without
 * an Application or an AppCompatActivity, or without a context when a new section must be built.
 */
fun makeLinkedObjectsList(
    id: String,
    fromDetails: LinkDetails,
    adapter: SectionAdapter,
    fragment: LoadingFragment,
    tag: String,
    activity: FABActivity?
): RecyclerSection? {
    // Ensure we have an Application and an AppCompatActivity
    val app = fragment.activity?.application ?: return null
    val appCompatActivity = fragment.appCompatActivity ?: return null
    // The view model is created on first use and stored in the activity's store under id +
    // "_links". Every call for the same id therefore shares one LinksVM and its objects list,
    // while different ids get separate ones.
    val vm by lazy {
        ViewModelProviders.of(
            appCompatActivity,
            LinksVMFactory(app, fragment.loading, id, fromDetails)
        ).get(id + "_links", LinksVM::class.java)
    }

    val header = HeaderItem.Builder()
        .title(R.string.linked_objects_title)
        .icon(R.drawable.ic_add_white_24dp)
        .iconOnClickListener(View.OnClickListener {
            // Start the LinkVM intent filter
            vm.startIntentFilter()
            // Make the BottomSheetLink
            BottomSheetLink.instantiate(
                id,
                vm.objects.value
            ).apply {
                // Set the target fragment
                setTargetFragment(fragment, 99)
            }.let { link ->
                // Get the FragmentManager
                fragment.fragmentManager?.let {
                    // The sheet is shown only when the fragment still has a FragmentManager. It
                    // receives the current linked objects and this fragment as its target.
                    link.show(it, "link")
                }
            }
        })
        .build()
    val section =
        adapter.getSection(tag) as? RecyclerSection
            ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
                .header(header, R.layout.list_section_header_cardview)
                .empty(fragment.context ?: return null, R.string.state_default_plural_item_name)
                .footer()
                .build()
    section.setActionModeCallback(
        ActionModeCallback(
            fragment.appCompatActivity ?: return null,
            section,
            activity,
            { mode: androidx.appcompat.view.ActionMode?, item: MenuItem?, callback: ActionModeCallback ->
                when (item?.itemId) {
                    // Rows are matched to linked objects by tag equal to id, and the matches are
                    // deleted through vm.objects.delete.
                    R.id.action_delete -> {
                        // Delete any selected items
                        val itemsToRemove = callback.selectedItems.map {
                            section.getItem(it)
                        }.mapNotNull { rec ->
                            vm.objects.value.firstOrNull { it.id == rec.tag }
                        }
                        vm.objects.delete(itemsToRemove)
                        callback.toggleActionMode(false)
                    }
                }
                callback.toggleActionMode(false)
                true
            },
            R.menu.multi_select_delete
        )
    )
    // Unless an early return came first, this observe call is the first use of vm and so creates
    // it; linkedObjectsObserver fills the rows for this id.
    vm.objects.observe(
        fragment,
        linkedObjectsObserver(
            fragment,
            id,
            section
        )
    )
    return section
}

/**
 * Suspending builder for an object's annotations. It runs makeGenericAssociatedObjectsList with
 * the fragment as both fragment and FABActivity, an add icon in the edit-icon slot, and singleLine
 * false. Tapping a row opens the annotation fragment for that annotation's id.
 */
suspend fun <T : MNObject> makeLiveAnnotationsSection(
    adapter: SectionAdapter,
    fragment: LoadingFragment,
    annotations: ListDataBindingLiveData<Annotation, T>,
    tag: String = "annotations"
): RecyclerSection? = coroutineScope {
    makeGenericAssociatedObjectsList(
        adapter,
        fragment,
        fragment,
        withContext(Dispatchers.Main) { annotations },
        { annotation ->
            fragment.findNavController().navigate(
                NavGraphDirections.actionGlobalAnnotationFragment(
                    annotation.id,
                    fragment.getString(R.string.annotation_annotation)
                )
            )
        },
        tag,
        {
            // Adding needs an AppCompatActivity; without one the icon does nothing.
            if (fragment.appCompatActivity != null) {
                // The new annotation points back at the synced parent object. With no parent
                // loaded, the id is empty and the collection falls back to events.
                val obj = AssociatedObject(
                    annotations.syncedObjectLD?.value?.id ?: "",
                    annotations.syncedObjectLD?.value?.collection ?: MongoCollection.events
                )
                val annotation = Annotation(
                    obj
                )
                // When the database has a tenant, it becomes the annotation's only visibility
                // group; otherwise no Security is set here.
                fragment.dataMediator.database.tenant?.let {
                    annotation.setSecurity = Security(
                        visibilityGroups = mutableListOf(it)
                    )
                }
                // The annotation is added to the list and saved locally under its cblDKP after
                // setDKP("_id"). Only then is it opened, so the annotation fragment can find it
                // stored.
                annotations.value?.add(annotation)
                annotation.setDKP("_id")
                fragment.dataMediator.saveObjectLocally(
                    annotation,
                    annotation.cblDKP
                )
                fragment.findNavController().navigate(
                    NavGraphDirections.actionGlobalAnnotationFragment(
                        annotation.id,
                        fragment.getString(R.string.annotation_annotation)
                    )
                )
            }
        },
        R.string.annotation_annotations,
        R.drawable.ic_add_white_24dp,
        false
    )
}

/**
 * Documents section for a parent object, always registered under the "documents" tag. The other
 * document builders use the same tag, so whichever runs first on an adapter sets the header and
 * its click handler.
 */
fun <T> makeLiveDocumentsList(
    fragment: LoadingFragment,
    parentObject: LiveData<T>,
    documents: DocumentsLD,
    adapter: SectionAdapter,
    addAttachmentVM: AddAttachmentVM,
    collection: MongoCollection
): RecyclerSection? where T : MNObject, T : CBLObject, T : Recyclable<T> {
    val section = adapter.getSection("documents") as? RecyclerSection
        ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
            .header(
                HeaderItem.Builder()
                    .title(R.string.document_documents)
                    .icon(R.drawable.ic_add_white_24dp)
                    .iconOnClickListener(View.OnClickListener {
                        // Starts choosing an attachment of any MIME type for the parent. If the
                        // parent has no value yet, the click is ignored. newObject is false unless
                        // the fragment is an MNObjectFragment.
                        addAttachmentVM.startAttachmentProcess(
                            MimeType.All.code,
                            parentObject.value?.id ?: return@OnClickListener,
                            collection,
                            parentObject.value?.toString() ?: "",
                            null,
                            (fragment as? MNObjectFragment<*>)?.newObject ?: false,
                            null
                        )
                    }).build(),
                R.layout.list_section_header_cardview
            )
            .empty(fragment.context ?: return null, R.string.documents_no_documents)
            .footer()
            .build()

    // As in the other builders, every menu item ends action mode here and is reported handled.
    section.setActionModeCallback(
        ActionModeCallback(
            fragment.appCompatActivity ?: return null,
            section,
            fragment,
            { mode: androidx.appcompat.view.ActionMode?, item: MenuItem?, callback: ActionModeCallback ->
                when (item?.itemId) {
                    R.id.action_delete -> {
                        // Delete any selected items
                        val itemsToRemove = callback.selectedItems.mapNotNull {
                            // Positions are looked up among documents with a value, the same ones
                            // the rows are built from, so they match the rows.
                            documents.value?.filter { d -> d.value != null }?.getOrNull(it)
                        }.mapNotNull { it.value }
                        // Delete the documents
                        documents.delete(itemsToRemove)
                    }
                }
                callback.toggleActionMode(false)
                true
            },
            R.menu.multi_select_delete
        )
    )
    // Rows are built only for documents whose value is loaded, and a null list clears the section.
    // The delete path above relies on this same filtering.
    documents.observe(fragment, Observer {
        section.update(
            it?.mapNotNull { item ->
                item.value?.let { makeDocumentRI(item, fragment) }
            }?.toMutableList() ?: ArrayList<RecyclerItem>()
        )
    })
    return section
}

/**
 * Like makeLiveDocumentsList, but deletion is left to onDelete, and meta is passed through to the
 * attachment process.
 */
fun <T> makeLiveEmbeddedDocumentsList(
    fragment: LoadingFragment,
    parentObject: LiveData<T>,
    documents: EmbeddedDocumentsLD,
    adapter: SectionAdapter,
    addAttachmentVM: AddAttachmentVM,
    collection: MongoCollection,
    meta: String? = null,
    onDelete: (List<Int>) -> Unit
): RecyclerSection? where T : MNObject, T : CBLObject, T : Recyclable<T> {
    val section = adapter.getSection("documents") as? RecyclerSection
        ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
            .header(
                HeaderItem.Builder()
                    .title(R.string.document_documents)
                    .icon(R.drawable.ic_add_white_24dp)
                    .iconOnClickListener(View.OnClickListener {
                        addAttachmentVM.startAttachmentProcess(
                            MimeType.All.code,
                            parentObject.value?.id ?: return@OnClickListener,
                            collection,
                            parentObject.value?.toString() ?: "",
                            null,
                            (fragment as? MNObjectFragment<*>)?.newObject ?: false,
                            meta
                        )
                    }).build(),
                R.layout.list_section_header_cardview
            )
            .empty(fragment.context ?: return null, R.string.documents_no_documents)
            .footer()
            .build()
    section.setActionModeCallback(
        ActionModeCallback(
            fragment.appCompatActivity ?: return null,
            section,
            fragment,
            { mode: androidx.appcompat.view.ActionMode?, item: MenuItem?, callback: ActionModeCallback ->
                when (item?.itemId) {
                    // onDelete receives the raw selected row positions. Rows exist only for
                    // documents with a value, so positions must be mapped through that same
                    // filtered list.
                    R.id.action_delete -> onDelete(callback.selectedItems)
                }
                callback.toggleActionMode(false)
                true
            },
            R.menu.multi_select_delete
        )
    )
    documents.observe(fragment, Observer {
        section.update(
            it?.mapNotNull { item ->
                item.value?.let { makeDocumentRI(item, fragment) }
            }?.toMutableList() ?: ArrayList<RecyclerItem>()
        )
    })
    return section
}

/**
 * Legacy documents stored under a key of the synced object. The add icon needs both the synced
 * object's id and documents.key, and does nothing if either is missing.
 */
fun <T> makeLiveLegacyDocumentsList(
    fragment: LoadingFragment,
    documents: ListDataBindingLiveData<LegacyDocumentLD<T>, T>,
    adapter: SectionAdapter,
    addAttachmentVM: AddAttachmentVM,
    collection: MongoCollection
): RecyclerSection? where T : MNObject, T : CBLObject, T : Recyclable<T> {
    val section = adapter.getSection("documents") as? RecyclerSection
        ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
            .header(
                HeaderItem.Builder()
                    .title(R.string.document_documents)
                    .icon(R.drawable.ic_add_white_24dp)
                    .iconOnClickListener(View.OnClickListener {
                        addAttachmentVM.startAttachmentProcess(
                            MimeType.All.code,
                            documents.syncedObjectLD?.value?.id
                                ?: return@OnClickListener,
                            collection,
                            documents.syncedObjectLD?.value?.toString() ?: "",
                            documents.key ?: return@OnClickListener,
                            (fragment as? MNObjectFragment<*>)?.newObject ?: false,
                            null
                        )
                    }).build(),
                R.layout.list_section_header_cardview
            )
            .empty(fragment.context ?: return null, R.string.documents_no_documents)
            .footer()
            .build()
    section.setActionModeCallback(
        ActionModeCallback(
            fragment.appCompatActivity ?: return null,
            section,
            fragment,
            { mode: androidx.appcompat.view.ActionMode?, item: MenuItem?, callback: ActionModeCallback ->
                when (item?.itemId) {
                    R.id.action_delete -> {
                        // Delete any selected items
                        val itemsToRemove = callback.selectedItems.mapNotNull {
                            // Positions index documents.value as it is, and getOrNull skips any
                            // position past its end.
                            documents.value?.getOrNull(it)
                        }
                        documents.deleteItems(itemsToRemove)
                    }
                }
                callback.toggleActionMode(false)
                true
            },
            R.menu.multi_select_delete
        )
    )
    // Same row building as the other document sections, through makeLegacyDocumentRI.
    documents.observe(fragment, Observer {
        section.update(
            it?.mapNotNull { item ->
                item.value?.let { makeLegacyDocumentRI(item, fragment) }
            }?.toMutableList() ?: ArrayList<RecyclerItem>()
        )
    })
    return section
}

/**
 * Live location section, registered under "location" like makeLocation. The edit icon opens a
 * place picker built from data and location, and the map row appears once location has
 * coordinates.
 */
fun makeLiveLocation(
    fragment: Fragment,
    data: AddressLiveData<*>?,
    location: LocationLD<*>,
    adapter: SectionAdapter
): RecyclerSection? {
    // Without a context, no section is built or returned.
    val context = fragment.context ?: return null
    val mapSection = adapter.getSection("location") as? RecyclerSection
        ?: RecyclerSection.Builder(adapter, R.layout.list_map_item)
            .header(
                HeaderItem.Builder()
                    .title(context.getString(R.string.app_common_location))
                    .icon(R.drawable.ic_edit_white_24dp)
                    .iconOnClickListener(makeLivePlacePickerOnClickListener(fragment, data, location))
                    .build(), R.layout.list_section_header_cardview
            )
            .failed(context, R.string.map_maps)
            .footer()
            .empty(
                StateEmptyItem(
                    context.getString(R.string.warning_no_location)
                ), R.layout.list_section_state_empty
            )
            .build()
    location.observe(fragment, Observer {
        // A null location, or one with missing or empty longlat, returns without touching the
        // section, so any map row already shown stays. Each valid location is added or updated as
        // one MapRI tagged "map".
        mapSection.addOrUpdate(MapRI(ViewTypes.MAP_ITEM, it?.takeIf { l -> l.longlat?.isNotEmpty() == true } ?: return@Observer).apply { tag = "map" })
    })
    return mapSection
}

/**
 * Editable tag section: an add row first, then a read-only row for each tag. The add row is
 * inserted at once, and each change of tags rebuilds the rows with that same add row kept at index
 * 0.
 */
fun makeLiveTagSection(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    adapter: SectionAdapter,
    sectionTag: String = "tag",
    tags: ListableLiveData<String>,
    autoComplete: ListLiveData<String>? = null,
    defaultText: String? = "",
    plural: Int = R.string.app_common_tags,
    headerRes: Int = R.layout.list_section_header_cardview,
    footerRes: Int = R.layout.list_section_footer_cardview
): RecyclerSection {
    val headerTitle = context.getString(plural)
    val header = HeaderItem.Builder().title(headerTitle.capitalize()).build()
    // The footer text is defaultText followed by the formatted add-items footer, with the section
    // title lowercased inside it.
    val footer = FooterItem(defaultText + context.getString(R.string.app_common_add_items_footer, headerTitle.toLowerCase()))

    val section = adapter.getSection(sectionTag) as? RecyclerSection
            ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                .header(
                    header,
                    headerRes
                )
                .footer(
                    footer,
                    footerRes
                )
                .build()

    val addTagItem = makeLiveAddTagRI(tags, "", context.getString(R.string.app_common_add_items, headerTitle.toLowerCase()), autoComplete)
    section.addOrUpdate(
        addTagItem
    )
    tags.observe(
        lifecycleOwner, Observer {
            // A null tags list leaves the rows as they are.
            section.update(
                (it ?: return@Observer).map { tag ->
                    makeLiveReadonlyTagRI(
                        tag,
                        tags
                    )
                }.toMutableList().apply {
                    add(0, addTagItem)
                }
            )
        }
    )
    return section
}

/**
 * Permission-picker variant: tags hold data values and autoComplete maps them to display text.
 * Before observing, it can seed the tags with the user's last-used permissions or with the
 * tenant's defaults.
 */
fun makeLiveTagSection2(
    context: Context,
    resources: Resources,
    lifecycleOwner: LifecycleOwner,
    adapter: SectionAdapter,
    sectionTag: String = "tag",
    tags: ListableLiveData<String>,
    autoComplete: ListLiveData<AutoCompleteValue>,
    defaultText: String? = null,
    tenant: String? = null,
    groups: List<Group>? = null,
    addLastUsedPermission: Boolean,
    setDefaultPermission: Boolean,
    plural: Int = R.string.app_common_tags,
    headerRes: Int = R.layout.list_section_header_cardview,
    footerRes: Int = R.layout.list_section_footer_cardview
): RecyclerSection {
    val headerTitle = resources.getString(plural)
    val header = HeaderItem.Builder().title(headerTitle.capitalize()).build()
    val footer =
        FooterItem(
            resources.getString(
                R.string.app_common_add_items_footer,
                headerTitle.toLowerCase()
            )
        )

    val section = adapter.getSection(sectionTag) as? RecyclerSection
        ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
            .header(
                header,
                headerRes
            )
            .footer(
                footer,
                footerRes
            )
            .build()

    // The add row carries a security icon, and defaultText may be null here.
    val addTagItem = makeLiveAddTagRI2(
        context,
        tags,
        defaultText,
        resources.getString(R.string.app_common_add_items, headerTitle.toLowerCase()),
        autoComplete,
        Icon(R.drawable.ic_security_black_24dp)
    )
    section.addOrUpdate(
        addTagItem
    )

    if (addLastUsedPermission) {
        // With no stored last-used permissions, the tenant defaults are used instead. Otherwise
        // each stored entry is looked up by display text and inserted at the front, so stored [A,
        // B] end up as [B's value, A's value, …].
        if (PreferenceUtils.getLastUsedPermission(context).isNullOrEmpty()) {
            defaultPermissions(
                autoComplete,
                resources,
                tags,
                tenant,
                groups
            )
        } else {
            PreferenceUtils.getLastUsedPermission(context)?.forEachIndexed { _, username ->
                addDefaultPermission(autoComplete, tags, username)
            }
        }
    }
    // Runs independently of the block above, so with both flags set the defaults are added on top
    // of whatever that block inserted.
    if (setDefaultPermission) {
        defaultPermissions(
            autoComplete,
            resources,
            tags,
            tenant,
            groups
        )
    }

    val l =
        autoComplete.value
    // Display names are copied once here, so entries added to autoComplete later are not in this
    // list.
    val fullDisplayNames = l.mapTo(ArrayList()) { it.displayValue }

    tags.observe(
        lifecycleOwner,
        Observer {
            // Each tag is mapped back to its autocomplete entry by data value, and tags with no
            // entry get no row. Example: tag "user1" with entry ("user1", "User One <user1>")
            // gives one read-only row for that entry.
            section.update(
                (it
                    ?: return@Observer).mapNotNull { tag ->
                    autoComplete.value.firstOrNull { val display = it.dataValue ==tag
                        display
                    }?.let { v ->
                        makeLiveReadonlyTagRI2(
                            context,
                            v,
                            tags,
                            fullDisplayNames,
                            tenant.orEmpty(),
                            groups,
                            addLastUsedPermission
                        )
                    }
                }.toMutableList().apply {
                    add(0, addTagItem)
                }
            )
        }
    )
    return section
}

/**
 * Same shape as makeLiveTagSection2 without seeding: tags are shown as they are, the add row has
 * empty default text and no icon, and defaultText goes into the footer.
 */
fun makeLiveTagSection3(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    adapter: SectionAdapter,
    sectionTag: String = "tag",
    tags: ListableLiveData<String>,
    autoComplete: ListLiveData<AutoCompleteValue>,
    defaultText: String? = "",
    tenant: String? = null,
    groups: List<Group>? = null,
    addLastUsedPermission: Boolean,
    sectionTitle: Int = R.string.app_common_tags,
    headerRes: Int = R.layout.list_section_header_cardview,
    footerRes: Int = R.layout.list_section_footer_cardview
): RecyclerSection {
    val headerTitle = context.getString(sectionTitle)
    val header = HeaderItem.Builder().title(headerTitle.capitalize()).build()
    val footer =
        FooterItem(
            defaultText + context.getString(
                R.string.app_common_add_items_footer,
                headerTitle.toLowerCase()
            )
        )

    val section = adapter.getSection(sectionTag) as? RecyclerSection
        ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
            .header(
                header,
                headerRes
            )
            .footer(
                footer,
                footerRes
            )
            .build()

    val addTagItem = makeLiveAddTagRI2(
        context,
        tags,
        "",
        context.getString(R.string.app_common_add_items, headerTitle.toLowerCase()),
        autoComplete
    )
    section.addOrUpdate(
        addTagItem
    )

    val l =
        autoComplete.value
    val fullDisplayNames = l.mapTo(ArrayList()) { it.displayValue }

    tags.observe(
        lifecycleOwner,
        Observer {
            section.update(
                (it
                    ?: return@Observer).mapNotNull { tag ->
                    autoComplete.value.firstOrNull { val display = it.dataValue ==tag
                        display
                    }?.let { v ->
                        makeLiveReadonlyTagRI2(
                            context,
                            v,
                            tags,
                            fullDisplayNames,
                            tenant.orEmpty(),
                            groups,
                            addLastUsedPermission
                        )
                    }
                }.toMutableList().apply {
                    add(0, addTagItem)
                }
            )
        }
    )
    return section
}

/**
 * Static location section: the map row is built once from location and nothing is observed. The
 * edit icon's picker hands its result to applyAction and saveAction.
 */
fun makeLocation(
    fragment: Fragment,
    address: Address?,
    location: Location?,
    applyAction: (Location?, Address?) -> Unit,
    saveAction: () -> Unit,
    adapter: SectionAdapter
): RecyclerSection? {
    val context = fragment.context ?: return null
    val mapSection = adapter.getSection("location") as? RecyclerSection
        ?: RecyclerSection.Builder(adapter, R.layout.list_map_item)
            .header(
                HeaderItem.Builder()
                    .title(context.getString(R.string.app_common_location))
                    .icon(R.drawable.ic_edit_white_24dp)
                    .iconOnClickListener(makePlacePickerOnClickListener(fragment, address, location, applyAction, saveAction))
                    .build(), R.layout.list_section_header_cardview
            )
            .failed(context, R.string.map_maps)
            .footer()
            .empty(
                StateEmptyItem(
                    context.getString(R.string.warning_no_location)
                ), R.layout.list_section_state_empty
            )
            .build()
    // With a null location the list is empty, so the section gets no map row.
    val items = ArrayList<RecyclerItem>().apply {
        location?.let { add(MapRI(ViewTypes.MAP_ITEM, it)) }
    }
    mapSection.update(items)
    // removeBlankItems runs after update, so it acts on the new rows.
    mapSection.removeBlankItems()
    return mapSection
}

/**
 * Main photo section under "main_photo"; its rows come from mainPhotoObserver watching the legacy
 * documents. Without a context, the header title is empty.
 */
fun <T : MNObject> makeMainPhoto(
    fragment: BaseFragment,
    documents: ListDataBindingLiveData<LegacyDocumentLD<T>, T>,
    adapter: SectionAdapter
): RecyclerSection {
    val mainPhotoSection = adapter.getSection("main_photo") as? RecyclerSection
        ?: RecyclerSection.Builder(adapter, R.layout.list_photo_item)
            .header(
                HeaderItem(
                    fragment.context?.getString(R.string.app_common_photo) ?: ""
                ), R.layout.list_section_header_cardview
            )
            .footer()
            .build()
    documents.observe(fragment, mainPhotoObserver(fragment, mainPhotoSection))
    return mainPhotoSection
}

/**
 * Builds the permission choices from the tenant and the user settings, then hands them to
 * makeLiveTagSection2 over the object's visibilityGroups.
 */
fun <T : MNObject> makePermissionsSection(
    context: Context,
    resources: Resources,
    dataMediator: DataMediator,
    lifecycleOwner: LifecycleOwner,
    userSettingsVM: UserSettingsViewModel,
    adapter: SectionAdapter,
    sectionTag: String = "set_security",
    ld: SecurityLiveData<T>,
    addLastUsedPermission: Boolean,
    setDefaultPermission: Boolean
): RecyclerSection {
    // Tenant and groups are also passed on, where they feed the "Tenant" and "Creator's groups"
    // defaults.
    val tenant = dataMediator.database.tenant
    val groups = userSettingsVM.userSettings.value?.usersGroups
    val users = userSettingsVM.userSettings.value?.users

    // Groups map name to description, and users map username to "fullname <username>". All are
    // sorted by display text, and then the tenant is put first. Example: group ("g1", "Alpha") and
    // user ("u1", "User One <u1>") sort to [Alpha, User One <u1>], and tenant "t1" makes the list
    // [tenant entry, Alpha, User One <u1>].
    val permissions = mutableListOf<AutoCompleteValue>().apply {
        groups?.let { t -> addAll(t.map { g ->  AutoCompleteValue(g.name, g.description) }) }
        users?.let { u -> addAll(u.map { us -> AutoCompleteValue(us.username, "${us.fullname} <${us.username}>") }) }
        sortBy { it.displayValue }
        tenant?.let {
            add(0,
                AutoCompleteValue(it, resources.getString(R.string.permissions_tenant, it))
            )
        }
    }
    return makeLiveTagSection2(
        context, resources, lifecycleOwner, adapter, sectionTag, ld.visibilityGroups,
        listLiveDataOf(permissions), tenant = tenant, groups = groups, addLastUsedPermission =
        addLastUsedPermission,
        setDefaultPermission = setDefaultPermission, plural = R.string.permissions
    )
}

/**
 * Non-live tag section over a plain MutableList. Unlike the live builders, it never reuses a
 * section by tag and builds a new one on every call.
 */
fun makeTagSection(
    context: Context,
    adapter: SectionAdapter,
    tags: MutableList<String>,
    defaultText: String? = null,
    updateCallback: UpdateCallback<in Void>,
    plural: Int = R.string.app_common_tags,
    headerRes: Int = R.layout.list_section_header_cardview,
    footerRes: Int = R.layout.list_section_footer_cardview
): RecyclerSection {
    val sections = ArrayList<RecyclerItem>()
    val headerTitle = context.getString(plural)
    val header = HeaderItem.Builder().title(headerTitle.capitalize()).build()
    val footer = FooterItem(context.getString(R.string.app_common_add_items_footer, headerTitle.toLowerCase()))
    val currentProjectsSection = RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
        .list(sections)
        .header(header, headerRes)
        .footer(footer, footerRes)
        .build()
    // Rows go into the list passed to list() after build: the add row first, then a read-only row
    // for each tag in order, each given the section and updateCallback.
    sections.add(makeAddTagRI(currentProjectsSection, tags, defaultText, context.getString(R.string.app_common_add_items, headerTitle.toLowerCase()), updateCallback))
    tags.forEach {
        sections.add(makeReadonlyTagRI(currentProjectsSection, tags, it, updateCallback))
    }
    return currentProjectsSection
}
