package com.gallaza.constellation.ui.apps.assets.fragments

import android.content.DialogInterface
import androidx.lifecycle.Observer
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.EmbeddedObjectBottomBarFragment
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeLiveDynamicEditRecyclerItems
import com.gallaza.constellation.ui.apps.assets.livedata.AssetDetailsLD
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.AssetDetails
import com.gallaza.constellation.utils.mutableLiveDataOf

/**
 * A bottom bar fragment used to render Embedded Details of an Asset
 */
class AssetDetailsEditBottomBarFragment : EmbeddedObjectBottomBarFragment<AssetDetails, AssetDetailsLD<Asset>>() {

    /**
     * Every access builds a new template with empty detail data.
     */
    override val embeddedObjectLDTemplate: AssetDetailsLD<Asset>
        get() = AssetDetailsLD(syncedObjectLD = mutableLiveDataOf())

    /**
     * The map is rebuilt on every access, and its insertion order sets the order in which sections
     * are shown.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val sections = LinkedHashMap<String, RecyclerSection>()
            // The section is left out when makeDetails returns null, which happens when no context
            // is attached.
            makeDetails()?.let { sections["details"] = it }
            return sections
        }

    private fun makeDetails(): RecyclerSection? {
        // Reuse an existing section if the adapter already has one, otherwise build a new one
        (adapter.getSection("details") as? RecyclerSection)?.let { return it }
        val details = RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                .header(HeaderItem.Builder().title(getString(R.string.app_common_details)).build(), R.layout.list_section_header_no_cardview)
                .empty(context ?: return null, R.string.state_default_plural_item_name)
                .footer()
                .build()

        // Each emission replaces the section's items with its non-null items. The observer is tied
        // to this fragment's lifecycle.
        makeLiveDynamicEditRecyclerItems(vm.ld.detailTemplateData, context).observe(this, Observer { list ->
            list?.filterNotNull()?.let { items ->
                details.update(items)
                // Any emission that holds at least one item opens the bar.
                if (items.isNotEmpty()) expand()
            }
        })

        return details
    }

    // The edited details are saved as the sheet closes, as the overview sheet saves its edits
    override fun onDismiss(dialog: DialogInterface) {
        @Suppress("UNCHECKED_CAST")
        (vm.ld.syncedObjectLD as? MNObjectLD<Asset>)?.takeIf { it.value?.isValid == true && it.value?.serverDKP?.isNotEmpty() == true }?.save()
        super.onDismiss(dialog)
    }
}
