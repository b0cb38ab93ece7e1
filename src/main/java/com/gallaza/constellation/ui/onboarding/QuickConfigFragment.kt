/*
 * Shows the onboarding screen that lists the quick configuration presets as radio buttons, and
 * checking a button runs that preset's action. onCreate gets a UserSettingsViewModel and observes
 * its settings, which only logs each update. onPause saves those settings, and onViewCreated
 * builds the buttons.
 */
package com.gallaza.constellation.ui.onboarding

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.QuickConfig
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel

class QuickConfigFragment : OnboardingFragment() {

    override val layoutRes: Int = R.layout.fragment_onboarding_quick_config
    private var userSettingsViewModel: UserSettingsViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val userSettingsObserver = object : Observer<UserSettings> {
            override fun onChanged(t: UserSettings?) {
                Log.v("QuickConfigFragment", "UserSettings has been updated")
            }
        }

        // This stays null if the fragment has no activity yet, so every later use goes through
        // safe calls.
        userSettingsViewModel = activity?.application?.run {
            ViewModelProviders.of(this@QuickConfigFragment, UserSettingsVMFactory(this, LoadingLiveData())).get(UserSettingsViewModel::class.java)
        }

        // The observer follows the host activity's lifecycle, and the cast requires that host to
        // be an AppCompatActivity.
        userSettingsViewModel?.userSettings?.observe(activity as AppCompatActivity, userSettingsObserver)
    }

    override fun onPause() {
        // Saving before super.onPause stores any change a preset made as soon as the screen leaves
        // the foreground.
        userSettingsViewModel?.userSettings?.save()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each preset except CUSTOM gets one button, added in enum order.
        QuickConfig.values().filter { it != QuickConfig.CUSTOM }.forEach { conf ->
            RadioButton(context).apply {
                text = getString(conf.resId)
                // The action runs only when a button becomes checked, not when the group unchecks
                // it. A preset with a null action does nothing.
                setOnCheckedChangeListener { buttonView, isChecked -> if (isChecked) { conf.action?.invoke(buttonView.context) } }
            }.also {
                // The layout must contain quick_config_group, because the !! throws if the view is
                // missing.
                view.findViewById<RadioGroup>(R.id.quick_config_group)!!.addView(it)
            }
        }
    }
}
