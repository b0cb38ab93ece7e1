/*
 * Keeps a UserSettingsLiveData in step with the app's default SharedPreferences. A change listener
 * routes each changed key to one update method. That method reads the stored value and compares it
 * with the current settings object. Only on a difference does it mutate the object in place, tag a
 * section with setDKP and hand the object to saveValue. A local broadcast carrying the RELOAD
 * action makes the live data reload instead. The listener and the receiver are registered in init
 * and unregistered in onCleared, and every update method does nothing while userSettings holds no
 * value.
 */
package com.gallaza.constellation.services.data.viewmodels

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.preference.PreferenceManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.gallaza.constellation.R
import com.gallaza.constellation.components.viewmodels.BaseViewModel
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.livedata.UserSettingsLiveData
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer
import com.gallaza.constellation.ui.apps.map.models.MapDateFilter
import com.gallaza.constellation.utils.fromCommaSeparatedString

import dev.percula.ktx.containsCaseInsensitive
import dev.percula.ktx.replaceWith

import org.joda.time.DateTime

class UserSettingsViewModel(application: Application, val loading: LoadingLiveData) : BaseViewModel(application) {

    /**
     * The one settings object that all update methods mutate in place and then pass back to
     * saveValue; the loading tracker is handed to it at construction.
     */
    val userSettings = UserSettingsLiveData(loading)

