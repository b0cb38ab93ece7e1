/*
 * A settings screen, built from preferences_app_order, that keeps the locally stored app order in
 * step with the user settings loaded by the view model. The view model belongs to the hosting
 * activity and is created lazily on first use. In onCreate, one observer copies newly loaded
 * enabled apps into the default shared preferences and tells the AppOrderPreference to refresh. A
 * second observer mirrors the loading state onto a LoadingPreference progress row.
 */
package com.gallaza.constellation.ui.settings

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.BasePreferenceFragment
import com.gallaza.constellation.components.models.LoadingStatusMap
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.components.preferences.AppOrderPreference
import com.gallaza.constellation.components.preferences.LoadingPreference
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.utils.fromCommaSeparatedString
import com.gallaza.constellation.utils.mutableLiveDataOf
import com.gallaza.constellation.utils.toCommaSeparatedString

class AppOrderPreferenceFragment : BasePreferenceFragment() {


    /**
     * Turns the dividers off for this fragment
     */
    override val showDividers: Boolean = false

    /**
     * Must first be used only while the fragment is attached to an AppCompatActivity, or the !!
     * throws. Because the view model is scoped to the activity, an instance that already exists is
     * reused and the factory, with its new LoadingLiveData, is not used.
     */
    private val userSettingsViewModel: UserSettingsViewModel by lazy {
        val application = appCompatActivity?.application!!
        ViewModelProviders.of(
            appCompatActivity!!,
            LoadingLiveData().run {
                UserSettingsVMFactory(application, this)
            }
        ).get(UserSettingsViewModel::class.java)
    }

    override val toolbarTitle: LiveData<String>? by lazy {
        mutableLiveDataOf(getString(R.string.settings_app_order_title))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userSettingsViewModel.userSettings.observe(this, object : Observer<UserSettings> {
            override fun onChanged(value: UserSettings?) {
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this@AppOrderPreferenceFragment.context)
                // The stored comma-separated string is turned back into a list so it can be
                // compared with the loaded apps.
                val currentApps = sharedPreferences.getString(getString(R.string.settings_app_order_key), "")?.fromCommaSeparatedString()
                val loadedApps = value?.enabledApps
                // The stored order is replaced only when the loaded list differs from it and is
                // non-empty. A null or empty result never wipes the local order, and a list equal
                // to the stored one causes no write and no refresh.
                if (currentApps != loadedApps && loadedApps?.isNotEmpty() == true) {
                    // apply() saves asynchronously. The preference is told to reload right after
                    // the shared preferences have been updated.
                    sharedPreferences.edit().putString(getString(R.string.settings_app_order_key), loadedApps.toCommaSeparatedString()).apply()
                    (preferenceScreen.findPreference(getString(R.string.settings_app_order_key)) as? AppOrderPreference)?.onObjectLoaded()
                }
            }
        })
        userSettingsViewModel.userSettings.loading.observe(this, object : Observer<LoadingStatusMap> {
            // A null status counts as not loading, so the progress row is hidden.
            override fun onChanged(value: LoadingStatusMap?) {
                (preferenceScreen.findPreference(getString(R.string.progress_bar_key)) as? LoadingPreference)?.setLoading(value?.loading ?: false)
            }
        })
    }


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_app_order)
    }
}
