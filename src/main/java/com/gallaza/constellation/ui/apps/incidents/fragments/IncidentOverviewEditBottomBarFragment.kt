/*
 * Builds an editable bottom-bar form for an incident's overview. A sections map, built on each
 * read, feeds the inherited adapter with an overview section of edit fields, a live tag section
 * and a permissions section, each bound to live fields of vm.ld. Dismissing the sheet saves the
 * synced incident when it is valid, and otherwise triggers back navigation on the target
 * fragment's activity. A save goes through only when the synced object is an MNObjectLD<Incident>
 * whose value is valid and has a non-empty serverDKP.
 */
package com.gallaza.constellation.ui.apps.incidents.fragments

import android.content.DialogInterface
import androidx.lifecycle.ViewModelProviders
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.EmbeddedObjectBottomBarFragment
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.IconRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.factories.makeLiveEditDateRI
import com.gallaza.constellation.factories.makeLiveTagSection
import com.gallaza.constellation.factories.makePermissionsSection
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.apps.incidents.livedata.IncidentOverviewLD
import com.gallaza.constellation.ui.apps.incidents.models.Incident
import com.gallaza.constellation.ui.apps.incidents.models.IncidentOverview
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.mutableLiveDataOf

class IncidentOverviewEditBottomBarFragment: EmbeddedObjectBottomBarFragment<IncidentOverview, IncidentOverviewLD>() {

    /**
     * Created on first access only. The `!!` throws if the fragment has no activity at that
     * moment, so the first read must happen while the fragment is attached.
     */
    val userSettingsVM by lazy {
        ViewModelProviders.of(this, UserSettingsVMFactory(activity?.application!!, LoadingLiveData())).get(UserSettingsViewModel::class.java)
    }

    /**
     * Each read of this getter creates a new IncidentOverviewLD with a null first argument and a
     * fresh live data.
     */
    override val embeddedObjectLDTemplate: IncidentOverviewLD
        get() = IncidentOverviewLD(null, mutableLiveDataOf())

    /**
     * Only an explicit `isValid == true` saves. A missing synced object, a null value or an
     * invalid incident all take the back-press branch. The superclass dismissal runs after either
     * branch.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if(vm.ld.syncedObjectLD?.value?.isValid == true) {
            save()
        }
        else {
            targetFragment?.activity?.onBackPressed()
        }
        super.onDismiss(dialog)
    }

    /**
     * The map is rebuilt on every read, and LinkedHashMap keeps insertion order: overview, tag,
     * set_security.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val sections = linkedMapOf<String, RecyclerSection>()
            makeOverview()?.let {
                sections["overview"] = it
                // `return@let` leaves only the let block. For example, with no context the map
                // still holds "overview" but neither "tag" nor "set_security". A null permissions
                // section likewise leaves only overview and tag.
                sections["tag"] = context?.let { makeLiveTagSection(it, this, adapter, tags = vm.ld.tags, autoComplete = vm.ld.tagDropDowns) } ?: return@let
                sections["set_security"] = makePermissionSection() ?: return@let
            }
            return sections
        }

    /**
     * When any condition fails, the call does nothing and reports nothing.
     */
    fun save() {
        (vm.ld.syncedObjectLD as? MNObjectLD<Incident>)?.takeIf { it.value?.isValid == true && it.value?.serverDKP?.isNotEmpty() == true }?.save()
    }

    private fun makeOverview(): RecyclerSection? {
        // An "overview" section already in the adapter is reused, so repeated reads refresh the
        // same section. Only the build path needs a context, and without one it makes the whole
        // method return null.
        val section = adapter.getSection("overview") as? RecyclerSection ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                .header(HeaderItem.Builder().title(getString(R.string.app_common_overview)).build(), R.layout.list_section_header_no_cardview)
                .empty(context ?: return null, R.string.state_default_plural_item_name)
                .footer()
                .build()

        // Rows appear in insertion order: title, date, type, status, importance, assigned. Only
        // title and date are marked required.
        val items = mutableListOf<IconRI>()

        items += EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM).icon(Icon.Builder().resource(R.drawable.ic_person_black_24dp).build()).primary(getString(R.string.incident_overview_title)).secondary(vm.ld.title).required(true).build()
        items += makeLiveEditDateRI(TextViewProperties(primary = StringFormatRes(R.string.incident_overview_date)), vm.ld.date, DateFormat.DateTimeUserFriendly, true).also { it.setRequiredValue(true) }
        items += EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM).icon(Icon.Builder().text(getString(R.string.incident_overview_type)).build()).primary(getString(R.string.incident_overview_type)).secondary(vm.ld.type).build()
        items += EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM).icon(Icon.Builder().resource(R.drawable.ic_info_black_24dp).build()).primary(getString(R.string.incident_overview_status)).secondary(vm.ld.status).build()
        items += EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM).icon(Icon.Builder().resource(R.drawable.ic_priority_high_black_24dp).build()).primary(getString(R.string.incident_overview_importance)).secondary(vm.ld.importance).build()
        items += EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM).icon(Icon.Builder().resource(R.drawable.ic_worker_24dp).build()).primary(getString(R.string.incident_overview_assigned)).secondary(vm.ld.assigned).build()

        // Replaces the section's rows with this freshly built list on every call.
        section.update(items)
        return section
    }

    /**
     * Yields null when the fragment has no context. Inside run, `this` is that Context. The key
     * "set_security" matches the map key used in orderedRecyclerSections.
     */
    private fun makePermissionSection(): RecyclerSection? = context?.run {
        makePermissionsSection(
                this,
                this@IncidentOverviewEditBottomBarFragment.context?.resources ?: return null,
                DataMediator(App.app),
                this@IncidentOverviewEditBottomBarFragment,
                userSettingsVM,
                adapter,
                "set_security",
                vm.ld.setSecurity,
                false,
                false
        )
    }
}
