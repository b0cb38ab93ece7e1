/*
 * A base settings screen that shows preferences and also manages the host activity's app bar,
 * toolbar title and status bar colour. onCreate injects dependencies, and onCreatePreferences
 * loads one branch of a single XML resource. onCreateView replaces the activity's app bar layout
 * when it differs from appBarLayoutRes, and onViewCreated then binds the new toolbar and observes
 * the title. appBarChanged carries the result of that replacement from onCreateView to
 * onViewCreated, so that order of calls matters. The helpers at the end write boolean and date
 * values to the default shared preferences and update the matching preference on screen.
 */
package com.gallaza.constellation.components.fragments

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.TwoStatePreference
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.LifecycleScope
import com.gallaza.constellation.components.preferences.DatePreference
import com.gallaza.constellation.components.preferences.RecyclerViewPreference
import com.gallaza.constellation.components.preferences.dialogs.BaseDialogPreference
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.MainActivity
import com.gallaza.constellation.utils.mutableLiveDataOf
import org.joda.time.DateTime
import javax.inject.Inject

open class BasePreferenceFragment : PreferenceFragmentCompat() {
    /**
     * Set to true only in onCreateView when a new app bar is inflated; nothing here sets it back
     * to false.
     */
    var appBarChanged = false

    @Inject
    lateinit var dataMediator: DataMediator

    /**
     * Added as an observer of this fragment's lifecycle in init, so it follows that lifecycle from
     * construction.
     */
    val scope = LifecycleScope()
    /**
     * Only direct children of the screen are collected, in screen order; nested groups are not
     * expanded. With no screen loaded, the list is empty.
     */
    fun getPreferences(): List<Preference> {
        val preferences: MutableList<Preference> = mutableListOf()

        preferenceScreen?.let {
            for (x in 0 until it.preferenceCount) {
                preferences.add(
                    it.getPreference(x)
                )
            }
        }

        return preferences
    }
    /**
     * A toolbar inside this fragment's own view wins over the activity's. The result is null when
     * neither exists or when the fragment is detached.
     */
    val toolbar: Toolbar? get() {
        val viewToolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        val activityToolbar = activity?.findViewById<Toolbar>(R.id.toolbar)

        return viewToolbar ?: activityToolbar
    }
    val appCompatActivity: AppCompatActivity? get() = activity as? AppCompatActivity

    /**
     * Null turns off all app bar handling in onCreateView.
     */
    open val appBarLayoutRes: Int? = R.layout.component_app_bar_layout_default
    open val showDividers = true

    /**
     * Null skips title observation in onViewCreated.
     */
    open val toolbarTitle: LiveData<String>? by lazy {
        // A missing "title" argument gives an empty String; missing arguments give null
        mutableLiveDataOf(arguments?.getString("title", ""))
    }

    open val collapsibleAppBar = false

    init {
        lifecycle.addObserver(scope)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
        val progressBarKeyId = R.string.progress_bar_key
        val progressBarKey = getString(progressBarKeyId)
        // indexOfFirst gives -1 when no preference has the progress bar key, so the guard below
        // then removes nothing.
        val progressBarIndex = getPreferences().indexOfFirst {
            it.key == progressBarKey
        }

        if (progressBarIndex >= 0) {
            recyclerView?.removeItemDecorationAt(progressBarIndex)
        }

        if (!showDividers) {
            // Decorations are removed from the last index down. For 3 decorations, indices 2, 1
            // and 0 are removed in that order, so each index is still valid when it is used.
            val lastIndex = recyclerView?.itemDecorationCount?.minus(1) ?: 0

            if (lastIndex >= 0) {
                for (index in lastIndex downTo 0) {
                    recyclerView?.removeItemDecorationAt(index)
                }
            }
        }
    }

