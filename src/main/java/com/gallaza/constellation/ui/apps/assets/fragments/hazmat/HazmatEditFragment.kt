/*
 * Builds an edit screen with one recycler section whose rows bind straight to the hazmat live data
 * of the asset's AssetVM. The five flags are spinner rows over HazmatBool and the four texts are
 * edit-text rows, each handed the matching field of mnObjectVM.hazmat. The view model is fetched
 * from the activity's store under mnObjectID, so it is the instance the asset screen already
 * holds. Each read of orderedRecyclerSections refills the section, and the adapter keeps the same
 * section object across those reads.
 */
package com.gallaza.constellation.ui.apps.assets.fragments.hazmat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatBool
import com.gallaza.constellation.ui.apps.assets.viewmodels.AssetVM
import com.gallaza.constellation.ui.apps.assets.viewmodels.AssetVMFactory
import com.gallaza.constellation.utils.mutableLiveDataOf

/**
 * Edits the hazmat facility information of the asset given by the "id" argument: the flags and
 * texts shown in the hazmat section of [com.gallaza.constellation.ui.apps.assets.fragments.AssetFragment].
 * It shares that screen's AssetVM, so leaving it saves the asset with the changed hazmat keys.
 */
class HazmatEditFragment : MNObjectFragment<Asset>() {

    /**
     * Besides marking this as an edit screen, this value feeds the editable flag passed to
     * AssetVMFactory.
     */
    override val isEditFragment: Boolean
        get() = true
    /**
     * Pull-to-refresh is off, so a refresh cannot reload the asset while it is being edited.
     */
    override val isSwipeRefreshable: Boolean
        get() = false

    // Keyed by mnObjectID on the activity, so this is the AssetVM of the asset screen below.
    override val mnObjectVM: AssetVM by lazy {
        // ViewModelProviders returns the model already stored under mnObjectID, so the factory's
        // empty-map template and editable flag only matter when this fragment creates the model
        // first. The lazy delegate means the first access must happen while the fragment is
        // attached, because activity!! throws when activity is null.
        ViewModelProviders.of(
                activity!!,
                AssetVMFactory(
                        appCompatActivity!!.application,
                        createObjectFromMap(HashMap<String, Any>()),
                        mnObjectID,
                        loadingStatusViewModel.loadingMap,
                        isPermittedToEdit && isEditFragment
                )
        ).get(mnObjectID, AssetVM::class.java)
    }

    /**
     * The title is a fixed string wrapped once in live data and never changes.
     */
    override val toolbarTitle: LiveData<String>? by lazy {
        mutableLiveDataOf(getString(R.string.asset_hazmat_info))
    }

    /**
     * AssetVMFactory takes its template from this method, called with an empty map.
     */
    override fun createObjectFromMap(map: Map<String, Any>) = Asset(map)

    /**
     * Builds a spinner row whose selection is two-way bound to one HazmatBool flag. The flag's
     * value and the picked item are the same live data, so a pick is written into the asset
     * through that binding.
     */
    private fun makeFlagItem(icon: Icon, primary: Int, flag: DataBindingLiveData<HazmatBool?, Asset>): RecyclerItem =
            SpinnerLiveRI.Builder<HazmatBool?>(ViewTypes.SPINNER_LIVE_ITEM)
                    .icon(icon)
                    .primary(getString(primary))
                    // The spinner puts the Empty flag first itself.
                    .items(HazmatBool.values().filter { it != HazmatBool.Empty }, HazmatBool.Empty)
                    .selectedItem(flag)
                    .build()

    // The text bindings hold String?, which EditTextRI binds as a String LiveData.
    @Suppress("UNCHECKED_CAST")
    private fun makeTextItem(icon: Icon, primary: Int, text: DataBindingLiveData<String?, Asset>): RecyclerItem =
            EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                    .icon(icon)
                    .primary(getString(primary))
                    .secondary(text as MutableLiveData<String>)
                    .build()

    /**
     * Returns the single "hazmat" section with its nine rows replaced by rows bound to the current
     * hazmat live data.
     */
    private fun makeHazmatSection(): RecyclerSection {
        // Reuses the section already registered under "hazmat" so a rebuild refreshes it in place.
        val section = adapter.getSection("hazmat") as? RecyclerSection
                ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                        .header(HeaderItem.Builder().title(getString(R.string.asset_hazmat_info)).build(), R.layout.list_section_header)
                        .footer()
                        .build()

        // The first read builds the view model's lazy HazmatLD, and the flag and text bindings
        // below come from it.
        val hazmat = mnObjectVM.hazmat
        // Same rows, icons and order as the hazmat section of the asset screen.
        section.update(listOf(
                makeFlagItem(Icon.Builder().resource(R.drawable.ic_pin_drop_black_24dp).build(), R.string.asset_hazmat_on_site, hazmat.onSite),
                makeFlagItem(Icon.Builder().text(getString(R.string.hazmat_tier_2_icon_text)).build(), R.string.asset_hazmat_tier_2, hazmat.tier2),
                makeFlagItem(Icon.Builder().text(getString(R.string.hazmat_cfats_icon_text)).build(), R.string.asset_hazmat_cfats_facility, hazmat.cfatsFacility),
                makeFlagItem(Icon.Builder().text(getString(R.string.hazmat_ehs_icon_text)).build(), R.string.asset_hazmat_ehs_facility, hazmat.ehsFacility),
                makeFlagItem(Icon.Builder().text(getString(R.string.hazmat_asbestos_icon_text)).build(), R.string.asset_hazmat_asbestos, hazmat.asbestos),
                makeTextItem(Icon.Builder().text(getString(R.string.hazmat_asbestos_icon_text)).build(), R.string.asset_hazmat_asbestos_details, hazmat.asbestosDetails),
                makeTextItem(Icon.Builder().text(getString(R.string.hazmat_msds_icon_text)).build(), R.string.asset_hazmat_msds_location, hazmat.msdsLocation),
                makeTextItem(Icon.Builder().resource(R.drawable.ic_hazmat_symbol_black_24dp).build(), R.string.asset_hazmat_details, hazmat.details),
                makeTextItem(Icon.Builder().resource(R.drawable.ic_warning_black_24dp).build(), R.string.asset_hazmat_public_hazards, hazmat.publicHazards)
        ))
        // The same object that getSection found is returned, so the adapter keeps a single section
        // under "hazmat".
        return section
    }

    /**
     * A new map and a fresh update run on every read. The "hazmat" key must match the name looked
     * up in makeHazmatSection, or a new section would be built each time.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = linkedMapOf("hazmat" to makeHazmatSection())
}
