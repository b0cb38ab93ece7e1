/*
 * Builds the edit screen for an event as an ordered map of recycler sections, with each field
 * bound to properties of mnObjectVM. The orderedRecyclerSections getter assembles the overview
 * section first, then the tag, linked-object and permission sections, adding each one only when
 * its builder returns non-null. The overview section starts with five fixed items, and
 * template-driven items are appended whenever their live data emits. Cancelling a new object
 * returns to the events list, and newInstance packs the id, title and flags into the fragment
 * arguments.
 */
package com.gallaza.constellation.ui.apps.events.fragments

import android.os.Bundle

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeLiveEditDateRI
import com.gallaza.constellation.factories.makeLiveDynamicEditRecyclerItems
import com.gallaza.constellation.factories.makeLiveTagSection
import com.gallaza.constellation.factories.makePermissionsSection
import com.gallaza.constellation.utils.DateFormat

open class EventOverviewEditFragment : EventFragment() {

    override val isEditFragment: Boolean
        get() = true
    override val isSwipeRefreshable: Boolean
        get() = false


    /**
     * Bound to mnObjectVM.startDate in the user-friendly date-time format and marked required,
     * which is the only setting that differs from the end date item.
     */
    private fun makeStartDate(): com.gallaza.constellation.components.recyclerview.items.RecyclerItem =
            makeLiveEditDateRI(TextViewProperties(
                primary = StringFormatRes(R.string.event_start_date)
            ), mnObjectVM.startDate, DateFormat.DateTimeUserFriendly, true,
                    Icon(R.drawable.ic_clock_start_24dp)).apply {
            setRequiredValue(true)
        }

    /**
     * Uses the same builder arguments as the start date but is not marked required, so the end
     * date may stay empty.
     */
    private fun makeEndDate(): com.gallaza.constellation.components.recyclerview.items.RecyclerItem =
            makeLiveEditDateRI(TextViewProperties(
                primary = StringFormatRes(R.string.event_end_date)
            ), mnObjectVM.endDate, DateFormat.DateTimeUserFriendly, true,
                    Icon(R.drawable.ic_clock_end_24dp))

    /**
     * Suggestions come from mnObjectVM.type.values, and the icon is made from the localized type
     * text instead of a drawable.
     */
    private fun makeTypeItem(): com.gallaza.constellation.components.recyclerview.items.RecyclerItem = AutoCompleteRI.Builder(ViewTypes.AUTO_COMPLETE_ITEM)
            .icon(Icon(text = getString(R.string.app_common_type), make = true))
            .primary(R.string.event_type)
            .secondary(mnObjectVM.type)
            .autoComplete(mnObjectVM.type.values)
            .build()

    private fun makeImportanceItem(): com.gallaza.constellation.components.recyclerview.items.RecyclerItem =
            AutoCompleteRI.Builder(ViewTypes.AUTO_COMPLETE_ITEM)
                    .icon(Icon(R.drawable.ic_priority_high_black_24dp))
                    .primary(R.string.event_importance)
                    .secondary(mnObjectVM.importance)
                    .autoComplete(mnObjectVM.importance.values)
                    .build()

    /**
     * The builder flags the name as required and supplies the warning_required text as the message
     * for an empty value.
     */
    private fun makeNameItem(): com.gallaza.constellation.components.recyclerview.items.RecyclerItem = EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
            .icon(Icon(R.drawable.ic_annotations_black_24dp))
            .primary(R.string.event_name).secondary(mnObjectVM.name).required(true).errorMessage(getString(R.string.warning_required))
            .build()

    private fun makeTagsSection(): RecyclerSection? {
        // Without a context the method returns null, so orderedRecyclerSections simply omits the
        // tag section.
        val ctx = context
        return if (ctx != null) makeLiveTagSection(ctx, this, adapter, tags = mnObjectVM.tags, autoComplete = mnObjectVM.tagDropDowns) else null
    }

    private fun makeOverviewSection(): RecyclerSection {
        // The adapter's existing "overview" section is reused when it exists, so a rebuild refills
        // it instead of adding a second one; otherwise a new section with header and footer is
        // built.
        val objectSection = adapter.getSection("overview") as? RecyclerSection
                ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                        .header(HeaderItem.Builder().title(getString(R.string.app_common_overview)).build(),
                                R.layout.list_section_header).footer().build()

        // This list is captured by the observer below, so every update keeps the same five items
        // on top; with three template items, for example, the section holds eight.
        val fixedItems = arrayListOf(makeNameItem(), makeStartDate(), makeEndDate(), makeTypeItem(),
                makeImportanceItem())
        objectSection.update(fixedItems)

        // Items arrive asynchronously and replace the earlier ones after the five fixed items on
        // every emission. A null list is ignored and null entries are skipped.
        makeLiveDynamicEditRecyclerItems(mnObjectVM.overviewTemplateData, context).observe(this, Observer { dynamicOverviewItems ->
            if (dynamicOverviewItems != null) {
                objectSection.update(fixedItems + dynamicOverviewItems.filterNotNull())
            }
        })

        return objectSection
    }

    /**
     * Survives rebuilds of orderedRecyclerSections, so the reset below runs at most once per
     * fragment instance.
     */
    private var visibilityGroupsCleared = false

    private fun makePermissionSection(): RecyclerSection? {
        // The visibility groups are cleared before the section is first built, so it starts from
        // an empty list for new objects; a rebuild keeps what the user chose.
        val firstBuild = newObject && !visibilityGroupsCleared
        if (firstBuild) { // New objects start without visibility groups
            // The groups are replaced with a fresh empty list rather than cleared in place.
            mnObjectVM.setSecurity.visibilityGroups.value = ObservableArrayList()
            visibilityGroupsCleared = true
        }

        val ctx = context
        val resource = context?.resources
        return if (ctx != null && resource != null) {
            // A null userSettingsVM makes the whole method return null and the section is left
            // out; setDefaultPermission is true only on this first build for a new object.
            makePermissionsSection(ctx, resource, dataMediator, this,
                    userSettingsVM ?: return null, adapter,
                    ld = mnObjectVM.setSecurity, addLastUsedPermission = false,
                    setDefaultPermission = firstBuild)
        } else null
    }

    /**
     * Each access rebuilds every section, and the map's insertion order (overview, tag,
     * linked_objects, set_security) sets the display order; a null section adds no key.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection> get() {
        val sections = linkedMapOf(Pair("overview", makeOverviewSection()))
        makeTagsSection()?.let { sections.put("tag", it) }
        makeLinkedObjectsSection()?.let { sections.put("linked_objects", it) }
        makePermissionSection()?.let { sections.put("set_security", it) }
        return sections
    }

    override fun cancelNewObject() {
        super.cancelNewObject()
        // After the base cancel, the back stack is popped to eventsListFragment, and because
        // inclusive is false that list stays visible.
        findNavController().popBackStack(R.id.eventsListFragment, false)
    }

    companion object {

        val TAG: String = this::class.java.simpleName

        fun newInstance(id: String?, title: String? = null, vararg flags: Int): EventOverviewEditFragment {
            val eventOverviewEditFragment = EventOverviewEditFragment()
            // An existing arguments bundle is reused if present; a null id or title is stored as
            // null, and calling with no flags stores an empty array.
            eventOverviewEditFragment.arguments = (eventOverviewEditFragment.arguments
                    ?: Bundle()).apply {
                putString("id", id)
                putString("title", title)
                putIntArray("flag_key", flags)
            }
            return eventOverviewEditFragment
        }
    }
}
