/*
 * Shows the map filter settings screen and keeps its date and tag preferences in step with the
 * user settings held by a view model. When the view is created, the fragment gets an
 * activity-scoped settings view model, fills the time window list from MapDateFilter, and then
 * observes the settings and their loading status for the life of the view. Each settings update
 * writes the date and tag filters into the default shared preferences and onto the matching
 * preference widgets. It also shows the date range start and end rows only when the window is a
 * range. The loading observer only toggles the progress preference.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.BasePreferenceFragment
import com.gallaza.constellation.components.models.LoadingStatusMap
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.components.preferences.LoadingPreference
import com.gallaza.constellation.components.preferences.TagsPreference
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.apps.map.models.MapDateFilter
import com.gallaza.constellation.utils.mutableLiveDataOf

class MapFiltersPreferenceFragment : BasePreferenceFragment() {

    /**
     * Built lazily so getString runs on first read, once the fragment has a context, rather than
     * when the fragment is constructed.
     */
    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.map_filters)) }

    // -------------------------------------------------------------------------------------------------------- OVERRIDES

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Load the map filters from the XML file
        addPreferencesFromResource(R.xml.preferences_map_filters)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Without an activity the method ends here, before any view model or observer is set up.
        val application = activity?.application ?: return

        // Create our LoadingLiveData
        val loadingLiveData = LoadingLiveData()

        // Create the VM Factory
        val factory = UserSettingsVMFactory(application, loadingLiveData)

        // Get the view model
        val appCompatActivity =  this.appCompatActivity!!
        // Scoping to the activity means an existing view model is reused, so the factory and the
        // new loadingLiveData only matter the first time one is created.
        val userVM: UserSettingsViewModel? = ViewModelProviders.of(appCompatActivity, factory).get(
            UserSettingsViewModel::class.java)

        // Initialize the list preference values and displays
        val timeWindowPreference = preferenceScreen.findPreference(getString(R.string.map_filters_date_time_window_key)) as? ListPreference
        // Stored values come from MapDateFilter keys and the visible labels from its display
        // values, so the two arrays must stay in the same order and length.
        timeWindowPreference?.entryValues = MapDateFilter.keys()
        // If there is no context, the return leaves entryValues set without entries and registers
        // no observers at all.
        timeWindowPreference?.entries =
            MapDateFilter.displayValues(context ?: return)

        // Observe changes to the user's settings
        val userSettingsObserver = object: Observer<UserSettings>{
            // A null settings object turns both filters off and writes no time window or tags.
            override fun onChanged(settings: UserSettings?) {
                // Grab a reference to the shared preferences
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

                // Let's start off by getting the state of and synchronizing the date filter preference
                val isDateFilterEnabled = settings?.mapSettings?.dateFilterSettings?.enabled ?: false
                updateBooleanPreference(R.string.map_filters_date_key, isDateFilterEnabled)

                // Synchronize the map date filter value
                val dateFilterValue = sharedPreferences.getString(getString(R.string.map_filters_date_time_window_key), "")
                val newTimeWindowString = settings?.mapSettings?.dateFilterSettings?.time?.toString()
                // A write happens only when the new window is non-blank and differs from the
                // stored one, so settings without a time keep the last stored choice. For example,
                // the default "" stored against a non-blank new value is written, and the list
                // widget is moved to it.
                if (dateFilterValue != newTimeWindowString && !newTimeWindowString.isNullOrBlank()) {
                    sharedPreferences.edit().putString(getString(R.string.map_filters_date_time_window_key), newTimeWindowString).apply()
                    (preferenceScreen.findPreference(getString(R.string.map_filters_date_time_window_key)) as? ListPreference)?.value =
                        newTimeWindowString
                }

                // Show the date range preferences if the date range window is set to range
                val isRangeSelected = newTimeWindowString == MapDateFilter.RANGE.toString()
                // Visibility follows the incoming value, not the stored one, so settings without a
                // time hide both range rows even if the stored choice is a range.
                preferenceScreen.findPreference<Preference>(getString(R.string.map_filters_date_range_start_key))?.isVisible = isRangeSelected
                preferenceScreen.findPreference<Preference>(getString(R.string.map_filters_date_range_end_key))?.isVisible = isRangeSelected

                // Synchronize the start and end dates
                updateDatePreference(R.string.map_filters_date_range_start_key, settings?.mapSettings?.dateFilterSettings?.startDate)
                updateDatePreference(R.string.map_filters_date_range_end_key, settings?.mapSettings?.dateFilterSettings?.endDate)

                // Synchronize the tag filter stuff
                val isTagFilterEnabled = settings?.mapSettings?.tagFilterSettings?.enabled ?: false
                updateBooleanPreference(R.string.map_filters_tag_key, isTagFilterEnabled)
                // An unset key reads as an empty set.
                val tagListValue = sharedPreferences.getStringSet(getString(R.string.map_filters_tag_list_key), setOf())
                val newTagList = settings?.mapSettings?.tagFilterSettings?.tags?.toSet()
                // Both sides are sets, so order and duplicate tags do not count as a difference.
                // An empty or missing tag list never clears the stored set; only a non-empty,
                // differing set is written and the tags widget refreshed.
                if (tagListValue != newTagList && newTagList != null && !newTagList.isNullOrEmpty()) {
                    sharedPreferences.edit().putStringSet(getString(R.string.map_filters_tag_list_key), newTagList).apply()
                    (preferenceScreen.findPreference(getString(R.string.map_filters_tag_list_key)) as? TagsPreference)?.update()
                }
            }
        }
        
        // Observe loading changes
        val loadingObserver = object: Observer<LoadingStatusMap>{
            // A null map is treated as not loading.
            override fun onChanged(map: LoadingStatusMap?) {
                // Update the loading state of the preference
                (preferenceScreen.findPreference(getString(R.string.progress_bar_key)) as? LoadingPreference)?.setLoading(map?.loading ?: false)
            }
        }

        // Observe the user settings and loading
        userVM?.userSettings?.observe(viewLifecycleOwner, userSettingsObserver)
        // Both observers are bound to the view's lifecycle, so they stop when the view is
        // destroyed and are registered again on the next onViewCreated.
        userVM?.userSettings?.loading?.observe(viewLifecycleOwner, loadingObserver)
    }
}
