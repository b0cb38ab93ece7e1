/*
 * Shows one event as a scrolling list of sections on top of MNObjectFragment, with every item
 * bound to LiveData exposed by an EventVM. The view model is looked up lazily per event ID and
 * scoped to the activity. The base fragment then reads two sets of sections. One is built
 * synchronously in a fixed order: overview, location, details, linked objects and documents. The
 * other starts as coroutines: annotations and contacts. Overview and details rebuild their item
 * list on each emission of template data, and a finished load also consumes a file shared into the
 * screen through the fragment arguments.
 */
package com.gallaza.constellation.ui.apps.events.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.perf.metrics.AddTrace
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSectionTagWrapper
import com.gallaza.constellation.factories.makeLiveAddressRI
import com.gallaza.constellation.factories.makeLiveDateRI
import com.gallaza.constellation.factories.makeLiveDynamicRecyclerItems
import com.gallaza.constellation.factories.makeLiveLocation
import com.gallaza.constellation.factories.makeLiveAnnotationsSection
import com.gallaza.constellation.factories.makeLiveDocumentsList
import com.gallaza.constellation.factories.makeLiveLegacyDocumentsList
import com.gallaza.constellation.factories.makeGenericLiveAssociatedObjectsList
import com.gallaza.constellation.factories.showLiveEmbeddedObjectBottomBar
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.ui.apps.events.viewmodels.EventVM
import com.gallaza.constellation.ui.apps.events.viewmodels.EventVMFactory
import com.gallaza.constellation.ui.other.contact.fragments.ContactBottomBarFragment
import com.gallaza.constellation.ui.other.contact.fragments.ContactEditBottomBarFragment
import com.gallaza.constellation.ui.other.contact.models.Contact
import com.gallaza.constellation.ui.other.documents.viewmodels.AddAttachmentVM
import com.gallaza.constellation.utils.DateFormat
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Open so subclasses can reuse the sections; behaviour that must apply only to the plain viewer
 * checks the exact runtime class (see onCreate).
 */
open class EventFragment : MNObjectFragment<Event>() {

    override val isSwipeRefreshable = true

    override val isEditFragment = false

    @AddTrace(name = "MNObjectFragment_mnObjectVM")
    override val mnObjectVM: EventVM by lazy {
        val application = appCompatActivity?.application
        if (application != null) {
            val event = createObjectFromMap(HashMap())
            val id = mnObjectID
            val map = loadingStatusViewModel.loadingMap
            val isEdit = isPermittedToEdit && isEditFragment
            val lazyInitVMFactory = EventVMFactory(application, event, id, map, isEdit)
            ViewModelProviders.of(appCompatActivity!!, lazyInitVMFactory).get(mnObjectID, EventVM::class.java)
        } else
            // Without an activity the view model is scoped to this fragment
            ViewModelProviders.of(this).get(EventVM::class.java)
    }

    /**
     * A blank name on a new object shows the "new event" string. A null name on an existing object
     * shows an empty title. For example, name "" with newObject true gives R.string.event_new,
     * while name "" with newObject false stays "".
     */
    override val toolbarTitle by lazy {
        Transformations.map(mnObjectVM.name) {
            if (it.isNullOrBlank() && newObject)
                getString(R.string.event_new)
            else
                it ?: ""
        }
    }

    /**
     * Returns a fresh empty Event on every call; the map is not read.
     */
    override fun createObjectFromMap(map: Map<String, Any>): Event {
        return Event()
    }

