/*
 * Shows one asset as a scrolling list of tagged recycler sections and writes a search string for
 * it back to the local database when the screen is destroyed. The lazily created view model holds
 * the asset's overview, details, hazmat, documents and annotations as observable data, and each
 * section builder reads from it. deferredOrderedRecyclerSections starts one async builder per tag.
 * Each builder reuses the adapter's section under that tag if there is one, otherwise builds it,
 * then fills it with rows. onCreate opens the overview editor for new objects and adds a shared
 * file once, and onDestroy runs addressSearch.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.perf.metrics.AddTrace
import com.google.gson.Gson
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSectionTagWrapper
import com.gallaza.constellation.factories.makeLiveAddressRI
import com.gallaza.constellation.factories.makeLiveAnnotationsSection
import com.gallaza.constellation.factories.makeLiveDocumentsList
import com.gallaza.constellation.factories.makeLiveDynamicRecyclerItems
import com.gallaza.constellation.factories.makeLiveLocation
import com.gallaza.constellation.factories.makeLiveReadOnlyPermissionsRI
import com.gallaza.constellation.factories.makeLiveReadOnlyTagsRI
import com.gallaza.constellation.factories.showLiveEmbeddedObjectBottomBar
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.viewmodels.AssetVM
import com.gallaza.constellation.ui.apps.assets.viewmodels.AssetVMFactory
import com.gallaza.constellation.ui.other.documents.viewmodels.AddAttachmentVM
import com.gallaza.constellation.utils.PreferenceUtils
import dev.percula.ktx.map
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

/**
 * Declared open, so it can be subclassed; the sections, the editors and the analytics event below
 * all refer to AssetFragment by name rather than through the runtime class.
 */
open class AssetFragment : MNObjectFragment<Asset>() {

    //*************************************************************************************************
    // region Liveness

    @AddTrace(name = "MNObjectFragment_mnObjectVM")
    override val mnObjectVM: AssetVM by lazy {
        // Scoped to the activity and keyed by mnObjectID, so fragments in the same activity
        // showing the same id get one shared instance. The factory arguments only take effect when
        // that instance is first created: an Asset built from an empty map, the loading map, and
        // an edit flag fixed at that moment as isPermittedToEdit && isEditFragment. activity!!
        // throws if this is first read before the fragment is attached.
        ViewModelProviders.of(
                activity!!,
                AssetVMFactory(
                        appCompatActivity!!.application,
                        createObjectFromMap(HashMap<String, HashMap<String, Any>>()),
                        mnObjectID,
                        loadingStatusViewModel.loadingMap,
                        isPermittedToEdit && isEditFragment
                )
        ).get(mnObjectID, AssetVM::class.java)
    }

    /**
     * Navigation arguments for this screen; onCreate reads shareUri from them.
     */
    val args: AssetFragmentArgs by navArgs()

    /**
     * Built once, on first access, by invoking AssetFragmentToolbarTitle with this fragment.
     */
    override val toolbarTitle: LiveData<String>? by lazy {
        AssetFragmentToolbarTitle(this)()
    }

    // cancelling a new asset does not navigate up
    override val navigateUpOnNewObjectCancel: Boolean
        get() = false

    // endregion
    //*************************************************************************************************


    //*************************************************************************************************
    // region LifecycleOwner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A brand-new object opens the overview editor straight away, so its name and address are
        // filled in first. Reading mnObjectVM here forces the lazy view model to be created.
        if (newObject) {
            editOverview()
        }