    /**
     * Injection happens here, so dataMediator can't be used before onCreate. It stays
     * uninitialised if the application is not App.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity?.application as? App)?.appComponent?.inject(this)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A null or blank rootKey loads nothing and leaves preferenceScreen null, so
        // getPreferences then returns an empty list.
        if (!rootKey.isNullOrBlank()) {
            setPreferencesFromResource(R.xml.preferences_settings, rootKey)
        } else {
            Log.v(TAG, "No root key provided")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        appBarLayoutRes?.let {layoutRes ->
            val coordinatorLayout = activity?.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
            val existingAppBarLayout = coordinatorLayout?.findViewById<AppBarLayout>(R.id.appBarLayout)

            // The inflated app bar is tagged with its layout resource, so it is only replaced when it differs
            if (existingAppBarLayout?.tag != layoutRes) {
                appBarChanged = true

                coordinatorLayout?.removeView(existingAppBarLayout)

                // The layout is inflated without attaching, and then added at index 0 so the app
                // bar becomes the coordinator's first child.
                val appBarLayout = inflater.inflate(layoutRes, coordinatorLayout, false)

                appBarLayout.tag = layoutRes

                coordinatorLayout?.addView(appBarLayout, 0)

                // A collapsible app bar draws under the status bar, which is made transparent.
                // Otherwise the status bar takes primary_dark.
                coordinatorLayout?.fitsSystemWindows = collapsibleAppBar

                val activityContent = coordinatorLayout?.findViewById<FrameLayout>(R.id.nav_host_fragment)

                activityContent?.fitsSystemWindows = collapsibleAppBar

                val context = context

                if (!collapsibleAppBar) {
                    if (context != null) {
                        activity?.window?.statusBarColor = ContextCompat.getColor(context, R.color.primary_dark)
                    }
                } else {
                    if (context != null) {
                        activity?.window?.statusBarColor = ContextCompat.getColor(context, android.R.color.transparent)
                    }
                }
            }
        }

        return view
    }

    override fun onDisplayPreferenceDialog(preference: Preference?) {
        if (preference is BaseDialogPreference) {
            // The dialog is built from the preference key. This fragment is set as its target so
            // the dialog can reach back to it.
            val fragment = PreferenceDialogFragment.newInstance(preference.key)

            fragment.setTargetFragment(this, 0)

            fragmentManager?.let {
                fragment.show(it, null)
            }
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The support action bar is only re-bound after a swap, because the old toolbar was
        // removed along with the old app bar.
        if (appBarChanged) {
            appCompatActivity?.setSupportActionBar(toolbar)

            (activity as? MainActivity)?.setupNavigation()
        }

        // The observer is tied to this fragment's lifecycle. Each title value is written to both
        // the toolbar and the support action bar.
        toolbarTitle?.observe(this, object : Observer<String> {
            override fun onChanged(toolbarTitle: String?) {
                toolbar?.title = toolbarTitle
                appCompatActivity?.supportActionBar?.title = toolbarTitle
            }
        })

        // This is null when the host context is not a LifecycleOwner, and that null is passed to
        // every adapter.
        val lifecycleOwner = context as? LifecycleOwner
        getPreferences().filterIsInstance<RecyclerViewPreference>().forEach {recyclerViewPreference ->
            recyclerViewPreference.adapter.lifecycleOwner = lifecycleOwner
        }
    }

    /**
     * Does nothing when the fragment has no context.
     */
    internal fun openURL(url: String) {
        val builder = CustomTabsIntent.Builder()

        context?.let {
            builder.setToolbarColor(ContextCompat.getColor(it, R.color.colorPrimary))
                .addDefaultShareMenuItem()
            val customTabsIntent = builder.build()

            customTabsIntent.launchUrl(it, Uri.parse(url))
        }
    }

    /**
     * Writes only on a change. A missing key reads as false, so setting false on an absent key
     * stores nothing. A TwoStatePreference with that key then has its checked state updated.
     */
    internal fun updateBooleanPreference(preferenceRes: Int, value: Boolean) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val currentValue = sharedPreferences.getBoolean(getString(preferenceRes), false)

        if (currentValue != value) {
            sharedPreferences.edit().putBoolean(getString(preferenceRes), value).apply()

            val switchPreference = preferenceScreen.findPreference<Preference>(getString(preferenceRes))

            if (switchPreference is TwoStatePreference) {
                switchPreference.isChecked = value
            }
        }
    }

    /**
     * Null removes the stored key and clears the summary. A non-null value is only applied through
     * DatePreference.setDate, so nothing changes when the preference is absent or of another type.
     */
    internal fun updateDatePreference(preferenceRes: Int, value: DateTime?) {
        val switchPreference = preferenceScreen.findPreference<Preference>(getString(preferenceRes))
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        if (value == null) {
            sharedPreferences.edit().remove(getString(preferenceRes)).apply()

            switchPreference?.summary = null
        } else if (switchPreference is DatePreference) {
            switchPreference.setDate(value)
        }
    }

    /**
     * Returning this makes the preference framework deliver its fragment callbacks to this class.
     */
    override fun getCallbackFragment(): Fragment = this

    companion object {
        val TAG = BasePreferenceFragment::class.simpleName
    }
}