    /**
     * Created on first read and kept in the backing field. While there is no activity the getter
     * returns null and leaves the field null, so the next read tries again. Because the field is
     * set before the observer is added, the observer is registered once. After that, every
     * userSettings emission calls onLoadFinished(SUCCESS).
     */
    var userSettingsVM: UserSettingsViewModel? = null
        get() {
            if (field == null) {
                val application = appCompatActivity?.application ?: return null
                val loadingMap = loadingStatusViewModel.loadingMap
                val lazyVMFactory = UserSettingsVMFactory(application, loadingMap)
                field = ViewModelProviders.of(appCompatActivity!!, lazyVMFactory).get(UserSettingsViewModel::class.java)
                val observer = Observer<UserSettings?> {
                    onLoadFinished(SuccessCode.SUCCESS)
                }
                field?.userSettings?.observe(this, observer)
            }
            return field
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the exact EventFragment class redirects a new object straight to the overview
        // editor; subclasses skip it. An IllegalStateException from navigation is logged and
        // swallowed instead of crashing.
        if (newObject && this::class == EventFragment::class) {
            try {
                NavHostFragment.findNavController(this).navigate(EventFragmentDirections.actionEventFragmentToEventOverviewEditFragment(mnObjectID, newObject))
            } catch (e: IllegalStateException) {
                Timber.d("Attempted to navigate after rotation")
            }
        }
    }

