/*
 * Loads the developer settings from an XML resource and, from preference creation until onDestroy,
 * listens to the default shared preferences so host name and logging level edits reach
 * dataMediator.network.
 */
package com.gallaza.constellation.ui.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.BasePreferenceFragment
import com.gallaza.constellation.utils.mutableLiveDataOf

class DeveloperSettingsPreferenceFragment : BasePreferenceFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_dev_settings)
        // The field holds the listener strongly, since SharedPreferences keeps registered
        // listeners only weakly.
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops later preference changes from reaching a
        // fragment being torn down.
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(listener)
        super.onDestroy()
    }

    // Applies host name and logging level changes to the network service right away
    val listener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
            // Other keys, and a null key, match no branch and are ignored.
            when (key) {
                getString(R.string.settings_developer_host_name_key) -> {
                    // If the fragment has no context when the change arrives, the update is
                    // skipped.
                    context?.let { dataMediator.network.updateHostNameWithPreference(it) }
                }
                getString(R.string.settings_developer_logging_level_key) -> {
                    context?.let { dataMediator.network.recreateNetworkService(it) }
                }
            }
        }
    }

    override val showDividers = false
    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.action_settings)) }
    override val appBarLayoutRes: Int? = null
}
