/*
 * Shows the map layer settings: a base map choice, one checkbox per basic data layer, and an entry
 * that opens a user layer picker. User settings from an activity-scoped view model are copied into
 * the default shared preferences and the matching preference widgets each time they change. The
 * picker's selection goes the other way and is written back to shared preferences.
 * onCreatePreferences builds the checkboxes that updateDataLayerPreference later looks up by key,
 * so it has to run before the settings observer in onViewCreated fires.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceManager
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.BasePreferenceFragment
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.preferences.BaseMapPreference
import com.gallaza.constellation.components.preferences.LoadingPreference
import com.gallaza.constellation.components.viewmodels.SelectedItemsVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.services.database.ExpressionType
import com.gallaza.constellation.services.database.ParcelableExpression
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer
import com.gallaza.constellation.ui.apps.map.models.UserLayer
import com.gallaza.constellation.utils.mutableLiveDataOf

class MapLayersPreferenceFragment: BasePreferenceFragment() {
    override val toolbarTitle: LiveData<String> by lazy { mutableLiveDataOf(getString(R.string.map_layers)) }

    /**
     * Both checkbox creation and later updates build the key here, which keeps them matched. The
     * category itself uses the bare prefix as its key.
     */
    private fun makePreferenceKey(layer: BasicDataLayer) = getString(R.string.map_layers_data_layers_key_prefix) + layer.toString()

    private fun updateDataLayerPreference(layer: BasicDataLayer, visible: Boolean) {
        val key = makePreferenceKey(layer)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key reads as false. A hidden layer that was never stored therefore causes no
        // write and no checkbox change. A write happens only when the stored value differs.
        if(prefs.getBoolean(key, false) != visible){
            prefs.edit().putBoolean(key, visible)
                .apply()
            (preferenceScreen.findPreference(key) as? CheckBoxPreference)?.isChecked = visible
        }
    }

    private fun updateUserLayerPreference(layers: Set<String>) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Compares by set equality, and a missing stored set counts as empty. An empty incoming
        // set with nothing stored writes nothing.
        if(prefs.getStringSet(getString(R.string.map_layers_user_layers_key), emptySet()) != layers){
            prefs.edit().putStringSet(getString(R.string.map_layers_user_layers_key), layers)
                .apply()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_map_layers)
        // If the category is missing, the method returns here, so no checkboxes are built and the
        // user layer click listener is never attached.
        val dataLayerGroup = (preferenceScreen.findPreference(getString(R.string.map_layers_data_layers_key_prefix)) as? PreferenceCategory) ?: return
        val typedValue = TypedValue()
        // Uses the theme's preferenceTheme as the style for the checkboxes created in code, so
        // they can share the styling of preferences inflated from XML.
        activity?.theme?.resolveAttribute(R.attr.preferenceTheme, typedValue, true)
        val contextWrapper = ContextThemeWrapper(activity, typedValue.resourceId)
        BasicDataLayer.values().forEach { layer ->
            dataLayerGroup.addPreference(CheckBoxPreference(contextWrapper).apply {
                title = layer.toString()
                key = makePreferenceKey(layer)
                // Layers outside enabledDataLayers are still listed, but they cannot be toggled.
                if(!BasicDataLayer.enabledDataLayers.contains(layer)){
                    isEnabled = false
                }
            })
        }
        // Opens the user layer list and stores the layers picked there
        preferenceScreen.findPreference<Preference>(getString(R.string.map_layers_user_layers_key))?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            (activity?.let { ViewModelProviders.of(it).get("user_layers", SelectedItemsVM.getReifiedClass<UserLayer>()) })?.let { viewModel ->
                viewModel.selectedItems.observe(this, Observer { _selectedItems ->
                    if (viewModel.selectedItemsInitialized && _selectedItems != null) {
                        // Layers without a name are dropped. The set is only written after the
                        // view model reports its selection as initialized.
                        val userLayerNames = _selectedItems.mapNotNull { it.name }.toSet()
                        updateUserLayerPreference(userLayerNames)
                    }
                })
                // The list gets the same "user_layers" id that was used to fetch the view model
                // above, so both share one activity-scoped selection. Its query preselects names
                // In the currently visible user layers.
                findNavController().navigate(
                    R.id.userLayerListFragment,
                    ListFragment.createBundle(
                        queryBuilder = ParcelableExpression(
                            property = "name",
                            expressionType = ExpressionType.In,
                            inValues = userSettingsVM.userSettings.value?.mapSettings?.visibleLayers?.userDataLayerNames ?: setOf()
                        ),
                        viewModelId = "user_layers"
                    )
                )
            }
            // Returning true marks the click as handled.
            return@OnPreferenceClickListener true
        }
    }

    /**
     * Scoped to the activity so other screens share it. It is lazy and uses non-null assertions,
     * so the first access must happen while the fragment is attached.
     */
    val userSettingsVM: UserSettingsViewModel by lazy {
        activity?.application!!.let { application ->
            ViewModelProviders.of(
                appCompatActivity!!,
                UserSettingsVMFactory(
                    application,
                    LoadingLiveData()
                )
            ).get(UserSettingsViewModel::class.java)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        userSettingsVM.userSettings.observe(viewLifecycleOwner, Observer { userSettings ->
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)

            val selectedBaseMap = prefs.getString(getString(R.string.map_layers_base_map_key), "")
            val baseMapLayer = userSettings?.mapSettings?.baseLayer?.layer
            // Only a non-blank layer that differs from the stored one is written. A blank or null
            // base layer never clears the stored choice.
            if(selectedBaseMap != baseMapLayer && baseMapLayer != null && !baseMapLayer.isBlank()){
                prefs.edit().putString(getString(R.string.map_layers_base_map_key), baseMapLayer)
                    .apply()
                (preferenceScreen.findPreference(getString(R.string.map_layers_base_map_key)) as? BaseMapPreference)?.setSelected(baseMapLayer)
            }

            val visibleBasicLayers = userSettings?.mapSettings?.visibleLayers?.layers
            val userLayersPreference = preferenceScreen.findPreference<Preference>(getString(R.string.map_layers_user_layers_key))

            // Names are sorted and put one per line. For example, {"roads", "alpha"} becomes " •
            // alpha\n • roads".
            userLayersPreference?.summary = userSettings.mapSettings.visibleLayers.userDataLayerNames.sorted().joinToString("\n") { " • $it" }
            updateUserLayerPreference(userSettings.mapSettings.visibleLayers.userDataLayerNames)

            // Each checkbox is set by whether the layer's toString appears in the visible list. A
            // null list marks every layer as hidden.
            BasicDataLayer.values().forEach { dataLayer ->
                val isVisible = visibleBasicLayers?.contains(dataLayer.toString())
                updateDataLayerPreference(dataLayer, isVisible ?: false)
            }
        })

        // A null loading state hides the progress indicator.
        userSettingsVM.userSettings.loading.observe(viewLifecycleOwner, Observer {
            (preferenceScreen.findPreference(getString(R.string.progress_bar_key)) as? LoadingPreference)?.isLoading = it?.loading ?: false
        })
    }
}