    override fun onLoadFinished(successCode: SuccessCode) {
        super.onLoadFinished(successCode)
        // onLoadFinished can run many times (user-settings emissions, refreshes). Removing
        // EXTRA_STREAM after the first use makes the shared file get attached only once. If no
        // object has loaded yet, the description passed along is an empty string.
        val uri = arguments?.getParcelable<Uri?>(Intent.EXTRA_STREAM)
        val attachmentInfo = AddAttachmentVM.AttachmentInfo(mnObjectID, MongoCollection.events, mnObjectVM.obj.value?.toString() ?: "", "documents", true)
        if (uri != null) {
            addAttachmentVM.addAttachmentFromShareIntent(attachmentInfo, uri)
            arguments?.remove(Intent.EXTRA_STREAM)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume and always reports the EventFragment name, even when
        // a subclass is showing.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, EventFragment::class.java.simpleName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, EventFragment::class.java.simpleName)
        FirebaseAnalytics.getInstance(requireContext()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * Each read of this getter starts two new coroutines on scope; the list order is the order the
     * sections are meant to appear in.
     */
    override val deferredOrderedRecyclerSections: List<Deferred<RecyclerSectionTagWrapper>>
        get() {
            val mutableList = mutableListOf<Deferred<RecyclerSectionTagWrapper>>()
            mutableList += scope.async {
                val tag = "annotations"
                val liveAnnotationsSection = makeLiveAnnotationsSection(adapter, this@EventFragment, mnObjectVM.annotations, tag)
                RecyclerSectionTagWrapper(tag, liveAnnotationsSection)
            }
            // makeContactsSection may return null, and that null is wrapped as is.
            mutableList += scope.async {
                val tag = "contacts"
                val liveContactSection = makeContactsSection()
                RecyclerSectionTagWrapper(tag, liveContactSection)
            }
            return mutableList
        }

    /**
     * LinkedHashMap keeps insertion order, so sections show as overview, location, details,
     * linked_objects, documents. Location, linked objects and documents are left out when their
     * factory returns null.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val linkedHashMap = LinkedHashMap<String, RecyclerSection>()
            linkedHashMap += "overview" to makeOverviewSection()

            val liveLocationSection = makeLiveLocation(this, mnObjectVM.address, mnObjectVM.location, adapter)
            if (liveLocationSection != null)
                linkedHashMap += "location" to liveLocationSection

            linkedHashMap += "details" to makeDetailSection()

            val liveLinkedObjectsSection = makeLinkedObjectsSection()
            if (liveLinkedObjectsSection != null)
                linkedHashMap += "linked_objects" to liveLinkedObjectsSection

            val liveDocumentsSection = makeDocumentsSection()
            if (liveDocumentsSection != null)
                linkedHashMap += "documents" to liveDocumentsSection
            return linkedHashMap
        }

    private fun makeOverviewSection(): RecyclerSection {
        // Reuses the section already registered under "overview" so a refresh updates it instead
        // of adding a second one. The header's edit icon opens the overview editor with the event
        // ID and the new-object flag.
        val section = adapter.getSection("overview") as? RecyclerSection ?:
        RecyclerSection.Builder(adapter, R.layout.list_edit_text_item).header(HeaderItem.Builder()
                .title(getString(R.string.app_common_overview))
                .icon(R.drawable.ic_edit_black_24dp)
                .iconOnClickListener(View.OnClickListener {
                    NavHostFragment.findNavController(this).navigate(
                            EventFragmentDirections.actionEventFragmentToEventOverviewEditFragment(mnObjectID, newObject))
                })
                .build(), R.layout.list_section_header)
                .footer()
                .build()

        val list = mutableListOf<RecyclerItem>()

        // An item is added only for keys present in the overview map, and the item order is fixed
        // by these checks, not by the map's order. With a null object or null overview, only the
        // permission item is shown.
        obj?.overview?.let {
            if (it.keys.contains("name"))
                list += makeNameItem()

            if (it.keys.contains("start_date"))
                list += makeStartDate()

            if (it.keys.contains("end_date"))
                list += makeEndDate()

            if (it.keys.contains("type"))
                list += makeTypeItem()

            if (it.keys.contains("importance"))
                list += makeImportanceItem()

            if (it.keys.contains("tag"))
                list += makeTagsItem()

        }

        list += makePermissionItem()

        section.update(list)

        // Template items replace the earlier ones on every emission as they arrive, after the fixed
        // items set by update.
        makeLiveDynamicRecyclerItems(mnObjectVM.overviewTemplateData, context)
                .observe(this, Observer {
                    // Null emissions are ignored and null entries are dropped, so the fixed items
                    // always stay at the front.
                    if (it != null)
                        section.update(list + it.filterNotNull())
                })

        return section
    }

    /**
     * The secondary text follows the view model's name LiveData.
     */
    private fun makeNameItem(): RecyclerItem {
        return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon(R.drawable.ic_annotations_black_24dp))
                .primary(R.string.event_name)
                .secondary(mnObjectVM.name)
                .build()
    }

    /**
     * The start date is shown in the user-friendly date format with a clock-start icon.
     */
    private fun makeStartDate(): RecyclerItem {
        return makeLiveDateRI(TextViewProperties(primary = StringFormatRes(R.string.event_start_date)),
                mnObjectVM.startDate,
                DateFormat.DateUserFriendly,
                Icon(R.drawable.ic_clock_start_24dp))
    }

    private fun makeEndDate(): RecyclerItem {
        return makeLiveDateRI(TextViewProperties(primary = StringFormatRes(R.string.event_end_date)),
                mnObjectVM.endDate, DateFormat.DateUserFriendly, Icon(R.drawable.ic_clock_end_24dp))
    }

    /**
     * The icon is generated from the localized "type" text rather than taken from a drawable.
     */
    private fun makeTypeItem(): RecyclerItem {
        return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon(text = getString(R.string.app_common_type), make = true))
                .primary(R.string.event_type)
                .secondary(mnObjectVM.type)
                .build()
    }

    private fun makeImportanceItem(): RecyclerItem {
        return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon(R.drawable.ic_priority_high_black_24dp))
                .primary(R.string.event_importance)
                .secondary(mnObjectVM.importance)
                .build()
    }