    /**
     * Held in a field so the listener stays strongly reachable, since SharedPreferences keeps only
     * weak references to registered listeners. Keys are matched against resource strings in order,
     * and the first match wins. Data layer keys are the prefix plus each BasicDataLayer.list
     * entry. A null key or any unlisted key reaches no branch, so the !! in the first branch
     * cannot throw: contains only succeeds for a non-null key.
     */
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
        if (BasicDataLayer.list.map { getString(R.string.map_layers_data_layers_key_prefix) + it }.contains(key)) updateDataLayer(preferences, key!!)
        else if (key == getString(R.string.map_layers_user_layers_key)) updateUserLayers(preferences, key)
        else if (key == getString(R.string.map_layers_base_map_key)) updateBaseMap(preferences, key)
        else if (key == getString(R.string.map_filters_date_key)) updateDateEnabledFilter(preferences, key)
        else if (key == getString(R.string.map_filters_date_time_window_key)) updateDateTimeFilter(preferences, key)
        else if (key == getString(R.string.map_filters_date_range_start_key)) updateDateFilterRangeStart(preferences, key)
        else if (key == getString(R.string.map_filters_date_range_end_key)) updateDateFilterRangeEnd(preferences, key)
        else if (key == getString(R.string.map_filters_tag_key)) updateTagEnabledFilter(preferences, key)
        else if (key == getString(R.string.map_filters_tag_list_key)) updateTagFilterList(preferences, key)
        else if (key == getString(R.string.settings_app_order_key)) updateAppOrder(preferences, key)
        else if (key == getString(R.string.settings_default_app_key)) updateDefaultApp(preferences, key)
    }

    /**
     * Only the RELOAD action triggers a reload; a null intent or any other action is ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Actions.RELOAD -> userSettings.reload()
            }
        }
    }

    init {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Actions.RELOAD)

        // Registration happens once per view model instance, so every live instance reacts to
        // reload broadcasts and preference changes.
        LocalBroadcastManager.getInstance(application).registerReceiver(broadcastReceiver, intentFilter)
        PreferenceManager.getDefaultSharedPreferences(application)
            .registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    /**
     * Strips every occurrence of the prefix, not only a leading one, leaving the bare layer name
     * stored in visibleLayers.
     */
    private fun removePreferencePrefix(prefKey: String) = prefKey.replace(getString(R.string.map_layers_data_layers_key_prefix), "")

    /**
     * Parses the stored comma separated string into a list and compares it with enabledApps. A
     * missing key gives null and changes nothing. A differing order is saved as a mutable copy
     * under the "enabled_apps" section.
     */
    private fun updateAppOrder(preferences: SharedPreferences, key: String) {
        val userSettings = userSettings.value ?: return
        val versionOrder = preferences.getString(key, null)?.fromCommaSeparatedString()

        val enabledApps = userSettings.enabledApps

        if (versionOrder != null) {
            if (versionOrder != enabledApps) {
                userSettings.enabledApps = versionOrder.toMutableList()

                userSettings.setDKP("enabled_apps")
                this.userSettings.saveValue(userSettings)
            }
        }
    }

    /**
     * A missing key reads as "", so an empty layer name replaces a non-empty one.
     */
    private fun updateBaseMap(preferences: SharedPreferences, key: String) {
        val userSettings = userSettings.value ?: return

        val baseMap = userSettings.mapSettings.baseLayer
        val value = preferences.getString(key, "")
        if (value != null && value != baseMap.layer) {
            baseMap.layer = value
            userSettings.setDKP("map")
            this.userSettings.saveValue(userSettings)
        }
    }

    /**
     * Compares "is the layer present, ignoring case" with the stored boolean, and a missing key
     * counts as hidden. For example, layers holding "Roads" while the key for "roads" is false
     * gives true != false, so every case-insensitive match is removed. Adding uses the name
     * exactly as it appears after the prefix.
     */
    private fun updateDataLayer(preferences: SharedPreferences, key: String) {
        val layer = removePreferencePrefix(key)
        val userSettings = userSettings.value ?: return

        val layers = userSettings.mapSettings.visibleLayers.layers
        val visible = preferences.getBoolean(key, false)
        if (layers.containsCaseInsensitive(layer) != visible) {
            if (visible) {
                layers.add(layer)
            } else {
                layers.removeAll { it.equals(layer, true) }
            }
            userSettings.setDKP("map")
            this.userSettings.saveValue(userSettings)
        }
    }

    /**
     * A missing key reads as false, so clearing the preference turns the date filter off.
     */
    private fun updateDateEnabledFilter(preferences: SharedPreferences, key: String) {
        val userSettings = userSettings.value ?: return
        val enabled = userSettings.mapSettings.dateFilterSettings.enabled
        val newEnabled = preferences.getBoolean(key, false)

        if (enabled != newEnabled) {
            userSettings.mapSettings.dateFilterSettings.enabled = newEnabled
            userSettings.setDKP("map")
            this.userSettings.saveValue(userSettings)
        }
    }

    /**
     * Compares nullable millis with the stored long, so a null endDate always differs. With no
     * stored value, for example, null != 0L sets endDate to DateTime(0), the epoch.
     */
    private fun updateDateFilterRangeEnd(preferences: SharedPreferences, key: String) {
        val userSettings = userSettings.value ?: return
        val dateRangeEnd = userSettings.mapSettings.dateFilterSettings.endDate?.millis
        val newDateRangeEnd = preferences.getLong(key, 0L)

        if (dateRangeEnd != newDateRangeEnd) {
            userSettings.mapSettings.dateFilterSettings.endDate = DateTime(newDateRangeEnd)
            userSettings.setDKP("map")
            this.userSettings.saveValue(userSettings)
        }
    }

    /**
     * Same rules as the range end: a null startDate with a missing key becomes DateTime(0).
     */
    private fun updateDateFilterRangeStart(preferences: SharedPreferences, key: String) {
        val userSettings = userSettings.value ?: return
        val dateRangeStart = userSettings.mapSettings.dateFilterSettings.startDate?.millis
        val newDateRangeStart = preferences.getLong(key, 0L)

        if (dateRangeStart != newDateRangeStart) {
            userSettings.mapSettings.dateFilterSettings.startDate = DateTime(newDateRangeStart)
            userSettings.setDKP("map")
            this.userSettings.saveValue(userSettings)
        }
    }

    /**
     * Compares the stored string with time.toString(), so a write is skipped only when the stored
     * text equals that string form. Otherwise the value is parsed by MapDateFilter.from.
     */
    private fun updateDateTimeFilter(preferences: SharedPreferences, key: String) {
        val userSettings = userSettings.value ?: return
        val dateFilter = userSettings.mapSettings.dateFilterSettings

        val value = preferences.getString(key, "")
        if (value != null && value != dateFilter.time.toString()) {
            dateFilter.time = MapDateFilter.from(value)
            userSettings.setDKP("map")
            this.userSettings.saveValue(userSettings)
        }
    }

    /**
     * The literal "none" clears the default app to null. A missing key reads as "", which is not
     * null, so "" is stored as given.
     */
    private fun updateDefaultApp(preferences: SharedPreferences, key: String) {
        val userSettings = userSettings.value ?: return

        var value: String? = preferences.getString(key, "")
        if (value == "none") value = null

        if (value != userSettings.defaultApp) {
            userSettings.defaultApp = value
            userSettings.setDKP("default_app")
            this.userSettings.saveValue(userSettings)
        }
    }

    /**
     * A missing key reads as false and disables the tag filter.
     */
    private fun updateTagEnabledFilter(preferences: SharedPreferences, key: String) {
        val userSettings = userSettings.value ?: return
        val enabled = userSettings.mapSettings.tagFilterSettings.enabled
        val newEnabled = preferences.getBoolean(key, false)

        if (enabled != newEnabled) {
            userSettings.mapSettings.tagFilterSettings.enabled = newEnabled
            userSettings.setDKP("map")
            this.userSettings.saveValue(userSettings)
        }
    }

    /**
     * Compares as sets, so order and duplicates in tags never trigger a save. On a difference the
     * list is cleared and refilled in the stored set's iteration order.
     */
    private fun updateTagFilterList(preferences: SharedPreferences, key: String) {
        val userSettings = userSettings.value ?: return
        val tags = userSettings.mapSettings.tagFilterSettings.tags

        val value = preferences.getStringSet(key, setOf())
        if (value != null && value != tags.toSet()) {
            tags.clear()
            tags.addAll(value)

            userSettings.setDKP("map")
            this.userSettings.saveValue(userSettings)
        }
    }

    /**
     * Rebuilds the layer list as the current built-in layers followed by the stored user
     * selection. For example, layers ["Roads", "mine"] with "Roads" built in and a stored set
     * {"other"} give ["Roads", "other"]. The list comparison is order-sensitive, so a mere
     * reordering also saves.
     */
    private fun updateUserLayers(preferences: SharedPreferences, key: String) {
        val userSettings = userSettings.value ?: return
        val layers = userSettings.mapSettings.visibleLayers.layers

        // Keep the built-in layers and replace the user layers with the stored selection
        val staticLayers = BasicDataLayer.values().map { it.toString() }
        val notUserLayers = layers.filter { staticLayers.containsCaseInsensitive(it) }
        val userLayers = preferences.getStringSet(key, setOf()) ?: setOf()

        val newLayers = (notUserLayers + userLayers)

        if (layers != newLayers) {
            layers.replaceWith(newLayers)
            userSettings.setDKP("map")
            this.userSettings.saveValue(userSettings)
        }
    }

    /**
     * Unregisters both callbacks so no update or reload runs after the view model is cleared.
     */
    override fun onCleared() {
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(broadcastReceiver)
        PreferenceManager.getDefaultSharedPreferences(getApplication())
            .unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        super.onCleared()
    }

    /**
     * Action string shared by the receiver's filter and sendReloadBroadcast.
     */
    object Actions {
        const val RELOAD = "load_user_settings"
    }

    companion object {
        @JvmStatic
        fun sendReloadBroadcast(context: Context) {
            val intent = Intent(Actions.RELOAD)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
