/*
 * Builds a read-only overview of one assessment as a stack of recycler sections: assessment
 * details, asset details, location, annotations, linked objects and documents. The view model is
 * created lazily and stored in the activity's ViewModelProvider under the object id, so fragments
 * showing the same id share one instance. deferredOrderedRecyclerSections starts one coroutine per
 * section, and each result is wrapped with a string tag. The tags "assessment" and "asset" are the
 * same strings the two builders pass to adapter.getSection, which lets a rebuild reuse an existing
 * section. Edit controls are gated by isEditable, and the lock menu item is refreshed whenever the
 * object loads.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map

import com.google.android.material.snackbar.Snackbar
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSectionTagWrapper
import com.gallaza.constellation.factories.makeLiveAddressRI
import com.gallaza.constellation.factories.makeLiveAnnotationsSection
import com.gallaza.constellation.factories.makeLiveDateRI
import com.gallaza.constellation.factories.makeLiveDocumentsList
import com.gallaza.constellation.factories.makeLiveDynamicRecyclerItems
import com.gallaza.constellation.factories.makeLiveLocation
import com.gallaza.constellation.factories.makeLiveReadOnlyTagsRI
import com.gallaza.constellation.factories.showLiveEmbeddedObjectBottomBar
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.viewmodels.AssessmentVM
import com.gallaza.constellation.ui.apps.assessments.viewmodels.AssessmentVMFactory
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.PreferenceUtils

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Every row reads from LiveData on mnObjectVM, so rows update as the view model changes; the
 * fragment itself mostly wires sections and menu state.
 */
class AssessmentOverviewFragment : MNObjectFragment<Assessment>() {

    companion object {

        private val TAG = AssessmentOverviewFragment::class.java.simpleName

        /**
         * The vararg flags arrive as an IntArray and are stored under "flag_key", which is an
         * empty array when no flags are passed; id and title go under "id" and "title".
         */
        fun newInstance(
            id: String,
            title: String,
            vararg flags: Int
        ): AssessmentOverviewFragment {

            return AssessmentOverviewFragment().apply {

                arguments = Bundle().also {
                    it.putString("id", id)
                    it.putIntArray("flag_key", flags)
                    it.putString("title", title)
                }
            }
        }
    }

    /**
     * Constant false, so isEditFragment always reports an overview rather than an edit screen.
     */
    private val editFragmentFlag = false

    /**
     * Must first be read while the fragment is attached: both activity!! and application!! throw
     * otherwise. The factory is seeded with an Assessment built from an empty map, and
     * get(mnObjectID, ...) keys the instance so that different assessment ids get separate view
     * models.
     */
    override val mnObjectVM by lazy {
        val application = appCompatActivity?.application!!

        val factory = AssessmentVMFactory(
            application,
            createObjectFromMap(hashMapOf()),
            mnObjectID,
            loadingStatusViewModel.loadingMap
        )

        ViewModelProvider(activity!!, factory).get(mnObjectID, AssessmentVM::class.java)
    }

    /**
     * Evaluated once, on first access; if obj is still null at that moment, the fresh Location()
     * is kept even after the object loads.
     */
    val location by lazy { obj?.location ?: Location() }

    override val isEditFragment get() = editFragmentFlag

    /**
     * Before load, permission alone decides. After load, it needs permission and isLocked exactly
     * false, so a permitted user with isLocked null gets false.
     */
    private fun isEditable() = when {
        obj == null -> isPermittedToEdit
        isPermittedToEdit && obj?.isLocked == false -> true
        else -> false
    }

