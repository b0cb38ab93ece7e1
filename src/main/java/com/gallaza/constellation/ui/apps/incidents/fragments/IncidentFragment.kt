/*
 * Shows one incident as a sectioned RecyclerView list and lets the user edit it through bottom-bar
 * editors. The view model comes from a lazy factory and exposes LiveData groups (overview,
 * details, documents, annotations). Each section builder binds its rows to those LiveData fields,
 * so the rows follow the model without being rebuilt. The base fragment consumes a list of
 * deferred sections, each built asynchronously in `scope` under a string tag, and reads the
 * toolbar title. On creation, a new object opens the overview editor straight away, and a shared
 * URI from the navigation arguments is attached once.
 */
package com.gallaza.constellation.ui.apps.incidents.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import com.google.firebase.analytics.FirebaseAnalytics
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSectionTagWrapper
import com.gallaza.constellation.factories.makeLiveAddressRI
import com.gallaza.constellation.factories.makeLiveAnnotationsSection
import com.gallaza.constellation.factories.makeLiveDocumentsList
import com.gallaza.constellation.factories.makeLiveLegacyDocumentsList
import com.gallaza.constellation.factories.makeLiveLocation
import com.gallaza.constellation.factories.makeLiveReadOnlyPermissionsRI
import com.gallaza.constellation.factories.makeLiveReadOnlyTagsRI
import com.gallaza.constellation.factories.showLiveEmbeddedObjectBottomBar
import com.gallaza.constellation.ui.apps.incidents.models.Incident
import com.gallaza.constellation.ui.apps.incidents.viewmodels.IncidentVM
import com.gallaza.constellation.ui.apps.incidents.viewmodels.IncidentVMFactory
import com.gallaza.constellation.ui.other.documents.viewmodels.AddAttachmentVM
import com.gallaza.constellation.utils.CommonIntents
import com.gallaza.constellation.utils.extensions.toFormattedDateTimeString
import dev.percula.ktx.map
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import java.util.HashMap

/**
 * Binds the generic MNObjectFragment to Incident; the base class supplies obj, mnObjectID,
 * newObject, adapter, scope, legacyAttachmentMode and addAttachmentVM used below.
 */
class IncidentFragment : MNObjectFragment<Incident>() {

    /**
     * Navigation arguments are read lazily on first access; onCreate uses only shareUri from them.
     */
    val args: IncidentFragmentArgs by navArgs()

    /**
     * Built on first access, so the activity must be attached by then for the factory path to be
     * taken; otherwise the provider's default creation is used.
     */
    override val mnObjectVM: IncidentVM by lazy {
        val activityApplication = appCompatActivity?.application
        if (activityApplication != null) {
            // The factory receives a blank Incident made from an empty map, the object ID, and the
            // loading map shared with loadingStatusViewModel.
            val viewModelFactory =
                IncidentVMFactory(
                    activityApplication,
                    createObjectFromMap(HashMap()),
                    mnObjectID,
                    loadingStatusViewModel.loadingMap
                )
            // ViewModelProviders scopes the instance to this fragment, so a configuration change
            // reuses the existing view model instead of calling the factory again.
            ViewModelProviders.of(this, viewModelFactory)[IncidentVM::class.java]
        } else {
            ViewModelProviders.of(this)[IncidentVM::class.java]
        }
    }

    //region Factory methods
    override val deferredOrderedRecyclerSections: List<Deferred<RecyclerSectionTagWrapper>>
        get() = listOf(
            // Each tag represents a key for a section in the RecyclerView adapter, that you can access
            // through adapter.getSection(tag).
            scope.async { RecyclerSectionTagWrapper("overview", makeOverview()) },
            scope.async {
                // The location section binds the address and location LiveData from the details
                // group, the same two fields the details section's address row uses.
                RecyclerSectionTagWrapper(
                    "location",
                    makeLiveLocation(
                        this@IncidentFragment,
                        mnObjectVM.details.address,
                        mnObjectVM.details.location,
                        adapter
                    )
                )
            },
            scope.async { RecyclerSectionTagWrapper("details", makeDetails()) },
            scope.async { RecyclerSectionTagWrapper("linked_objects", makeLinkedObjectsSection()) },
            if (legacyAttachmentMode) scope.async {
                // Legacy mode lists documentsLegacy; both branches register under the same
                // "documents" tag, which the share-intent attachment in onCreate also targets.
                RecyclerSectionTagWrapper(
                    "documents",
                    makeLiveLegacyDocumentsList(
                        this@IncidentFragment,
                        mnObjectVM.documentsLegacy,
                        adapter,
                        addAttachmentVM,
                        MongoCollection.incidents
                    )
                )
            }
            else scope.async {
                // The non-legacy list is also given the whole object LiveData, which the legacy
                // builder does not receive.
                RecyclerSectionTagWrapper(
                    "documents",
                    makeLiveDocumentsList(
                        this@IncidentFragment,
                        mnObjectVM.obj,
                        mnObjectVM.documents,
                        adapter,
                        addAttachmentVM,
                        MongoCollection.incidents
                    )
                )
            },
            scope.async {
                // The annotations builder receives its own tag string, matching the wrapper's tag.
                RecyclerSectionTagWrapper(
                    "annotations",
                    makeLiveAnnotationsSection(adapter, this@IncidentFragment, mnObjectVM.annotations, "annotations")
                )
            }
        )
    //endregion

