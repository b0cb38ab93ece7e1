package com.gallaza.constellation.ui.info

import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import androidx.lifecycle.LiveData
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.BasePreferenceFragment
import com.gallaza.constellation.components.preferences.TextPreference
import com.gallaza.constellation.utils.mutableLiveDataOf
import org.joda.time.DateTime

class CopyrightPreferenceFragment: BasePreferenceFragment() {

    /**
     * The lazy delegate defers getString until the title is first read, because resource lookup
     * needs the fragment to be attached to a context.
     */
    override val toolbarTitle: LiveData<String> by lazy { mutableLiveDataOf(getString(R.string.settings_info_copyrights_title)) }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        @Suppress("DEPRECATION")
        addPreferencesFromResource(R.xml.preferences_copyrights)

        // Preferences are appended in list order, so this order is the order shown on screen.
        val copyrightList = arrayListOf(
                CopyrightInfo(R.string.license_couchbase_lite_name, R.string.license_couchbase_lite_title, R.string.license_apache, R.string.license_couchbase_lite_url),
                CopyrightInfo(R.string.license_material_drawer_name, R.string.license_material_drawer_title, R.string.license_apache, R.string.license_material_drawer_url),
                CopyrightInfo(R.string.license_cookie_name, R.string.license_cookie_title, R.string.license_apache, R.string.license_cookie_url),
                CopyrightInfo(R.string.license_webview_name, R.string.license_webview_title, R.string.license_mit, R.string.license_webview_url),
                CopyrightInfo(R.string.license_loopj_name, R.string.license_loopj_title, R.string.license_apache, R.string.license_loopj_url),
                CopyrightInfo(R.string.license_square_name, R.string.license_square_title, R.string.license_apache, R.string.license_square_url),
                CopyrightInfo(R.string.license_glide_name, R.string.license_glide_title, R.string.license_google, R.string.license_glide_url),
                CopyrightInfo(R.string.license_photoview_name, R.string.license_photoview_title, R.string.license_apache, R.string.license_photoview_url),
                CopyrightInfo(R.string.license_compressor_name, R.string.license_compressor_title, R.string.license_apache, R.string.license_compressor_url),
                CopyrightInfo(R.string.license_fab_name, R.string.license_fab_title, R.string.license_apache, R.string.license_fab_url),
                CopyrightInfo(R.string.license_recyclerview_name, R.string.license_recyclerview_title, R.string.license_mit, R.string.license_recyclerview_url),
                CopyrightInfo(R.string.license_paperparcel_name, R.string.license_paperparcel_title, R.string.license_apache, R.string.license_paperparcel_url)
        )

        var typedValue = TypedValue()
        // The resolved resource id becomes the theme of the wrapper context below, so preferences
        // built in code use the preference theme rather than the plain activity theme.
        activity?.theme?.resolveAttribute(R.attr.preferenceTheme, typedValue, true)
        @Suppress("NAME_SHADOWING") val context = ContextThemeWrapper(activity, typedValue.resourceId)

        @Suppress("NAME_SHADOWING")
        val category = preferenceScreen.findPreference<Preference>(getString(R.string.license_open_source_key)) as PreferenceCategory

        for (copyright in copyrightList){
            val textPreference = TextPreference(context).apply {
                title = getString(copyright.titleRes)
                // The license string is a format that takes the current year first and the library
                // name second; the year is read when the preference is built.
                summary = getString(copyright.licenseRes, DateTime.now().year, getString(copyright.nameRes))
                if (copyright.urlRes != null){
                    // Returning true marks the click as handled.
                    onPreferenceClickListener = Preference.OnPreferenceClickListener {
                        openURL(getString(copyright.urlRes))
                        true
                    }
                }
            }
            category.addPreference(textPreference)
        }

    }

    /**
     * Holds string resource ids; a null urlRes leaves the preference without a click action.
     */
    data class CopyrightInfo(
        val nameRes: Int,
        val titleRes: Int,
        val licenseRes: Int,
        val urlRes: Int?
    )
}