    /**
     * Reuses the section already registered as "assessment" or builds one whose header pencil icon
     * opens the edit bottom bar. In both cases apply replaces its rows. The header's enabled state
     * is computed only when the section is first built.
     */
    private fun makeAssessmentInformation() = (adapter.getSection("assessment") as? RecyclerSection
        ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
            .header(
                HeaderItem.Builder()
                    .title(getString(R.string.assessment_overview_assessment_information))
                    .icon(R.drawable.ic_edit_white_24dp)
                    .iconOnClickListener(View.OnClickListener {
                        // The bottom bar is bound to assessmentInfo, the same LiveData holder the
                        // rows below read, so edits made there show up in these rows.
                        showLiveEmbeddedObjectBottomBar(
                            this,
                            AssessmentOverviewEditBottomBarFragment(),
                            mnObjectVM.assessmentInfo
                        )
                    }).enabled(isEditable())
                    .disabledMessage(R.string.assessment_locked_message)
                    .build(), R.layout.list_section_header_cardview
            )
            .empty(context, R.string.state_default_plural_item_name)
            .footer()
            .build()
            ).apply {
                // Row order here is display order. The owner row falls back to "" when the object
                // or its security is missing, and the created date is derived from obj rather than
                // assessmentInfo. The permissions count is read once from the asset copy's current
                // value when this list is built; it is not observed.
                update(mutableListOf<RecyclerItem>(
                    TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(
                            Icon(
                                text = getString(R.string.assessment_overview_name),
                                make = true
                            )
                        )
                        .primary(getString(R.string.assessment_overview_name))
                        .secondary(mnObjectVM.assessmentInfo.name)
                        .build(),
                    makeLiveDateRI(
                        TextViewProperties(primary = StringFormatRes(R.string.assessment_overview_start_date)),
                        mnObjectVM.assessmentInfo.startDate,
                        DateFormat.DateYearFirst
                    ),
                    makeLiveDateRI(
                        TextViewProperties(primary = StringFormatRes(R.string.assessment_overview_end_date)),
                        mnObjectVM.assessmentInfo.endDate,
                        DateFormat.DateYearFirst
                    ),
                    TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_bookmark_black_24dp).build())
                        .primary(getString(R.string.assessment_overview_status))
                        .secondary(mnObjectVM.assessmentInfo.status)
                        .build(),
                    TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build())
                        .primary(getString(R.string.assessment_overview_owner))
                        .secondary(mnObjectVM.obj.map { it?.security?.creator ?: "" })
                        .build(),
                    TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_worker_24dp).build())
                        .primary(getString(R.string.incident_overview_assigned))
                        .secondary(mnObjectVM.assessmentInfo.assignedTo)
                        .build(),
                    makeLiveDateRI(
                        TextViewProperties(primary = StringFormatRes(R.string.assessment_overview_created)),
                        Transformations.map(mnObjectVM.obj) { it?.security?.createdDate },
                        DateFormat.DateYearFirst,
                        Icon(R.drawable.ic_date_24dp)
                    ),
                    makeLiveReadOnlyTagsRI(mnObjectVM.assessmentInfo.tags),
                    TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_security_black_24dp).build())
                        .primary(getString(R.string.permissions))
                        .secondary("${mnObjectVM.assetCopy.syncedObjectLD?.value?.security?.readers?.size} Users/Groups/Tenants")

                        .build()
                ))
            }

    /**
     * Same reuse-by-tag pattern with the "asset" key, but the header has no card and no edit icon.
     */
    private fun makeAssetInformation() =
        (adapter.getSection("asset") as? RecyclerSection
            ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
                .header(
                    HeaderItem.Builder()
                        .title(getString(R.string.assessment_overview_asset_information))
                        .build(), R.layout.list_section_header_no_cardview)
                .empty(context, R.string.state_default_plural_item_name)
                .footer()
                .build()
                ).apply {
                // The asset name row is always first; the PCII row, when added, comes second.
                val items = mutableListOf<RecyclerItem>(
                    TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build())
                        .primary(getString(R.string.asset_overview_name))
                        .secondary(mnObjectVM.assetCopy.overview.name)
                        .build()
                ).apply {
                    // Only runs for users flagged as PCII in preferences. If the asset id is a key
                    // in the synced copy's idLookup, the toolbar title becomes "<asset name> <PCII
                    // id> - <template name>", for example "Dam P12 - Survey", and a PCII ID row is
                    // added.
                    if (PreferenceUtils.getPciiUser(context)) {
                        val idLookup = mnObjectVM.assetCopy.syncedObjectLD?.value?.security?.pcii?.idLookup
                        val assetID = obj?.asset?.id
                        // Comparing with true covers a null idLookup, which skips the branch
                        // instead of throwing.
                        if (idLookup?.keys?.contains(assetID) == true) {
                            toolbar?.title =
                                "${obj?.asset?.overview?.name} ${idLookup[assetID]} - ${obj?.templateName}"
                            add(
                                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                                    .icon(Icon.Builder().resource(R.drawable.ic_security_black_24dp).build())
                                    .primary(getString(R.string.pcii_id))
                                    .secondary(idLookup[assetID])
                                    .build()
                            )
                        }
                    }
                }

                // With no context (detached fragment), nothing below runs, so update is never
                // called and a reused section keeps its previous rows.
                context?.also { context ->

                    items.add(makeLiveAddressRI(context,
                        mnObjectVM.assetCopy.address,
                        mnObjectVM.assetCopy.location))

                    // Shows the full name of the first contact entry; an empty or null contact
                    // list leaves the secondary text null.
                    items.add(
                        TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                            .icon(Icon.Builder().resource(R.drawable.ic_contacts_black_24dp).build())
                            .primary(getString(R.string.contact_primary))
                            .secondary(
                                mnObjectVM.assetCopy.contacts.map { contacts ->

                                    val contact = contacts?.firstOrNull()?.value

                                    contact?.getFullName(this@AssessmentOverviewFragment.context)
                                }
                            )
                            .build()
                    )

                    // The template rows follow the fixed rows; each emission replaces its own
                    // earlier rows.
                    update(items)
                    // Each observer overwrites only its own list and then pushes items +
                    // overviewItems + detailItems. If overview emits 3 rows and detail later emits
                    // 2, the section shows the fixed rows plus 3, then the fixed rows plus 3 plus
                    // 2, whatever the order of emissions. Null emissions are ignored and null
                    // entries are filtered out.
                    var overviewItems = listOf<RecyclerItem>()
                    var detailItems = listOf<RecyclerItem>()

                    // Observing with the fragment as LifecycleOwner stops delivery once the
                    // fragment is destroyed.
                    makeLiveDynamicRecyclerItems(
                        mnObjectVM.assetCopy.overview.overviewTemplateData,
                        context
                    )
                        .observe(this@AssessmentOverviewFragment) { dynamicList ->

                            dynamicList?.filterNotNull()?.let { overviewItems = it; update(items + overviewItems + detailItems) }
                        }

                    makeLiveDynamicRecyclerItems(
                        mnObjectVM.assetCopy.details.detailTemplateData,
                        context
                    )
                        .observe(this@AssessmentOverviewFragment) { dynamicList ->

                            dynamicList?.filterNotNull()?.let { detailItems = it; update(items + overviewItems + detailItems) }
                        }
                }
            }

    /**
     * Being a getter, every read builds a new list and launches new coroutines in scope. The
     * Deferreds stay in a fixed order: assessment, asset, location, annotations, linked_objects,
     * documents.
     */
    override val deferredOrderedRecyclerSections
        get() = mutableListOf<Deferred<RecyclerSectionTagWrapper>>().apply {

            add(scope.async { RecyclerSectionTagWrapper("assessment", makeAssessmentInformation()) })

            add(
                scope.async {
                    RecyclerSectionTagWrapper("asset", makeAssetInformation())
                }
            )

            // Location
            add(
                scope.async {
                    // The location factory may return null; the safe call then skips the edit
                    // gating, and the wrapper holds null.
                    RecyclerSectionTagWrapper(
                        "location",
                        makeLiveLocation(
                            this@AssessmentOverviewFragment,
                            mnObjectVM.assetCopy.address,
                            mnObjectVM.assetCopy.location,
                            adapter
                        )?.apply {
                            // Header gating is applied after construction here, because the
                            // factory does not take isEditable; the locked message explains why it
                            // is disabled.
                            headerItem?.enabled?.set(isEditable())
                            headerItem?.setDisabledMessage(R.string.assessment_locked_message)
                        }
                    )
                }
            )

            // Annotations
            add(
                scope.async {
                    // The same "annotations" string is both the wrapper tag and the key handed to
                    // the factory.
                    RecyclerSectionTagWrapper(
                        "annotations",
                        makeLiveAnnotationsSection(
                            adapter,
                            this@AssessmentOverviewFragment,
                            mnObjectVM.annotations,
                            "annotations"
                        )
                    )
                }
            )

            // Linked objects
            add(scope.async { RecyclerSectionTagWrapper("linked_objects", makeLinkedObjectsSection()) })

            // Documents
            add(
                scope.async {
                    // Documents are tied to the assessments collection and use the same post-build
                    // edit gating as the location section.
                    RecyclerSectionTagWrapper(
                        "documents",
                        makeLiveDocumentsList(
                            this@AssessmentOverviewFragment,
                            mnObjectVM.obj,
                            mnObjectVM.documents,
                            adapter,
                            addAttachmentVM,
                            MongoCollection.assessments
                        )
                            ?.apply {
                                headerItem?.enabled?.set(isEditable())
                                headerItem?.setDisabledMessage(R.string.assessment_locked_message)
                            }
                    )
                }
            )
        }

    /**
     * Visible only when isLocked is exactly true, so the item stays hidden before load or when the
     * flag is null; nothing happens if the menu does not exist yet.
     */
    private fun updateSubmitLocked() {
        optionsMenu?.findItem(R.id.menu_locked)?.isVisible = obj?.isLocked == true
    }

    /**
     * Inflation comes first so that findItem in updateSubmitLocked can find menu_locked.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.locked, menu)

        super.onCreateOptionsMenu(menu, inflater)

        updateSubmitLocked()
    }

    /**
     * Tapping the lock explains why editing is off and consumes the event; with no view, no
     * snackbar is shown but it still returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.menu_locked -> {
            view?.let {
                Snackbar.make(it, getString(R.string.assessment_locked_message), Snackbar.LENGTH_LONG).show()
            }

            true
        }
        else -> super.onOptionsItemSelected(item)

    }

    /**
     * Also used with an empty map to give the view model factory its initial object.
     */
    override fun createObjectFromMap(map: Map<String, Any>) = Assessment(map)

    /**
     * Invalidating makes the activity rebuild the menu, which runs onCreateOptionsMenu again so
     * lock visibility matches the newly loaded object.
     */
    override fun onObjectLoaded(obj: Assessment?) {
        activity?.invalidateOptionsMenu()
        super.onObjectLoaded(obj)
    }

    /**
     * This screen shows no floating action button.
     */
    override fun hasFAB() = false
}
