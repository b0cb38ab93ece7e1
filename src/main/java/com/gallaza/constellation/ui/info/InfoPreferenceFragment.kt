package com.gallaza.constellation.ui.info

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.preference.Preference
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.BasePreferenceFragment
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.mutableLiveDataOf
import com.mikepenz.aboutlibraries.LibsBuilder

class InfoPreferenceFragment : BasePreferenceFragment() {

    override val showDividers: Boolean = false

    override val appBarLayoutRes: Int? = null

    /**
     * This is lazy because getString needs the fragment's resources. The title is built on first
     * access and then stays fixed.
     */
    override val toolbarTitle: LiveData<String> by lazy {
        mutableLiveDataOf(
            getString(R.string.info_name)
        )
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must run before the lookups below, because findPreference searches the screen that
        // this call fills.
        addPreferencesFromResource(R.xml.preferences_info)

        // Developer mode support
        var mDeveloperModeTapCount = 0

        // Version tap preference
        preferenceScreen.findPreference<Preference>(getString(R.string.settings_info_version_key))?.run {
            setOnPreferenceClickListener {
                // The counter is a local captured by the lambda, so it keeps its value between
                // clicks and starts again at zero when onCreatePreferences runs again. The tenth
                // tap reaches 10 and enables developer mode, and every later tap repeats the
                // setting and the toast.
                mDeveloperModeTapCount++
                if (mDeveloperModeTapCount >= 10) {
                    // App is now in developer mode. Change this state.
                    this@InfoPreferenceFragment.context?.let {
                        PreferenceUtils.setIsDeveloper(it, true)
                    }
                    // Here `it` is the clicked Preference, so the toast uses the preference's
                    // context.
                    Toast.makeText(it.context, "Developer mode enabled", Toast.LENGTH_LONG).show()
                }
                true
            }
        }

        // Copyright Click Listener
        preferenceScreen.findPreference<Preference>(getString(R.string.settings_info_copyrights_key))?.run {
            setOnPreferenceClickListener {
                // Light with a dark toolbar: AboutLibraries 8 takes the style from LibsActivity's
                // theme in the manifest (AppTheme.NoActionBar.Libs).
                LibsBuilder()
                    .withActivityTitle(getString(R.string.settings_info_copyrights_title))
                    .withLicenseShown(true)
                    .start(this@InfoPreferenceFragment.requireContext())
                true
            }
        }

        // Terms of Service Click Listener
        preferenceScreen.findPreference<Preference>(getString(R.string.settings_info_tos_key))?.run {
            setOnPreferenceClickListener {
                openURL(getString(R.string.settings_info_tos_url))
                true
            }
        }

        // User Manual Click Listener
        preferenceScreen.findPreference<Preference>(getString(R.string.settings_support_user_manual_key))?.run {
            setOnPreferenceClickListener {
                openURL("https://app.example/apps/help/mobile_constellation_user_manual.pdf")
                true
            }
        }

        // Access Support Email
        preferenceScreen.findPreference<Preference>(getString(R.string.settings_support_send_feedback_key))?.run {
            setOnPreferenceClickListener {

                // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mailto links.
                // The recipient, subject and body are passed as extras.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.settings_support_send_feedback_email)))
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_support_send_feedback_subject))
                // The body template is filled with device and build details, the app version name
                // and code, and the recent username. An empty string is used when there is no
                // username.
                intent.putExtra(Intent.EXTRA_TEXT, getString(
                    R.string.settigns_support_send_feedback_text,
                    Build.MANUFACTURER,
                    "${Build.MODEL}, ${Build.DEVICE}, ${Build.ID}",
                    getString(R.string.version_name),
                    getString(R.string.version_code),
                    "${Build.VERSION.RELEASE}, ${Build.VERSION.INCREMENTAL}",
                    dataMediator.recentUsername ?: ""
                ))
                startActivity(Intent.createChooser(intent, getString(R.string.settings_support_send_feedback_title)))
                true
            }
        }
    }
}
