/*
 * Lists team members in a ListFragment and opens a member's detail screen when one is tapped. It
 * has no floating action button and no selection mode.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.ui.apps.map.models.TeamMember
import com.gallaza.constellation.utils.mutableLiveDataOf

open class TeamMembersListFragment : ListFragment<TeamMember>() {

    /**
     * With selection off and no FAB, tapping a row only navigates through itemSelected.
     */
    override val selectable: Boolean = false
    override fun hasFAB(): Boolean = false
    override fun onFABClicked() {}
    /**
     * Lazy, so getString runs only on first access, after the fragment is attached to a context.
     */
    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(this.getString(R.string.team_members_title)) }
    override val appBarLayoutRes: Int? = R.layout.component_app_bar_layout_default

    override fun getTemplate(): TeamMember = TeamMember()

    /**
     * Passes the member's id and username as arguments to the team member screen.
     */
    override fun itemSelected(item: TeamMember) {
        findNavController().navigate(
                        TeamMembersListFragmentDirections
                                .actionTeamMembersListFragmentToTeamMemberFragment(
                                item.id, item.username
                        )
        )
    }
}
