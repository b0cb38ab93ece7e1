/*
 * Shows one hazmat item from the view model's live data as a read-only list of labelled rows in a
 * single recycler section. The section header's edit icon opens the edit screen, passing vmTag and
 * the newObject flag. In onCreate, a new object jumps straight to that editor. Both onCreate and
 * onLoadStarted report a successful load at once, so the screen never waits in a loading state.
 */
package com.gallaza.constellation.ui.apps.assets.fragments.hazmat

import android.os.Bundle
import android.view.View

import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.EmbeddedObjectFragment2
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeLiveReadOnlyTagsRI
import com.gallaza.constellation.services.data.DataChannel
import com.gallaza.constellation.ui.apps.assets.livedata.HazmatItemLD
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem
import com.gallaza.constellation.utils.mutableLiveDataOf
import dev.percula.ktx.map

open class HazmatItemFragment : EmbeddedObjectFragment2<HazmatItem, HazmatItemLD>() {

    /**
     * Null when the view model has no live data yet or that live data holds no value.
     */
    override val obj: HazmatItem?
        get() = vm.ld?.value

    /**
     * Because it is lazy, the title is built once, on first access, as a new live data holding a
     * fixed string. Later changes to the item's name do not update it. If obj is null at that
     * moment, the new-item string is used.
     */
    override val toolbarTitle: LiveData<String> by lazy {
        mutableLiveDataOf(obj?.name ?: getString(R.string.hazmat_item_new))
    }

    private fun editItem() {
        // vmTag and newObject are passed on as navigation arguments to the edit screen.
        findNavController().navigate(HazmatItemFragmentDirections.actionHazmatItemFragmentToHazmatItemEditFragment(vmTag, newObject))
    }

    private fun makeSection(): RecyclerSection {
        // Reuses the section already registered under "hazmat_item", so repeated calls refresh its
        // rows instead of building a second section. The key must match the one used in
        // orderedRecyclerSections.
        val section = adapter.getSection("hazmat_item") as? RecyclerSection
                ?: RecyclerSection.Builder(adapter, R.layout.list_item_text)
                        .header(HeaderItem.Builder()
                                .title(R.string.app_common_details)
                                .icon(R.drawable.ic_edit_white_24dp)
                                .iconOnClickListener(View.OnClickListener { editItem() })
                                .build(), R.layout.list_section_header_no_cardview)
                        .footer()
                        .build()

        // vmObj may be null. Each secondary text then gets null, and the tags row below becomes
        // null.
        val vmObj = vm.ld
        // The tags row is the only entry that can be null, when vmObj or its tags are missing.
        // filterNotNull drops it, giving nine rows instead of ten. Quantity units show the unit's
        // name, or null when no unit is set.
        section.update(listOf(
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_flask_empty_24dp).build())
                        .primary(getString(R.string.hazmat_item_name))
                        .secondary(vmObj?.name)
                        .build(),
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().make(true).text(getString(R.string.hazmat_item_CAS)).build())
                        .primary(getString(R.string.hazmat_item_CAS))
                        .secondary(vmObj?.cas)
                        .build(),
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().make(true).text(getString(R.string.hazmat_item_UNNA)).build())
                        .primary(getString(R.string.hazmat_item_UNNA))
                        .secondary(vmObj?.unna)
                        .build(),
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().text(getString(R.string.hazmat_item_erg_acronym)).build())
                        .primary(getString(R.string.hazmat_item_ERG_guide))
                        .secondary(vmObj?.ergGuideNumber)
                        .build(),
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().text(getString(R.string.hazmat_item_source_abbreviation)).build())
                        .primary(getString(R.string.hazmat_item_source))
                        .secondary(vmObj?.source)
                        .build(),
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_counter_24dp).build())
                        .primary(getString(R.string.hazmat_item_quantity))
                        .secondary(vmObj?.quantity)
                        .build(),
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().text(getString(R.string.hazmat_item_unit_abbreviation)).build())
                        .primary(getString(R.string.hazmat_item_quantity_units))
                        .secondary(vmObj?.quantityUnit?.map { it?.name })
                        .build(),
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_date_range_black_24dp).build())
                        .primary(getString(R.string.hazmat_item_reporting_year))
                        .secondary(vmObj?.reportingYear)
                        .build(),
                vmObj?.tags?.run { makeLiveReadOnlyTagsRI(this).apply { primaryProperties.textResId.value = StringFormatRes(R.string.hazmat_item_labels) }
                },
                TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                        .icon(Icon.Builder().resource(R.drawable.ic_place_black_24dp).build())
                        .primary(getString(R.string.hazmat_item_location_description))
                        .secondary(vmObj?.location)
                        .build()
        ).filterNotNull())
        // The same section instance comes back whether it was found or newly built.
        return section
    }

    /**
     * This is a getter, so every read calls makeSection and pushes a fresh row list into the
     * section.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = linkedMapOf("hazmat_item" to makeSection())

    override fun onCreate(savedInstanceState: Bundle?) {
        // The class check that follows limits the automatic jump to the editor to this exact
        // class, so subclasses handling a new object stay on their own screen.
        super.onCreate(savedInstanceState)
        // A new item opens straight in the editor
        if (newObject && this@HazmatItemFragment.javaClass == HazmatItemFragment::class.java) editItem()
        // Success is reported right after creation, whether or not the editor was opened.
        onLoadFinished(SuccessCode.SUCCESS)
    }

    override fun onLoadStarted(dataChannel: DataChannel) {
        super.onLoadStarted(dataChannel)
        // Each load start is answered at once with success, right after the base class handles it.
        onLoadFinished(SuccessCode.SUCCESS)
    }
}