    /**
     * Tags are joined with a comma and a space, e.g. ["work", "travel"] becomes "work, travel".
     * maxLines is unlimited so a long tag list wraps instead of being cut.
     */
    private fun makeTagsItem(): RecyclerItem {
        return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon(R.drawable.ic_label_black_24dp))
                .primary(R.string.app_common_tags)
                .secondary(TextViewProperties(
                        textFLD = Transformations.map(mnObjectVM.tags) {
                            it?.joinToString(", ")
                        },
                        style = R.style.ListItem_Secondary,
                        maxLines = Int.MAX_VALUE))
                .build()
    }

    /**
     * Shows only the number of readers, e.g. three readers give "3 Users/Groups/Tenants"; other
     * fields of the security object are not counted.
     */
    private fun makePermissionItem(): RecyclerItem {
        return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon(R.drawable.ic_security_black_24dp))
                .primary(R.string.permissions)
                .secondary(TextViewProperties(
                        textFLD = Transformations.map(mnObjectVM.permissions) { fbSecurity ->
                            "${fbSecurity?.readers?.size} Users/Groups/Tenants"
                        },
                        style = R.style.ListItem_Secondary,
                        maxLines = Int.MAX_VALUE))
                .build()
    }

    private fun makeDetailSection(): RecyclerSection {
        // Same reuse-by-tag pattern as the overview. Its edit icon opens the details editor and
        // passes only the event ID.
        val section = adapter.getSection("details") as? RecyclerSection ?:
        RecyclerSection.Builder(adapter, R.layout.list_edit_text_item).header(HeaderItem.Builder()
                .title(getString(R.string.app_common_details))
                .icon(R.drawable.ic_edit_black_24dp)
                .iconOnClickListener(View.OnClickListener {
                    NavHostFragment.findNavController(this).navigate(
                            EventFragmentDirections.actionEventFragmentToEventDetailsEditFragment(mnObjectID))
                })
                .build(), R.layout.list_section_header)
                .footer()
                .build()

        val list = mutableListOf<RecyclerItem>()

        obj?.details?.let {
            if (it.keys.contains("address"))
                // With no context, the method returns the section before update or observe runs,
                // so the section keeps its previous items and no template observer is added.
                list += makeLiveAddressRI(context ?: return section, mnObjectVM.address, mnObjectVM.location)
        }

        section.update(list)

        // Detail template items are appended after the address item on each non-null emission,
        // replacing the previous template items.
        makeLiveDynamicRecyclerItems(mnObjectVM.detailTemplateData, context)
                .observe(this, Observer {
                    if (it != null)
                        section.update(list + it.filterNotNull())
                })

        return section
    }

    /**
     * legacyAttachmentMode picks which documents list to build. Either factory may return null,
     * which leaves "documents" out of the ordered map.
     */
    private fun makeDocumentsSection(): RecyclerSection? {
        return if (legacyAttachmentMode)
            makeLiveLegacyDocumentsList(this, mnObjectVM.documentsLegacy, adapter, addAttachmentVM, MongoCollection.events)
        else
            makeLiveDocumentsList(this, mnObjectVM.obj, mnObjectVM.documents, adapter, addAttachmentVM, MongoCollection.events)
    }

    /**
     * Runs inside an async block from deferredOrderedRecyclerSections. mnObjectVM is read on the
     * main dispatcher because that first read may create the view model.
     */
    private suspend fun makeContactsSection(): RecyclerSection? = coroutineScope {
        val fragment = this@EventFragment
        val data = withContext(Dispatchers.Main) { mnObjectVM.contacts }
        makeGenericLiveAssociatedObjectsList(adapter, fragment, fragment, data, {
            // A copy of the contact's current value is stored in restoreValue before the read-only
            // bottom bar is shown.
            it.restoreValue = it.value?.copy()
            showLiveEmbeddedObjectBottomBar(fragment, ContactBottomBarFragment<Event>(), it)
        }, "contacts", {
            // A new contact is added both to the event's own contacts list and, as LiveData from
            // makeContactLD, to the view model's contacts list. The edit bottom bar then opens on
            // it.
            val contact = Contact()
            mnObjectVM.obj.value?.contacts?.add(contact)
            val contactLD = mnObjectVM.makeContactLD(contact)
            mnObjectVM.contacts.value?.add(contactLD)
            showLiveEmbeddedObjectBottomBar(fragment, ContactEditBottomBarFragment<Event>(), contactLD)
        }, R.string.contact_contacts, R.drawable.ic_add_white_24dp, true)

    }
}
