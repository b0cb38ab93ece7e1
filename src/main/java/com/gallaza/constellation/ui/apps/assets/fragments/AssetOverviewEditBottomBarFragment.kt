/*
 * Builds the editing form for an asset overview inside an embedded bottom bar, with an overview
 * section, a tag section and a permissions section in that order. The rows read and write the live
 * data fields held by vm.ld, so edits land on that shared asset state. The overview section joins
 * fixed name and address rows with template rows that arrive later through an observer. On
 * dismiss, a non-blank name calls save. A blank name presses back on the target fragment's
 * activity instead.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import android.content.DialogInterface
import android.text.InputType
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.EmbeddedObjectBottomBarFragment
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.factories.makeLiveDynamicEditRecyclerItems
import com.gallaza.constellation.factories.makeLiveExpandableAddressRI
import com.gallaza.constellation.factories.makeLiveTagSection
import com.gallaza.constellation.factories.makePermissionsSection
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.apps.assets.livedata.AssetOverviewLD
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.AssetOverview
import com.gallaza.constellation.utils.makeLivePlacePickerOnClickListener
import com.gallaza.constellation.utils.mutableLiveDataOf

import java.util.LinkedHashMap

class AssetOverviewEditBottomBarFragment : EmbeddedObjectBottomBarFragment<AssetOverview, AssetOverviewLD<Asset>>() {

    /**
     * Created on first access and scoped to this fragment. The non-null assertion throws if the
     * fragment has no activity, so this should only be read while attached. Only the permissions
     * section uses it.
     */
    val userSettingsVM : UserSettingsViewModel by lazy {
        UserSettingsVMFactory(activity?.application!!, LoadingLiveData())
            .let { vmf ->
                ViewModelProviders.of(this, vmf).get(UserSettingsViewModel::class.java)
            }
    }

    /**
     * Reuses the adapter's existing overview section when there is one, so the context check only
     * matters when building a new section; without a context it returns null. Each call replaces
     * the section's rows with the name and address rows and registers another observer for
     * template rows.
     */
    private fun makeOverview() : RecyclerSection? {
        return (adapter.getSection("overview") as? RecyclerSection
            ?:
            RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                .header(HeaderItem.Builder().title(getString(R.string.app_common_overview)).build(), R.layout.list_section_header_no_cardview)
                .empty(context ?: return null, R.string.state_default_plural_item_name)
                .footer()
                .build()
            ).also { overview ->
                val staticItems = mutableListOf<RecyclerItem>().apply {
                    // This is the name row. It is required, limited to 255 characters and focused
                    // first. Its search icon opens a place picker that writes back the address,
                    // location and name.
                    add(
                        EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                            .icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build())
                            .rightIcon(Icon.Builder().resource(R.drawable.ic_search_white_24dp)
                                .tint(R.color.colorAccent)
                                .listener(View.OnClickListener { view ->
                                    // The place picker is created on each click so it uses the current target fragment
                                    makeLivePlacePickerOnClickListener(
                                        targetFragment ?: this@AssetOverviewEditBottomBarFragment,
                                        vm.ld.address, vm.ld.location, vm.ld.name).onClick(view)
                                })
                                .build())
                            .primary(getString(R.string.asset_overview_name))
                            .secondary(vm.ld.name)
                            .inputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                            .errorMessage(getString(R.string.warning_required))
                            .required(true)
                            .requestFocus()
                            .maxLength(255)
                            .build()
                    )
                    // The address rows follow the name row and use the same address and location
                    // live data that the picker fills.
                    addAll(makeLiveExpandableAddressRI(
                        targetFragment ?: this@AssetOverviewEditBottomBarFragment,
                        vm.ld.address, vm.ld.location))
                }.also { items ->
                    overview.update(items)
                }
                // Dynamic template items replace the previous ones as they arrive, after the name and
                // address rows, and the section is expanded each time a non-null list is produced.
                makeLiveDynamicEditRecyclerItems(vm.ld.overviewTemplateData, context)
                    .observe(this@AssetOverviewEditBottomBarFragment, Observer { issueItems ->
                        issueItems?.filterNotNull()?.let { secondItems ->
                            overview.update(staticItems + secondItems)
                            expand()
                        }
                    })
            }
    }

    /**
     * Returns null when there is no context or resources. Reading userSettingsVM here creates that
     * view model if it does not exist yet.
     */
    private fun makePermissionSection(): RecyclerSection? { return makePermissionsSection(
        context ?: return null,
        context?.resources ?: return null,
        DataMediator(App.app),
        this,
        userSettingsVM,
        adapter,
        ld = vm.ld.permissions,
        addLastUsedPermission = false,
        setDefaultPermission = false) }

    /**
     * A new map is built on each read, so every access creates its sections anew. If the overview
     * is null, the map stays empty. If the context is missing for the tag section, return@let
     * leaves the lambda, and only the overview entry remains.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = linkedMapOf<String, RecyclerSection>()
            .also { sections ->
                makeOverview()?.let { overviewSection ->
                    sections["overview"] = overviewSection
                    sections["tag"] = makeLiveTagSection(
                        context ?: return@let,
                        this@AssetOverviewEditBottomBarFragment,
                        adapter,
                        tags = vm.ld.tags,
                        autoComplete = vm.ld.tagDropDowns)
                    // Permissions are added last, which keeps the order overview, tag,
                    // set_security.
                    makePermissionSection()?.let { permissionSection ->
                        sections["set_security"] =
                            permissionSection
                    }
                }
            }

    // Saves when the asset has a name, otherwise leaves the screen
    override fun onDismiss(dialog: DialogInterface) {
        (vm.ld.value?.name.takeIf { !it.isNullOrBlank() })?.let {
            // save returns Unit, which is non-null, so the elvis branch only runs when the name is
            // null or blank.
            save()
        } ?: targetFragment?.activity?.onBackPressed()
        // The superclass dismiss runs in both branches, after the save or the back press.
        super.onDismiss(dialog)
    }

    /**
     * Does nothing unless the address field's synced object is an MNObjectLD whose value is valid
     * and has a non-empty serverDKP.
     */
    fun save() {
        (vm.ld.address.syncedObjectLD as? MNObjectLD<Asset>)?.takeIf { it.value?.isValid == true && it.value?.serverDKP?.isNotEmpty() == true }?.let { it.save() }
    }

    /**
     * Each read returns a new AssetOverviewLD backed by fresh, empty live data.
     */
    override val embeddedObjectLDTemplate: AssetOverviewLD<Asset>
        get() = AssetOverviewLD(syncedObjectLD = mutableLiveDataOf())
}