        // add a share intent file if it is not null, once: a recreated screen has it already
        if (savedInstanceState == null) args.shareUri?.apply {
            // Inside apply, this is the shared URI. The object's text form is passed, or an empty
            // string while obj has no value yet, with the "documents" field and the assets
            // collection as the target.
            addAttachmentVM.addAttachmentFromShareIntent(
                AddAttachmentVM.AttachmentInfo(
                    mnObjectID,
                    MongoCollection.assets,
                    mnObjectVM.obj.value?.toString() ?: "",
                    "documents",
                    true
                ),
                this
            )
        }
    }

    /**
     * addressSearch runs after the base teardown on every destroy, including ones caused by a
     * configuration change. Its own try blocks catch its errors, so none of them escape onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        addressSearch()
    }

    override fun onResume() {
        super.onResume()

        // Log screen
        var bundle = Bundle();
        // Screen name and class both come from the AssetFragment class literal, so a subclass
        // still logs as "AssetFragment".
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, AssetFragment::class.java.simpleName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, AssetFragment::class.java.simpleName)
        FirebaseAnalytics.getInstance(requireContext()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    // endregion
    //*************************************************************************************************


    //*************************************************************************************************
    // region Actions

    override fun createObjectFromMap(map: Map<String, Any>) = Asset(map)


    /**
     * Builds the "searchable_text" of the stored object from the overview's name and address
     * parts and saves the object back to the local database.
     */
    private fun addressSearch() {
        // The outer try covers reading the snapshot, building the request and saving it. If the
        // inner block fails (no overview, no name or address key, or an address that is not a JSON
        // object), the snapshot is still saved, only without a new searchable_text.
        try {
            val mObjOldSnapshot = dataMediator.database.getObject(mnObjectID)
            var mDatabaseUpsertRequest : DatabaseUpsertRequest? = null
            try {
                // The overview is serialised with Gson and parsed again so JSONObject can index
                // it. With no overview, Gson yields "null", which JSONObject rejects, so control
                // goes to the inner catch.
                val obj = JSONObject(Gson().toJson(mObjOldSnapshot?.get("overview")))
                val name = obj["name"].toString()
                val addr = obj["address"].toString()
                // The address is reparsed from its string form so that its keys can be walked.
                val address = JSONObject(addr)
                val builder = StringBuilder()
                // Keys are visited in the order JSONObject.keys() returns them, and that sets the
                // order of the output. A key is matched by substring, but its value is read under
                // the exact field name. Example: name "Plant" and address {"address1":"1
                // Main","city":"Springfield","zip":"12345"} give "Plant  1 Main Springfield
                // 12345". The double space comes from the separator plus the builder's leading
                // space. Keys matching none of the seven names are skipped.
                val iterator: Iterator<String> = address.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    if (key.contains("address1")) {
                        val value = address["address1"]
                        builder.append(" ").append(value)
                    } else if (key.contains("address2")) {
                        val value = address["address2"]
                        builder.append(" ").append(value)
                    } else if (key.contains("city")) {
                        val value = address["city"]
                        builder.append(" ").append(value)
                    } else if (key.contains("county")) {
                        val value = address["county"]
                        builder.append(" ").append(value)
                    } else if (key.contains("state")) {
                        val value = address["state"]
                        builder.append(" ").append(value)
                    } else if (key.contains("zip")) {
                        val value = address["zip"]
                        builder.append(" ").append(value)
                    } else if (key.contains("country")) {
                        val value = address["country"]
                        builder.append(" ").append(value)
                    }
                }
                // Feed into search index from overview.
                mObjOldSnapshot?.put("searchable_text", name + " " + builder.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Create request for upsert
            mObjOldSnapshot?.let { obj ->
                mDatabaseUpsertRequest = DatabaseUpsertRequest.fromRawJson(obj)
            }
            // A request is only made when a snapshot was found. The save goes through the
            // DataMediator singleton's database, while the read above used the dataMediator
            // property.
            mDatabaseUpsertRequest?.apply {
                // Save
                DataMediator.getInstance().database.saveObject(this)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // endregion
    //*************************************************************************************************


    //*************************************************************************************************
    //region Interface Functions

    override val deferredOrderedRecyclerSections: List<Deferred<RecyclerSectionTagWrapper>>
        get() {
            // A new list of ten Deferreds is built on each access, each starting its builder
            // concurrently on scope. List order is display order. The tag strings match the
            // adapter.getSection keys the builders use to find existing sections, so renaming one
            // means changing both places. The hazmat builders return null when the asset has no
            // hazmat data.
            val mOutlist = ArrayList<Deferred<RecyclerSectionTagWrapper>>()
            mOutlist.add(scope.async { RecyclerSectionTagWrapper("overview", makeOverview()) })
            mOutlist.add(scope.async { RecyclerSectionTagWrapper("location", makeLiveLocation(this@AssetFragment, mnObjectVM.overview.address, mnObjectVM.overview.location, adapter)) })
            mOutlist.add(scope.async { RecyclerSectionTagWrapper("details", makeDetails()) })
            mOutlist.add(scope.async { RecyclerSectionTagWrapper("linked_objects", makeLinkedObjectsSection()) })
            mOutlist.add(scope.async { RecyclerSectionTagWrapper("contacts", makeContactsSection()) })
            mOutlist.add(scope.async { RecyclerSectionTagWrapper("employment", makeEmploymentSection()) })
            // The documents list is bound to the assets collection and to the same addAttachmentVM
            // that onCreate uses for shared files.
            mOutlist.add(scope.async { RecyclerSectionTagWrapper("documents", makeLiveDocumentsList(this@AssetFragment, mnObjectVM.obj, mnObjectVM.documents, adapter, addAttachmentVM,
                    MongoCollection.assets)) })
            mOutlist.add(scope.async { RecyclerSectionTagWrapper("annotations", makeLiveAnnotationsSection(adapter, this@AssetFragment, mnObjectVM.annotations,"annotations")) })
            mOutlist.add(scope.async { RecyclerSectionTagWrapper("hazmat", makeHazmat()) })
            mOutlist.add(scope.async { RecyclerSectionTagWrapper("hazmat_items", makeHazmatItemSection()) })
            return mOutlist
        }


    /**
     * Opens the overview editor bound to the view model's overview, so edits show up in the rows
     * observing it. Used from onCreate and from the overview header icon.
     */
    private fun editOverview() {
        showLiveEmbeddedObjectBottomBar(this@AssetFragment, AssetOverviewEditBottomBarFragment(), mnObjectVM.overview)
    }


    private fun makeOverview(): RecyclerSection {
        // An existing "overview" section is reused so a rebuild does not add a second copy.
        // Otherwise a new one is built with a header whose edit icon calls editOverview.
        val section = (adapter.getSection("overview") as? RecyclerSection) ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
                .header(
                        HeaderItem.Builder()
                                .title(getString(R.string.app_common_overview))
                                .icon(R.drawable.ic_edit_white_24dp)
                                .iconOnClickListener { editOverview() }
                                .build(),
                        R.layout.list_section_header_no_cardview
                )
                .empty(context, R.string.state_default_plural_item_name)
                .footer()
                .build()

        // Static rows, in display order: name, an optional PCII id, then address, tags and
        // readers.
        val items = ArrayList<Any>()

        //properties
        items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build())
                        .primary(getString(R.string.asset_overview_name))
                        .secondary(mnObjectVM.overview.name)
                        .build()
        )
        // The PCII row needs both the user preference and an entry for this object's id in the
        // asset's lookup. It also renames the toolbar to the name plus that id, for example
        // "Plant" and "P-7" give "Plant P-7".
        if (PreferenceUtils.getPciiUser(context)) {
            val mAsset = mnObjectVM.obj.value
            val mPciiLookup = mAsset?.security?.pcii?.idLookup
            if (mPciiLookup != null && mPciiLookup.keys.contains(mnObjectID)) {
                toolbar?.title = mnObjectVM.overview.name.value + " " + mPciiLookup[mnObjectID]
                items.add(
                        TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                                .icon(Icon.Builder().resource(R.drawable.ic_security_black_24dp).build())
                                .primary(getString(R.string.pcii_id))
                                .secondary(mPciiLookup[mnObjectID])
                                .build()
                )
            }
        }
        // With no context, only the name and PCII rows are built, and they are never pushed to the
        // section.
        context?.let { context ->
            items.add(makeLiveAddressRI(context, mnObjectVM.overview.address, mnObjectVM.overview.location))
            items.add(makeLiveReadOnlyTagsRI(mnObjectVM.overview.tags))
            items.add(makeLiveReadOnlyPermissionsRI(mnObjectVM.overview.permissions.readers))
            // The static rows are shown at once. Each later emission of template data replaces the
            // section's contents with the static rows followed by the dynamic ones. The observer
            // is bound to this fragment's lifecycle.
            section.update(items)
            makeLiveDynamicRecyclerItems(mnObjectVM.overview.overviewTemplateData, context).observe(this@AssetFragment, Observer { section.update(items + it) })
        }

        return section
    }


    /**
     * The details section shows only the template-driven rows. Its header icon opens the details
     * editor bound to mnObjectVM.details.
     */
    private fun makeDetails(): RecyclerSection {
        val section = (adapter.getSection("details") as? RecyclerSection) ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
                .header(
                        HeaderItem.Builder()
                                .title(getString(R.string.app_common_details))
                                .icon(R.drawable.ic_edit_white_24dp)
                                .iconOnClickListener { showLiveEmbeddedObjectBottomBar(this@AssetFragment, AssetDetailsEditBottomBarFragment(), mnObjectVM.details) }
                                .build(),
                        R.layout.list_section_header_cardview
                )
                .empty(context, R.string.state_default_plural_item_name)
                .footer()
                .build()

        // Every emission replaces the whole section with the latest dynamic rows.
        makeLiveDynamicRecyclerItems(mnObjectVM.details.detailTemplateData, context).observe(this@AssetFragment, Observer { section.update(it) })

        return section
    }


    /**
     * The work is handed to AssetFragmentMakeContactsSection along with the coroutineScope, so any
     * children it starts finish before this returns.
     */
    private suspend fun makeContactsSection(): RecyclerSection? = coroutineScope {
        AssetFragmentMakeContactsSection(this@AssetFragment)(this)
    }


    /**
     * No hazmat data on obj means no section. Otherwise the builder runs inside a coroutineScope,
     * which waits for its children.
     */
    private suspend fun makeHazmatItemSection(): RecyclerSection? {
        obj?.hazmat ?: return null
        return coroutineScope {
            HazmatItemSection(this@AssetFragment)()
        }
    }


    /**
     * Same hazmat check as the item section. The header icon leaves this screen for the hazmat
     * editor, passing only the object id, instead of opening a bottom bar.
     */
    private fun makeHazmat(): RecyclerSection? {
        obj?.hazmat ?: return null

        val section = (adapter.getSection("hazmat") as? RecyclerSection) ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
                .header(
                        HeaderItem.Builder()
                                .title(getString(R.string.asset_hazmat_info))
                                .icon(R.drawable.ic_edit_white_24dp)
                                .iconOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        findNavController().navigate(AssetFragmentDirections.actionAssetFragmentToHazmatEditFragment(mnObjectID))
                                    }
                                })
                                .build(),
                        R.layout.list_section_header_cardview
                )
                .empty(context, R.string.state_default_plural_item_name)
                .footer()
                .build()

        // Eight fixed rows. The first four turn their view model values into text with a LiveData
        // map and toString. The asbestos details row reuses the asbestos icon text.
        val items = ArrayList<Any>()
        items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_pin_drop_black_24dp).build())
                        .primary(getString(R.string.asset_hazmat_on_site))
                        .secondary(mnObjectVM.hazmat.onSite.map { it.toString() })
                        .build()
        )
        items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().text(getString(R.string.hazmat_tier_2_icon_text)).build())
                        .primary(getString(R.string.asset_hazmat_tier_2))
                        .secondary(mnObjectVM.hazmat.tier2.map { it.toString() })
                        .build()
        )
        items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().text(getString(R.string.hazmat_cfats_icon_text)).build())
                        .primary(getString(R.string.asset_hazmat_cfats_facility))
                        .secondary(mnObjectVM.hazmat.cfatsFacility.map { it.toString() })
                        .build()
        )
        items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().text(getString(R.string.hazmat_ehs_icon_text)).build())
                        .primary(getString(R.string.asset_hazmat_ehs_facility))
                        .secondary(mnObjectVM.hazmat.ehsFacility.map { it.toString() })
                        .build()
        )
        items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().text(getString(R.string.hazmat_asbestos_icon_text)).build())
                        .primary(getString(R.string.asset_hazmat_asbestos))
                        .secondary(mnObjectVM.hazmat.asbestos.map { it.toString() })
                        .build()
        )
        items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().text(getString(R.string.hazmat_asbestos_icon_text)).build())
                        .primary(getString(R.string.asset_hazmat_asbestos_details))
                        .secondary(mnObjectVM.hazmat.asbestosDetails)
                        .build()
        )
        items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().text(getString(R.string.hazmat_msds_icon_text)).build())
                        .primary(getString(R.string.asset_hazmat_msds_location))
                        .secondary(mnObjectVM.hazmat.msdsLocation)
                        .build()
        )
        items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_hazmat_symbol_black_24dp).build())
                        .primary(getString(R.string.asset_hazmat_details))
                        .secondary(mnObjectVM.hazmat.details)
                        .build()
        )
        items.add(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_warning_black_24dp).build())
                        .primary(getString(R.string.asset_hazmat_public_hazards))
                        .secondary(mnObjectVM.hazmat.publicHazards)
                        .build()
        )

        // The rows are pushed once. No template data is observed here, so the LiveData bound to
        // each row carries any later value changes.
        section.update(items)
        return section
    }

    // endregion
    //*************************************************************************************************


}
