/*
 * Edit screen for one hazmat item: its fields are shown as editable rows bound to the item's live
 * data, with a tag section below them, and saving also saves the asset that owns the item.
 * orderedRecyclerSections builds the sections only while vm.ld is set. makeEditSection fills a
 * section that is reused across rebuilds. The name row's search icon shares an activity-scoped
 * SelectedItemsVM with a selection list, and picking an item writes it back into vm.ld and reloads
 * the list. saveEdit runs the parent's save first and then saves the synced asset.
 */
package com.gallaza.constellation.ui.apps.assets.fragments.hazmat

import android.text.InputType
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.viewmodels.SelectedItemsVM
import com.gallaza.constellation.factories.makeLiveTagSection
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatQuantity

import dev.percula.ktx.replaceWith
import dev.percula.ktx.toObservableList

import java.util.LinkedHashMap

@Suppress("unused", "MemberVisibilityCanBePrivate")
class HazmatItemEditFragment : HazmatItemFragment() {

    override val isSwipeRefreshable: Boolean = false

    // Leaving the editor saves the asset the item belongs to, with the item's changed keys
    override fun saveEdit() {
        // The parent save runs first, then the asset is saved. If syncedObjectLD is not an
        // MNObjectLD, the safe cast yields null and the asset is not saved.
        super.saveEdit()
        @Suppress("UNCHECKED_CAST")
        (vm.ld?.syncedObjectLD as? MNObjectLD<Asset>)?.save()
    }

    /**
     * The row order added here is the order shown on screen, because update at the end replaces
     * the section's contents with this list.
     */
    private fun makeEditSection(): RecyclerSection {
        // Reusing the section already registered under HAZMAT_ITEM means each rebuild refreshes
        // its rows instead of adding a second section. A new section is built only when none
        // exists yet.
        val section = (adapter.getSection(HAZMAT_ITEM) as? RecyclerSection)
            ?: RecyclerSection.Builder(adapter, R.layout.list_item_text).build()
        val editItems = mutableListOf<Any>()

        editItems.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon.Builder().resource(R.drawable.ic_flask_empty_24dp).build())
            .primary(getString(R.string.hazmat_item_name))
            .secondary(vm.ld?.name)
            .rightIcon(Icon.Builder().resource(R.drawable.ic_search_white_24dp)
                .listener(View.OnClickListener {
                    // Opens the item picker and takes over the first picked item
                    activity?.let {
                        // The view model is scoped to the activity under the key "hazmatItems",
                        // and the same key goes into the navigation bundle below. This lets the
                        // selection list and this fragment share one selectedItems list.
                        val viewModel = ViewModelProviders.of(it)
                            .get("hazmatItems", SelectedItemsVM.getReifiedClass<HazmatItem>())
                        // The selection is seeded with the current item, or left empty when there
                        // is none, so the picker opens with that item already chosen.
                        viewModel.selectedItems.value.replaceWith(listOfNotNull(vm.ld?.value))

                        // The observer is tied to this fragment's lifecycle. onLoadFinished runs
                        // on every emission, even a null list, so the rows are rebuilt from vm.ld.
                        viewModel.selectedItems.observe(this@HazmatItemEditFragment) {
                            if (it != null) {
                                // Only the first picked item is kept. An empty selection sets the
                                // value to null through firstOrNull.
                                vm.ld?.value = it.firstOrNull()
                            }
                            onLoadFinished(SuccessCode.SUCCESS)
                        }

                        val navController = findNavController()
                        navController.navigate(R.id.hazmatItemsSelectionListFragment,
                            ListFragment.createBundle(listOfNotNull(vm.ld?.value), "hazmatItems"))
                    }
                })
                .build())
            .required(true)
            .errorMessage(getString(R.string.warning_required))
            .requestFocus()
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .build())

        editItems.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .primary(getString(R.string.hazmat_item_CAS))
            .secondary(vm.ld?.cas)
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .build())

        editItems.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .primary(getString(R.string.hazmat_item_UNNA))
            .secondary(vm.ld?.unna)
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .build())

        editItems.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon.Builder().text(getString(R.string.hazmat_item_erg_acronym)).build())
            .primary(getString(R.string.hazmat_item_ERG_guide))
            .secondary(vm.ld?.ergGuideNumber)
            .inputType(InputType.TYPE_CLASS_NUMBER)
            .build())

        editItems.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon.Builder().text(getString(R.string.hazmat_item_source_abbreviation)).build())
            .primary(getString(R.string.hazmat_item_source))
            .secondary(vm.ld?.source)
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .build())

        editItems.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon.Builder().resource(R.drawable.ic_counter_24dp).build())
            .primary(getString(R.string.hazmat_item_quantity))
            .secondary(vm.ld?.quantity)
            .inputType(InputType.TYPE_CLASS_NUMBER)
            .build())

        // The unit spinner is added only when quantityUnit is non-null. When it is null, the row
        // is left out entirely, not shown empty.
        val unitIndex = vm.ld?.quantityUnit

        if (unitIndex != null) {
            // The spinner offers every HazmatQuantity value and preselects the item's current
            // unit.
            editItems.add(SpinnerLiveRI.Builder<HazmatQuantity>(ViewTypes.SPINNER_LIVE_ITEM)
                .icon(Icon.Builder().text(getString(R.string.hazmat_item_unit_abbreviation)).build())
                .primary(getString(R.string.hazmat_item_quantity_units))
                .items(HazmatQuantity.values().toList().toObservableList(), HazmatQuantity.Empty)
                .selectedItem(unitIndex)
                .build())
        }

        editItems.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon.Builder().resource(R.drawable.ic_date_range_black_24dp).build())
            .primary(getString(R.string.hazmat_item_reporting_year))
            .secondary(vm.ld?.reportingYear)
            .inputType(InputType.TYPE_CLASS_DATETIME)
            .build())

        editItems.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon.Builder().resource(R.drawable.ic_place_black_24dp).build())
            .primary(getString(R.string.hazmat_item_location_description))
            .secondary(vm.ld?.location)
            .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .build())

        section.update(editItems)
        return section
    }

    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {

            val sections = LinkedHashMap<String, RecyclerSection>()

            // While vm.ld is null, an empty map is returned and no sections are shown.
            vm.ld?.let {
                // LinkedHashMap keeps insertion order, so the item fields come before the labels
                // section.
                sections[HAZMAT_ITEM] = makeEditSection()
                // The labels section needs a context. When there is none, only the edit section is
                // returned.
                context?.let { context ->
                    sections["labels"] = makeLiveTagSection(context, this, adapter,
                        tags = it.tags,
                        autoComplete = vm.ld?.tagDropDowns,
                        plural = R.string.hazmat_item_labels,
                        headerRes = R.layout.list_section_header_divider,
                        footerRes = R.layout.list_section_footer_no_cardview)
                }
            }
            return sections

        }

}

/**
 * The key under which the edit section is stored in the map, and by which makeEditSection looks it
 * up in the adapter for reuse.
 */
const val HAZMAT_ITEM: String = "hazmat_item"