    //region Life cycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate must run first because the code below reads newObject, mnObjectID and
        // the view model that it prepares.
        super.onCreate(savedInstanceState)
        // A new incident starts with the overview editor open, so the user fills in the title and
        // other fields first.
        if (newObject) editOverview()
        // The attachment is added only when savedInstanceState is null, so a recreated fragment
        // does not attach the same shared file again; a null shareUri skips the block.
        if (savedInstanceState == null) args.shareUri?.run {
            // Inside run, `this` is the shared Uri; objectName falls back to an empty string when
            // the object has not loaded yet.
            addAttachmentVM.addAttachmentFromShareIntent(
                AddAttachmentVM.AttachmentInfo(
                    objectID = mnObjectID,
                    mongoCollection = MongoCollection.incidents,
                    objectName = mnObjectVM.obj.value?.toString().orEmpty(),
                    tag = "documents",
                    newObject = true
                ), this
            )
        }
    }

    /**
     * Each resume logs a screen view, so returning to this screen counts again.
     */
    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
                // The screen name and screen class are both set to the fragment's simple class
                // name.
                putString(FirebaseAnalytics.Param.SCREEN_NAME, IncidentFragment::class.java.simpleName)
                putString(FirebaseAnalytics.Param.SCREEN_CLASS, IncidentFragment::class.java.simpleName)
            })
    }
    //endregion

    //region Recycler section building methods
    private fun makeDetails(): RecyclerSection {
        // An existing "details" section in the adapter is reused, so a second build updates its
        // rows in place instead of adding a duplicate section.
        val details = adapter.getSection("details") as? RecyclerSection ?: RecyclerSection.Builder(
            adapter,
            R.layout.list_item_text
        )
            .header(
                headerItem = HeaderItem.Builder()
                    .title(getString(R.string.app_common_details))
                    .icon(R.drawable.ic_edit_white_24dp)
                    .iconOnClickListener(View.OnClickListener {
                        // The header's edit icon opens the details editor bound to the details
                        // LiveData group.
                        showLiveEmbeddedObjectBottomBar(
                            this,
                            IncidentDetailsEditBottomBarFragment(),
                            mnObjectVM.details
                        )
                    })
                    .build(), headerViewType = R.layout.list_section_header_cardview
            )
            .empty(context, R.string.state_default_plural_item_name)
            .footer()
            .build()
        // The list holds mixed row types as Any and is handed to update as a whole, replacing the
        // section's previous rows.
        val items = arrayListOf<Any>()
        // The summary row uses maxLines = Integer.MAX_VALUE so long summaries are not truncated;
        // it is the only row added when no context is attached.
        items.add(
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_format_list_bulleted_black_24dp).build())
                .primary(getString(R.string.incident_details_summary))
                .secondary(
                    TextViewProperties(
                        textFLD = mnObjectVM.details.summary,
                        style = R.style.ListItem_Secondary,
                        maxLines = Integer.MAX_VALUE
                    )
                ).build()
        )
        // The remaining items and the section update need a context
        context?.let { ctx ->
            items.add(makeLiveAddressRI(ctx, mnObjectVM.details.address, mnObjectVM.details.location))
            // Source is bound straight to its LiveData.
            items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                    .icon(Icon.Builder().resource(R.drawable.ic_inbox_black_24dp).build())
                    .primary(getString(R.string.incident_details_source))
                    .secondary(mnObjectVM.details.source).build()
            )
            // The URL row's text and click target come from the same url LiveData.
            items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                    .icon(Icon.Builder().resource(R.drawable.ic_link_black_24dp).build())
                    .primary(getString(R.string.incident_details_url))
                    .secondary(mnObjectVM.details.url)
                    .onClickListener(View.OnClickListener {
                        // The URL value is read when the row is clicked, not when it is built, so
                        // later edits are followed; it may be null if the value was never set.
                        CommonIntents.UrlClickListener(mnObjectVM.details.url.value).onClick(it)
                    })
                    .build()
            )
            // Comments, like the summary, are shown untruncated.
            items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                    .icon(Icon.Builder().resource(R.drawable.ic_annotations_black_24dp).build())
                    .primary(getString(R.string.incident_details_comments))
                    .secondary(
                        TextViewProperties(
                            textFLD = mnObjectVM.details.comments,
                            style = R.style.ListItem_Secondary,
                            maxLines = Integer.MAX_VALUE
                        )
                    ).build()
            )
            // When context is null this is skipped, leaving the returned section with its previous
            // rows, or empty if just built.
            details.update(items)
        }
        // The section is returned even if it was not updated, so the wrapper always has a section
        // for the "details" tag.
        return details
    }

    /**
     * Builds the overview rows; unlike makeDetails, it does not depend on context before updating.
     */
    private fun makeOverview(): RecyclerSection {
        // Reuses any existing "overview" section, as makeDetails does for "details".
        val overview = adapter.getSection("overview") as? RecyclerSection ?: RecyclerSection.Builder(
            adapter,
            R.layout.list_item_text
        )
            .header(
                headerItem = HeaderItem.Builder()
                    .title(getString(R.string.app_common_overview))
                    .icon(R.drawable.ic_edit_white_24dp)
                    .iconOnClickListener(View.OnClickListener { editOverview() })
                    .build(), headerViewType = R.layout.list_section_header_no_cardview
            ).empty(context, R.string.state_default_plural_item_name)
            .footer()
            .build()
        val items = arrayListOf<Any>()
        items.add(
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build())
                .primary(getString(R.string.incident_overview_title))
                .secondary(mnObjectVM.overview.title).build()
        )

        // Date is mapped through toFormattedDateTimeString; a null date stays null instead of
        // throwing.
        items.add(
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_date_range_black_24dp).build())
                .primary(getString(R.string.incident_overview_date))
                .secondary(mnObjectVM.overview.date.map { it?.toFormattedDateTimeString() }).build()
        )

        // The type row's icon is text, the same string as its primary label, not a drawable.
        items.add(
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon.Builder().text(getString(R.string.incident_overview_type)).build())
                .primary(getString(R.string.incident_overview_type))
                .secondary(mnObjectVM.overview.type).build()
        )

        items.add(
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_info_black_24dp).build())
                .primary(getString(R.string.incident_overview_status))
                .secondary(mnObjectVM.overview.status).build()
        )

        items.add(
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_priority_high_black_24dp).build())
                .primary(getString(R.string.incident_overview_importance))
                .secondary(mnObjectVM.overview.importance).build()
        )
        // Tags use a shared read-only row factory, not a TextRI.
        items.add(makeLiveReadOnlyTagsRI(mnObjectVM.overview.tags))
        // Creator is derived from the whole object through a safe-call chain, so a missing object
        // or security block yields null.
        items.add(
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build())
                .primary(getString(R.string.security_created_by))
                .secondary(
                    mnObjectVM.obj.map { it?.security?.creator }
                ).build()
        )
        // Assigned is bound to its overview LiveData like the other fields.
        items.add(
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_worker_24dp).build())
                .primary(getString(R.string.incident_overview_assigned))
                .secondary(mnObjectVM.overview.assigned).build()
        )
        // Only the readers list of the overview permissions is shown.
        items.add(makeLiveReadOnlyPermissionsRI(mnObjectVM.overview.permissions.readers))
        // Replaces the section's rows with this list each time the method runs.
        overview.update(items)
        return overview
    }

    /**
     * Shared by onCreate, for new objects, and the overview header's edit icon; the editor works
     * on the overview LiveData group.
     */
    private fun editOverview() {
        showLiveEmbeddedObjectBottomBar(
            this,
            IncidentOverviewEditBottomBarFragment(),
            mnObjectVM.overview
        )
    }
    //endregion

    //region Accessors/Mutators
    val location: Location
        get() = obj?.location ?: Location()
    //endregion

    override fun createObjectFromMap(map: Map<String, Any>): Incident =
        Incident(map)

    /**
     * For example, a blank title on a new object shows the incident_overview_edit_new string,
     * while a null title on an existing object gives "".
     */
    override val toolbarTitle: LiveData<String> by lazy {
        Transformations.map(mnObjectVM.overview.title) { title ->
            if (title.isNullOrBlank() && newObject) getString(R.string.incident_overview_edit_new)
            else title.orEmpty()
        }
    }
}
