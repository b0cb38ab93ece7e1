/*
 * Shows one team member as ordered list sections built from a TeamMemberVM. The overview section
 * is always present, and a location section is added only when makeLiveLocation returns one. The
 * view model is created lazily on first use, keyed by the member's id, and the section rows read
 * their values from it.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import androidx.lifecycle.ViewModelProviders
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.StringFormatRes
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeLiveDateRI
import com.gallaza.constellation.factories.makeLiveLocation
import com.gallaza.constellation.factories.makeLiveReadOnlyPermissionsRI
import com.gallaza.constellation.ui.apps.map.models.TeamMember
import com.gallaza.constellation.ui.apps.map.viewmodels.TeamMemberVM
import com.gallaza.constellation.ui.apps.map.viewmodels.TeamMemberVMFactory
import com.gallaza.constellation.utils.DateFormat

/**
 * One team member, read only: name, username, when the location was last shared, who can see it,
 * and the location on a map.
 */
class TeamMemberFragment : MNObjectFragment<TeamMember>() {

    /**
     * With isEditFragment false, the editable flag given to the factory (isPermittedToEdit &&
     * isEditFragment) is always false, whatever the user's permissions.
     */
    override val isEditFragment = false

    override val mnObjectVM: TeamMemberVM by lazy {
        // appCompatActivity can be null. In that case the view model comes from the fragment's own
        // provider without the factory, so it is given neither the member's id nor the loading
        // status.
        val application = appCompatActivity?.application
        if (application != null) {
            // createObjectFromMap(HashMap()) yields an empty TeamMember, which serves as the
            // template.
            val factory = TeamMemberVMFactory(application, createObjectFromMap(HashMap()), mnObjectID,
                loadingStatusViewModel.loadingMap, isPermittedToEdit && isEditFragment)
            // Keyed by the member's id at activity scope, like the other object screens.
            ViewModelProviders.of(appCompatActivity!!, factory).get(mnObjectID, TeamMemberVM::class.java)
        } else
            ViewModelProviders.of(this).get(TeamMemberVM::class.java)
    }

    /**
     * Goes through TeamMember's map constructor, so keys missing from the map leave the member's
     * fields at their defaults.
     */
    override fun createObjectFromMap(map: Map<String, Any>): TeamMember = TeamMember(map)

    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            // LinkedHashMap keeps insertion order, so the overview section always comes before the
            // location section.
            val sections = LinkedHashMap<String, RecyclerSection>()
            sections += "overview" to makeOverviewSection()
            makeLiveLocation(this, null, mnObjectVM.location, adapter)?.let {
                sections += "location" to it
            }
            return sections
        }

    private fun makeOverviewSection(): RecyclerSection {
        // An existing section is reused, so a reload updates it in place.
        val section = adapter.getSection("overview") as? RecyclerSection
            ?: RecyclerSection.Builder(adapter, R.layout.list_edit_text_item)
                .header(HeaderItem(getString(R.string.app_common_overview)), R.layout.list_section_header)
                .footer()
                .build()

        // The rows are handed over in display order: name, username, time of the last update, then
        // the read-only permissions.
        section.update(mutableListOf<RecyclerItem>(
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon(R.drawable.ic_person_black_24dp))
                .primary(R.string.team_member_name)
                .secondary(mnObjectVM.name)
                .build(),
            TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
                .icon(Icon(R.drawable.ic_account_card_details_24dp))
                .primary(R.string.team_member_username)
                .secondary(mnObjectVM.username)
                .build(),
            makeLiveDateRI(TextViewProperties(primary = StringFormatRes(R.string.team_member_last_updated)),
                mnObjectVM.lastUpdated, DateFormat.DateTimeUserFriendly),
            makeLiveReadOnlyPermissionsRI(mnObjectVM.permissions)
        ))

        return section
    }
}
