/*
 * Wires two rows of the team members settings. The sharing switch starts or stops
 * LocationUpdatesService as it changes, and the list row navigates to the team members list.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.BasePreferenceFragment
import com.gallaza.constellation.services.data.services.LocationUpdatesService

/**
 * The team-members screen of the settings (the nested "team_members" screen, given as the root
 * key): sharing my location, how often and how precisely. Turning sharing on starts
 * LocationUpdatesService, which sends my position to the team; turning it off stops the service.
 * The service itself reacts to the frequency and accuracy settings. Its last row opens the list of
 * team members.
 */
class TeamMembersPreferenceFragment : BasePreferenceFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The rows are looked up after the base class call. A row that is not found gets no
        // listener, because of the safe calls.
        super.onCreatePreferences(savedInstanceState, rootKey)

        preferenceScreen?.findPreference<Preference>(getString(R.string.team_members_send_location_key))
            ?.setOnPreferenceChangeListener { _, newValue ->
                val context = context ?: return@setOnPreferenceChangeListener false
                val intent = Intent(context, LocationUpdatesService::class.java)
                // Only a Boolean true starts the service. Any other new value stops it.
                if (newValue == true) {
                    context.startService(intent)
                } else {
                    context.stopService(intent)
                }
                // Returning true lets the preference store the new value.
                true
            }

        preferenceScreen?.findPreference<Preference>(getString(R.string.team_members_list_key))
            ?.setOnPreferenceClickListener {
                findNavController().navigate(R.id.action_teamMembersPreferenceFragment_to_teamMembersListFragment)
                true
            }
    }
}
