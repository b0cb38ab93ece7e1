/*
 * Edits an incident's details in a bottom-bar fragment. It builds one "details" recycler section
 * whose edit-text and address items are bound to the live-data fields on vm.ld.
 * orderedRecyclerSections rebuilds that section's items on every read and reuses a section already
 * registered under "details" in the adapter. On dismissal, the synced incident is saved if it is
 * valid; otherwise the target fragment's activity is sent back. save writes only when the incident
 * is valid and its serverDKP is non-empty.
 */
package com.gallaza.constellation.ui.apps.incidents.fragments

import android.content.DialogInterface
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.EmbeddedObjectBottomBarFragment
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeLiveAddressRI
import com.gallaza.constellation.factories.makeLiveExpandableAddressRI
import com.gallaza.constellation.ui.apps.incidents.livedata.IncidentDetailsLD
import com.gallaza.constellation.ui.apps.incidents.models.Incident
import com.gallaza.constellation.ui.apps.incidents.models.IncidentDetails
import com.gallaza.constellation.utils.mutableLiveDataOf
import java.util.LinkedHashMap

class IncidentDetailsEditBottomBarFragment : EmbeddedObjectBottomBarFragment<IncidentDetails, IncidentDetailsLD>() {

    override val embeddedObjectLDTemplate: IncidentDetailsLD
        get() = IncidentDetailsLD(syncedObjectLD = mutableLiveDataOf())

    private fun makeDetails(): RecyclerSection? {
        // Looking the section up first means repeated reads refill the same section instead of
        // creating a new one each time.
        var section = adapter.getSection("details") as? RecyclerSection
        if (section == null) {
            section = RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                    .header(HeaderItem.Builder()
                            .title(getString(R.string.app_common_details))
                            .build(), R.layout.list_section_header_no_cardview)
                    .empty(context ?: return null, R.string.state_default_plural_item_name)
                    .footer()
                    .build()
        }
        // Items are gathered from scratch on every call and then passed to section.update
        // together.
        val items = mutableListOf<RecyclerItem>()
        if (true) {
            // Binding to vm.ld.summary lets edits in this row flow into the details live data.
            items.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                    .icon(Icon.Builder().resource(R.drawable.ic_format_list_bulleted_black_24dp).build())
                    .primary(getString(R.string.incident_details_summary))
                    .secondary(vm.ld.summary)
                    .build())
        }
        // The address row needs a context. Without one, only this row is skipped and the other
        // items still appear.
        context?.let {
            items.add(makeLiveAddressRI(it, vm.ld.address, vm.ld.location))
        }
        if (true) {
            items.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                    .icon(Icon.Builder().resource(R.drawable.ic_inbox_black_24dp).build())
                    .primary(getString(R.string.incident_details_source))
                    .secondary(vm.ld.source)
                    .build())
        }
        if (true) {
            items.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                    .icon(Icon.Builder().resource(R.drawable.ic_link_black_24dp).build())
                    .primary(getString(R.string.incident_details_url))
                    .secondary(vm.ld.url)
                    .build())
        }
        if (true) {
            items.add(EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                    .icon(Icon.Builder().resource(R.drawable.ic_annotations_black_24dp).build())
                    .primary(getString(R.string.incident_details_comments))
                    .secondary(vm.ld.comments)
                    .build())
        }
        // The expandable address items are tied to targetFragment when one is set, and to this
        // fragment otherwise.
        items.addAll(makeLiveExpandableAddressRI(targetFragment ?: this, vm.ld.address, vm.ld.location))
        section.update(items)
        return section
    }

    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val sections = linkedMapOf<String, RecyclerSection>()
            // A LinkedHashMap keeps the insertion order, which here is just the single details
            // entry.
            makeDetails()?.also { sections["details"] = it }
            return sections
        }

    override fun onDismiss(dialog: DialogInterface) {
        val incident = vm.ld.syncedObjectLD?.value
        // A missing or invalid incident leads to a back press on the target fragment's activity
        // instead of a save. super.onDismiss runs in both cases.
        if (incident != null && incident.isValid) {
            save()
        } else {
            targetFragment?.activity?.onBackPressed()
        }
        super.onDismiss(dialog)
    }

    fun save() {
        (vm.ld.syncedObjectLD as? MNObjectLD<Incident>)?.also { liveData ->
            (liveData.value as? Incident)?.also { incident ->
                if(incident.isValid) {
                    // If serverDKP is null or empty, nothing is saved, even when the incident is
                    // valid.
                    incident.serverDKP?.let {
                        if(it.isNotEmpty()) {
                            liveData.save()
                        }
                    }
                }
            }
        }
    }
}
