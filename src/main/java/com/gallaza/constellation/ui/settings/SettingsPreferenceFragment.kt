/*
 * Builds the settings screen from an XML preference resource and keeps its default-app list,
 * quick-config choice and biometrics switch in step with stored preferences and with the user
 * settings of an activity-scoped UserSettingsViewModel. onCreatePreferences inflates the screen
 * and wires the click and change listeners. onCreate fills the values once, then subscribes to the
 * view model so that each non-null settings emission runs updatePreferences again. The settings'
 * loading map turns the progress preference on and off. Picking a quick config runs that config's
 * action, refreshes the screen and saves the user settings.
 */
package com.gallaza.constellation.ui.settings

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.QuickConfig
import com.gallaza.constellation.components.fragments.BasePreferenceFragment
import com.gallaza.constellation.components.models.LoadingStatusMap
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.components.preferences.LoadingPreference
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.onboarding.DownloadActivity
import com.gallaza.constellation.utils.mutableLiveDataOf
import com.gallaza.constellation.utils.PreferenceUtils

class SettingsPreferenceFragment : BasePreferenceFragment() {

    override val appBarLayoutRes: Int? = null
    /**
     * Lazy, because getString needs the fragment to be attached to a context, so the title is
     * resolved on first access rather than at construction.
     */
    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.action_settings)) }
    override val showDividers = false

    /**
     * NONE is the entry value stored for the leading "none" option in the default-app list, and it
     * matches the literal fallback used in updateDefaultApp.
     */
    object Keys {
        const val NONE = "none"
    }

    /**
     * Stays null if the fragment has no activity or application when setupUserSettingsViewModel
     * runs; every use goes through a safe call.
     */
    private var userSettingsViewModel: UserSettingsViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and before the view model exists, so the screen first shows
        // stored values, and the observer refreshes it later.
        updatePreferences()
        setupUserSettingsViewModel()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Without a context neither the resource keys nor the XML can be resolved, so the screen
        // is left empty.
        if(context == null) return

        addPreferencesFromResource(R.xml.preferences_settings)

        // Set Download All Preference click listener
        preferenceScreen.findPreference<androidx.preference.Preference>(
            getString(R.string.settings_data_download_all_key)
        )?.setOnPreferenceClickListener {
            // The preference key is the extra name, set to true, so DownloadActivity receives
            // which download was requested.
            startActivity(Intent(context, DownloadActivity::class.java).apply {
                putExtra(getString(R.string.settings_data_download_all_key), true)
            })
            // Returning true marks the click as handled.
            true
        }

        // Set Download HazMat Preference click listener
        preferenceScreen.findPreference<androidx.preference.Preference>(
            getString(R.string.settings_hazmat_item_download_key)
        )?.setOnPreferenceClickListener {
            startActivity(Intent(context, DownloadActivity::class.java).apply {
                putExtra(getString(R.string.settings_hazmat_item_download_key), true)
            })
            true
        }

        // Set App Order Preference click listener
        preferenceScreen.findPreference<androidx.preference.Preference>(
            getString(R.string.settings_app_order_key)
        )?.setOnPreferenceClickListener {
            val navAction = SettingsPreferenceFragmentDirections.actionSettingsPreferenceFragmentToAppOrderPreferenceFragment()
            findNavController().navigate(navAction)
            true
        }

        // Set the current QuickConfig as the Value for the QuickConfig ListPreference
        updateQuickConfigListPreferenceValue()

        // Set QuickConfig Preference change listener
        preferenceScreen.findPreference<androidx.preference.Preference>(
            getString(R.string.settings_quick_config_key)
        )?.setOnPreferenceChangeListener { p, newValue ->
            val newQuickConfig = QuickConfig.values().find { getString(it.key) == newValue }
            // The selected value is matched against each QuickConfig's key string. An unmatched
            // value gives null and skips the action. With no context, return@let skips both the
            // action and the refresh.
            newQuickConfig?.let {
                it.action?.invoke(context ?: return@let)
                updatePreferences()
            }

            // Saves even when no QuickConfig matched.
            userSettingsViewModel?.userSettings?.save()

            // Returning true lets the ListPreference keep the new value.
            true
        }

        // Listen to biometrics preference changes
        preferenceScreen.findPreference<androidx.preference.Preference>(
            getString(R.string.settings_biometrics_key)
        )?.setOnPreferenceChangeListener { p, newValue ->
            val newEnabled = newValue as Boolean
            // Stores the flag first, so updateBiometricsSettings reads the value that was just
            // written back into the switch.
            PreferenceUtils.setBiometricsEnabled(context, newEnabled)
            updateBiometricsSettings()
            return@setOnPreferenceChangeListener true
        }

        // Set Team Member Preference click listener
        preferenceScreen.findPreference<androidx.preference.Preference>(
            getString(R.string.team_members_key)
        )?.setOnPreferenceClickListener {
            val navAction = SettingsPreferenceFragmentDirections.actionMapsFragmentToTeamMembersPreferenceFragment()
            findNavController().navigate(navAction)
            true
        }

    }

    private fun setupUserSettingsViewModel() {
        // Null emissions are ignored, so the screen keeps its current values until real settings
        // arrive.
        val userSettingObserver = Observer<UserSettings?> { userSettings ->
            userSettings?.let{ updatePreferences() }
        }

        val userSettingsLoadingObserver = Observer<LoadingStatusMap?> { loadingStatusMap ->
            if(context == null) return@Observer
            // A null loading map counts as not loading.
            val loadingPreference = preferenceScreen.findPreference<androidx.preference.Preference>(getString(R.string.progress_bar_key)) as? LoadingPreference
            loadingPreference?.setLoading(loadingStatusMap?.loading ?: false)
        }

        // The view model is scoped to the activity, so fragments of the same activity share one
        // instance. The factory, with its new LoadingLiveData, is used only when no instance
        // exists yet.
        userSettingsViewModel = activity?.application?.let {
            val userSettingsVM = UserSettingsVMFactory(it, LoadingLiveData())
            ViewModelProviders.of(appCompatActivity!!, userSettingsVM).get(UserSettingsViewModel::class.java)
        }

        // Observers are bound to this fragment's lifecycle, so they are removed when it is
        // destroyed.
        userSettingsViewModel?.userSettings?.observe(this, userSettingObserver)
        // Both observers use this fragment as lifecycle owner and only receive updates while it is
        // active.
        userSettingsViewModel?.userSettings?.loading?.observe(this, userSettingsLoadingObserver)
    }

    private fun updateBiometricsSettings() {
        if(context == null) return

        val listPreference = preferenceScreen.findPreference<androidx.preference.Preference>(
            getString(R.string.settings_biometrics_key)
        ) as? SwitchPreference

        // The switch mirrors the stored biometrics flag rather than its own persisted state.
        listPreference?.isChecked = PreferenceUtils.getBiometricsEnabled(context?: return)
    }

    private fun updateDefaultApp() {
        if(context == null) return

        // Falls back to "none" when there are no settings or no default app, which selects the
        // Keys.NONE entry.
        val newValue = userSettingsViewModel?.userSettings?.value?.defaultApp ?: "none"
        val oldValue = PreferenceUtils.getDefaultAppPreference(context?: return)

        val listPreference = preferenceScreen.findPreference<androidx.preference.Preference>(
            getString(R.string.settings_default_app_key)
        ) as? ListPreference

        listPreference?.value = newValue

        // Writes only on change. For example, settings defaultApp "maps" against a stored "none"
        // triggers a write, while equal values leave storage untouched.
        if(newValue != oldValue) PreferenceUtils.setDefaultApp(context?: return, newValue)
    }

    /**
     * Entries and entryValues come from the same visible, ordered app list, each with a none item
     * inserted at index 0, so index i pairs a label with its key. For visible apps A and B this
     * gives labels [None, A, B] and values [none, keyA, keyB].
     */
    private fun updateDefaultAppValues() {
        if(context == null) return
        // Find a reference to the ListPreference
        val listPreference = preferenceScreen.findPreference<androidx.preference.Preference>(
            context?.getString(R.string.settings_default_app_key) ?: return
        ) as? ListPreference

        // Set the Entries for the ListPreference
        listPreference?.entries = (DataMediatorUtils.getOrderedApps(context ?: return)
            .filter { it.visible }
            .map { context?.getString(it.title) ?: return }
            .toMutableList()
            .apply { add(0, getString(R.string.app_common_none)) })
            .toTypedArray()

        // Set the EntryValues for the ListPreference
        listPreference?.entryValues = DataMediatorUtils.getOrderedApps(context ?: return)
            .filter { it.visible }
            .map { it.key }
            .toMutableList()
            .apply { add(0, Keys.NONE) }
            .toTypedArray()
    }

    /**
     * Values are filled in before the selected value, so the default app set in updateDefaultApp
     * is already one of the list's entries.
     */
    private fun updatePreferences() {
        updateDefaultAppValues()
        updateDefaultApp()
        updateQuickConfigListPreferenceValue()
        updateBiometricsSettings()
    }

    private fun updateQuickConfigListPreferenceValue() {
        if(context == null) return

        // Find a reference to the QuickConfig ListPreference
        val quickConfigListPreference = preferenceScreen.findPreference<androidx.preference.Preference>(
            getString(R.string.settings_quick_config_key)
        ) as? ListPreference

        // Find the current QuickConfig and set the value of the listPreference
        val activeApps = DataMediatorUtils.getOrderedVisibleApps(
            context ?: return
        ).map { it.key }
        val currentDefault = DataMediatorUtils.getDefaultApp(context ?: return)
        // The first QuickConfig in declaration order whose isSet check returns true wins. A null
        // check or a false result moves on to the next one, and if none matches, CUSTOM is used.
        val activeQuickConfig = QuickConfig.values().find {
            it.isSet()?.invoke(context ?: return, currentDefault, activeApps) ?: false
        } ?: QuickConfig.CUSTOM

        // Stored as the key's resource string, the same form that the change listener compares
        // against.
        quickConfigListPreference?.value = getString(activeQuickConfig.key)
    }
}
