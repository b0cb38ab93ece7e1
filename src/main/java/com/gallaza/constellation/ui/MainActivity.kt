/*
 * Hosts the signed-in shell: a toolbar, a navigation drawer whose app entries and launcher
 * shortcuts are rebuilt from user settings, and a nav host that onCreate routes into from a share
 * intent, a shortcut extra or the default app. The logged-out preference sends the user to
 * LoginActivity. It is checked in onCreate and onResume and, while resumed, watched through a
 * shared-preference listener registered in onResume and removed in onPause. Logout goes through
 * LogoutViewModel, whose status this activity observes in onChanged to show progress and error
 * snackbars. Lazily created view models supply the drawer menu and the header's name and account
 * popup.
 */
package com.gallaza.constellation.ui

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.Configuration
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.interfaces.OnBackResult
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.viewmodels.LogoutViewModel
import com.gallaza.constellation.services.data.viewmodels.UserSettingsVMFactory
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.ui.apps.incidents.models.Incident
import com.gallaza.constellation.ui.onboarding.LoginActivity
import com.gallaza.constellation.ui.other.profile.models.UserProfile
import com.gallaza.constellation.ui.other.profile.viewmodels.ProfileVM
import com.gallaza.constellation.ui.other.profile.viewmodels.ProfileVMFactory
import com.gallaza.constellation.utils.Constants
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.StyleUtils
import com.gallaza.constellation.utils.toCommaSeparatedString
import com.mikepenz.materialize.util.UIUtils

/**
 * The activity is itself the Observer of logout LoadingStatus, so each subscription passes the
 * same instance as both lifecycle owner and observer.
 */
class MainActivity : BaseActivity(), SharedPreferences.OnSharedPreferenceChangeListener, Observer<LoadingStatus> {
    /**
     * A null status counts as logged out and opens login. A loading status shows a progress
     * snackbar. A finished status with a success code dismisses that snackbar and, for the three
     * error codes only, shows a short error message.
     */
    override fun onChanged(loadingStatus: LoadingStatus?) {
        if (loadingStatus == null) {
            launchAuthenticationUI()
        } else {
            if (loadingStatus.loading) {
                // The snackbar is kept in logoutSnackbar so a later non-loading status can dismiss
                // it; it stays up until then because its length is indefinite.
                logoutSnackbar = Snackbar.make(
                    findViewById<View>(android.R.id.content)!!, getString(R.string.logout_in_progress),
                    Snackbar.LENGTH_INDEFINITE
                )
                logoutSnackbar?.show()
            } else if (loadingStatus.successCode != null) {
                logoutSnackbar?.dismiss()
                loadingStatus.successCode?.let { task ->
                    when (task) {
                        SuccessCode.ERROR_GENERAL,
                        SuccessCode.ERROR_NETWORK,
                        SuccessCode.ERROR_CUSTOM_MESSAGE -> {
                            val errorText = getString(R.string.logout_error)
                            Snackbar.make(findViewById<View>(android.R.id.content)!!, errorText, Snackbar.LENGTH_SHORT).show()
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Created on first access, which happens in onCreate after setContentView. The factory gets
     * its own fresh LoadingLiveData.
     */
    private val userSettingsViewModel by lazy {
        val factory = UserSettingsVMFactory(application, LoadingLiveData())
        ViewModelProviders.of(this, factory).get(UserSettingsViewModel::class.java)
    }

    /**
     * The profile view model is built with a null second factory argument; its obj LiveData drives
     * configureNavHeader.
     */
    private val profileVM by lazy {
        val profileVMFactory = ProfileVMFactory(application!!, null)
        ViewModelProviders.of(this, profileVMFactory).get(ProfileVM::class.java)
    }

    /**
     * Stays null until setupNavigation runs, and onSupportNavigateUp returns false until then.
     */
    private var appBarConfiguration: AppBarConfiguration? = null
    private var currentFragmentType: Constants.FragmentType? = null

    private var logoutViewModel: LogoutViewModel? = null
    private var logoutSnackbar: Snackbar? = null
    private var loginPopup: PopupMenu? = null
    private var toolbar: Toolbar? = null

    /**
     * Lazy lookups: they must not be touched before setContentView, or the view or nav host
     * fragment does not exist yet.
     */
    private val drawerLayout: DrawerLayout? by lazy { findViewById<DrawerLayout>(R.id.drawer_layout) }

    private val navController by lazy { Navigation.findNavController(this, R.id.nav_host_fragment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val sdkVersion = Build.VERSION.SDK_INT

        // A logged-out user goes straight to login. The early return skips the layout, the
        // observers and the intent routing.
        if (PreferenceUtils.isLoggedOut(this)) {
            launchAuthenticationUI()
            return
        }

        // PCII users see a non-cancelable notice until they press Accept, which clears the show
        // flag so it never reappears; pressing Logout instead leaves the flag set.
        if (PreferenceUtils.getPciiUser(this) && PreferenceUtils.getShowPciiMessage(this)) {
            val builder = AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle(R.string.pcii_alert_title)
                .setCancelable(false)
                .setMessage(R.string.pcii_alert_message)
                .setNegativeButton(
                    "Logout"
                ) { dialog, which ->
                    val vm = ViewModelProviders.of(this).get(LogoutViewModel::class.java)
                    // The logout view model's status feeds onChanged, so progress and the return
                    // to login work the same as the popup's logout item.
                    vm?.status?.observe(this, this)
                    vm?.logout()
                }
                .setPositiveButton("Accept") {
                    dialog, which ->
                    PreferenceUtils.setShowPciiMessage(this, false)
                }
            val dialog = builder.show()

            // The title view is found through the platform's alertTitle id after show(), because
            // the dialog's views exist only once it is displayed. It is then colored red.
            val alertTitleId = dialog.context.resources.getIdentifier("android:id/alertTitle", null, null)
            val alertTitle: TextView = dialog.findViewById<View>(alertTitleId) as TextView
            alertTitle.setTextColor(ContextCompat.getColor(this, R.color.red_500))
        }

        val app = application as? App
        // Crash reports are tagged only when the app enables them and a recent user domain exists:
        // user id from the username, plus hostname when present and the domain's data groups
        // joined by commas.
        if (app != null && app.crashReportingEnabled) {
            val recentDomain = dataMediator.recentUserDomain
            if (recentDomain != null) {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setUserId(recentDomain.username)
                val hostName = recentDomain.hostName
                if (hostName != null) {
                    crashlytics.setCustomKey("hostname", hostName)
                }
                crashlytics.setCustomKey("data groups", recentDomain.authenticationSettings.dataGroups.toCommaSeparatedString())
            }
        }

        val intent = intent
        val action = intent.action
        val data = intent.data

        // The layout must be set before the toolbar, drawerLayout or navController are used,
        // because all three are found in it.
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.toolbar)
        setupToolbar()


        // Routing runs only on a fresh start; on recreation the nav controller restores its own
        // back stack.
        if (savedInstanceState == null) {
            val i = intent
            val callingActivity = i.component
            // The string searched is the intent's component name turned into a string. Routing
            // depends on which substring it holds.
            val callingPackage = callingActivity?.toString()

            val intentAction = i.action
            val intentType = i.type

            // A send intent is routed only if it has a MIME type and a component. The checks run
            // in the order fieldReport, asset, incident and the first match wins. If none matches,
            // nothing is opened.
            if (Intent.ACTION_SEND == intentAction && intentType != null && callingPackage != null) {
                if (callingPackage.contains("fieldReport")) {
                    // A new field report is saved locally before navigating, so the destination
                    // can load it by id. It gets the true flag and the shared EXTRA_STREAM Uri,
                    // which may be null.
                    val fieldReport: MNObject = FieldReport()
                    fieldReport.setDKP("_id")
                    dataMediator.saveObjectLocally(fieldReport, fieldReport.serverDKP)

                    val dataUri = i.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    val action = NavGraphDirections.actionGlobalFieldReportFragment(fieldReport.id, true, null, dataUri)
                    navController.navigate(action)
                } else if (callingPackage.contains("asset")) {
                    val dataUri = i.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    val action = NavGraphDirections.actionGlobalAssetTemplateListFragment(dataUri)
                    navController.navigate(action)
                } else if (callingPackage.contains("incident")) {
                    val incident: MNObject = Incident()
                    incident.setDKP("_id")
                    dataMediator.saveObjectLocally(incident, incident.serverDKP)

                    val dataUri = i.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    val action = NavGraphDirections.actionGlobalIncidentFragment(incident.id, true, null, dataUri)
                    navController.navigate(action)
                }
            } else {
                // Otherwise the target comes from the shortcut extra, or falls back to the user's
                // default app. Example: a shortcut built by makeAppShortcuts carries its app key
                // here.
                var key = intent?.getStringExtra(FRAGMENT_INTENT_KEY)
                if (key == null) {
                    key = DataMediatorUtils.getDefaultApp(this)
                }

                // "none" opens nothing. Any other key is matched against App.values(), and an
                // unknown key also opens nothing.
                when (key) {
                    "none" -> {
                    }
                    else ->{
                        val app = com.gallaza.constellation.components.models.App.values().find { it.key == key }

                        app?.apply {
                            // An app with a clickAction handles itself. Otherwise the nav
                            // controller opens its fragment id, passing along the intent's extras
                            // as arguments.
                            if (clickAction != null) {
                                clickAction.invoke(this@MainActivity)
                            } else {
                                navController.navigate(fragmentIdRes, intent?.extras)
                            }
                        }
                    }
                }
            }

        }

        logoutViewModel = ViewModelProviders.of(this).get(LogoutViewModel::class.java)
        logoutViewModel?.status?.observe(this, this)

        // Every user-settings emission rebuilds the drawer menu, top-level destinations and
        // shortcuts through setupNavigation.
        userSettingsViewModel.userSettings.observe(this, Observer<UserSettings> {
            setupNavigation()
        })

        profileVM.obj.observe(this, Observer<UserProfile> {
            configureNavHeader(it)
        })

        // The PCII banner follows the stored flag; onResume sets its color.
        if (PreferenceUtils.getPciiUser(this)) {
            findViewById<TextView>(R.id.pcii_banner_text)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.pcii_banner_text)?.visibility = View.GONE
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()

        // Pairs with the registration at the end of onResume, so preference changes are handled
        // only while the activity is in the foreground.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()

        // On API 29 and up, the banner is red in light or undefined night mode and uses the
        // dark-theme text color in night mode. On older versions its color is left as it is.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            when (resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
                Configuration.UI_MODE_NIGHT_NO,
                Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                    findViewById<TextView>(R.id.pcii_banner_text)?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.red_500
                        )
                    )
                }
                Configuration.UI_MODE_NIGHT_YES-> {
                    findViewById<TextView>(R.id.pcii_banner_text)?.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.dark_bg_light_primary_text
                        )
                    )
                }
            }
        }


        // Both times are compared as strings. The logged-out flag is set when now compares at or
        // past the stored expiry and cleared otherwise, and the check below reads that flag back.
        val timeNow: String = System.currentTimeMillis().toString()
        var timeExpired: String = PreferenceUtils.getCookieExpiredTime(this).toString()
        if (timeNow.compareTo(timeExpired) >= 0) {
            PreferenceUtils.setIsLoggedOut(this, true)
        } else {
            PreferenceUtils.setIsLoggedOut(this, false)
        }
        if (PreferenceUtils.isLoggedOut(this)) {
            // Returning here skips the listener registration, so a logged-out activity does not
            // listen for preference changes.
            launchAuthenticationUI()
            return
        } else {
            // A pending force-download request wipes application data through App.
            if (PreferenceUtils.getForceDownload(this)) {
                val application = applicationContext as? App
                if (application != null) {
                    application.clearApplicationData()
                }
            }
        }
        // Registered last, so the write to isLoggedOut just above is not delivered to this
        // activity's listener.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this)
    }

    private fun launchAuthenticationUI() {
        // Only starts LoginActivity; this activity is not finished here.
        val loginActivityIntent = Intent(this, LoginActivity::class.java)
        startActivity(loginActivityIntent)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Delegates up-navigation to NavigationUI once setupNavigation has built the
        // configuration, so top-level destinations open the drawer instead of going up.
        if (appBarConfiguration != null) {
            return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), appBarConfiguration!!)
        }
        return false
    }

    private fun configureNavHeader(userProfile: UserProfile) {
        val navigationView = findViewById<NavigationView>(R.id.navigationView)
        val navigationHeader = navigationView?.getHeaderView(0)
        val userEmail = navigationHeader?.findViewById<TextView>(R.id.user_email)
        // Shows the full name, or the username when the full name is blank.
        userEmail?.text = userProfile.makeFullName().takeIf { it.isNotBlank() } ?: userProfile.username
        val userMenuButton = navigationHeader?.findViewById<ImageView>(R.id.user_options_button)
        userMenuButton?.let { button ->
            val listener = View.OnClickListener {
                // The arrow points up while the popup is open; the dismiss listener in
                // showLoginPopup turns it back down.
                button.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp)
                showLoginPopup(button)
            }
            // The header is configured again on every profile emission. This check installs the
            // listener only once, on both the arrow button and the name text.
            if (!button.hasOnClickListeners()) {
                button.setOnClickListener(listener)
                userEmail?.setOnClickListener(listener)
            }
        }

    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
    }

    private fun showLoginPopup(view: View) {
        // The popup is created once and anchored to the first view passed. Later calls reuse it
        // and only replace its listeners.
        if (loginPopup == null) {
            loginPopup = PopupMenu(this, view)
            loginPopup!!.setGravity(Gravity.END)
            loginPopup!!.inflate(R.menu.login)
        }
        loginPopup!!.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.login_popup_logout -> {
                    // Logout only starts the request; progress and the return to login arrive
                    // through onChanged.
                    logoutViewModel?.logout()
                }
                R.id.login_popup_user_profile -> {
                    val action = NavGraphDirections.actionGlobalProfileFragment()
                    navController.navigate(action)
                    // Opening the profile also closes the drawer, so the new screen is visible.
                    findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawers()
                }
            }
            // Returning true marks every item click as handled, including ids not matched above.
            true
        })
        loginPopup!!.setOnDismissListener(PopupMenu.OnDismissListener {
            (view as? ImageView)?.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp)
        })
        loginPopup!!.show()
    }

    private fun makeMenuDrawerItems(menu: Menu) {
        menu.findItem(R.id.nav_drawer_apps)?.subMenu?.apply {
            // The apps group is removed before being refilled, so repeated calls from settings or
            // developer-flag changes do not duplicate entries.
            removeGroup(R.id.nav_drawer_apps_group)

            val orderedApps= DataMediatorUtils.getOrderedVisibleApps(this@MainActivity, false)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                makeAppShortcuts(orderedApps)
            }

            orderedApps.forEach {
                // Each app's menu item id is its fragment id, which lets NavigationUI navigate to
                // it when the item is tapped.
                add(R.id.nav_drawer_apps_group, it.fragmentIdRes, 0, it.title).setIcon(it.iconRes)
            }
            // Exclusive checkable, so only the current app's entry is highlighted.
            setGroupCheckable(R.id.nav_drawer_apps_group, true, true)

            if (PreferenceUtils.getIsDeveloper(this@MainActivity)) {
                val otherTab = menu.findItem(R.id.nav_drawer_other)
                otherTab?.subMenu?.apply {
                    // The developer settings item is added only if it is not already in the menu,
                    // which keeps it single across rebuilds.
                    if (findItem(R.id.developerSettingsPreferenceFragment) == null) {
                        val devMenuItem =
                            add(R.id.nav_drawer_other_group, R.id.developerSettingsPreferenceFragment, 0, R.string.settings_developer)
                        devMenuItem.setIcon(R.drawable.ic_adb_black_24dp)
                    }
                }

            }
        }
    }

    /**
     * Call only after setContentView: it needs the navigation view and nav controller. Each call
     * replaces appBarConfiguration.
     */
    fun setupNavigation() {
        val navigationView = findViewById<NavigationView>(R.id.navigationView)
        navigationView!!.menu.run {
            makeMenuDrawerItems(this)
        }
        // Every menu item id and one level of submenu item ids count as top-level. Example: two
        // section headers with three items each give eight ids, headers included.
        val topLevelDestinations =  mutableSetOf<Int>()
        findViewById<NavigationView>(R.id.navigationView)?.menu?.apply {
            for (index in 0 until size()) {
                val item = getItem(index)
                topLevelDestinations.apply {
                    add(item.itemId)
                    item.subMenu?.apply {
                        for (i in 0 until size()) {
                            topLevelDestinations.add(getItem(i).itemId)
                        }
                    }

                }
            }
        }

        val drawerLayout = drawerLayout

        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
            .setDrawerLayout(drawerLayout)
            .setFallbackOnNavigateUpListener {
                false
            }
            .build()

        // The action bar is wired only when setupToolbar has installed one.
        if (supportActionBar != null) {
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration!!)
        }

        findViewById<NavigationView>(R.id.navigationView)?.let {
            NavigationUI.setupWithNavController(it, navController)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {

        // A missing isLoggedOut value reads as true, so removing the key also sends the user to
        // login. A change to the developer key rebuilds the drawer so the developer item can
        // appear.
        if (key == "isLoggedOut") {
            if (sharedPreferences.getBoolean(key, true)) {
                launchAuthenticationUI()
            }
        } else if (key == getString(R.string.settings_is_developer_key)) {
            setupNavigation()
        }
    }

    override fun onBackPressed() {
        val drawer = drawerLayout
        // An open drawer takes the back press first, and only closes.
        if (drawer?.isDrawerOpen(GravityCompat.START) == true) {
            drawerLayout?.closeDrawer(GravityCompat.START)
        } else {
            // The screen left hands back its result (saves or drops its edit); one that navigates
            // away itself (a dropped new object) has already gone back
            val destination = navController.currentDestination
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager
                ?.primaryNavigationFragment as? OnBackResult)?.setResult()
            // If the screen's setResult changed the destination, back has already happened.
            // Otherwise the normal back behavior runs, which also covers screens that do not
            // implement OnBackResult.
            if (navController.currentDestination == destination) super.onBackPressed()
        }
    }

    private fun makeAppShortcuts(apps: List<com.gallaza.constellation.components.models.App>) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
            return

        // Up to four apps become dynamic shortcuts, taken in drawer order and ranked by position.
        // Example: six visible apps give shortcuts ranked 0 to 3 for the first four.
        val shortcutManager = getSystemService(ShortcutManager::class.java)
        val shortcuts = mutableListOf<ShortcutInfo>()

        val maxShortcutCount = 4
        for (index in 0 until Math.min(apps.size, maxShortcutCount)) {
            val app = apps[index]

            // Each shortcut reopens this activity with the app key under FRAGMENT_INTENT_KEY, plus
            // each of the app's argument names as a true boolean extra, so onCreate's key branch
            // routes it.
            val intent = Intent(this, MainActivity::class.java)
            intent.apply {
                action = Intent.ACTION_VIEW
                putExtra(FRAGMENT_INTENT_KEY, app.key)
                app.arguments.forEach {
                    putExtra(it, true)
                }
            }

            val drawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.app_shortcut_background)
            val innerDrawable = StyleUtils.getTintedDrawable(this, app.iconRes, R.color.colorAccent)
            val padding = resources.getDimensionPixelSize(R.dimen.app_icon_padding)
            // The icon is the shortcut background with the app icon tinted in the accent color,
            // inset by the padding dimension.
            val innerInsetDrawable = InsetDrawable(innerDrawable, UIUtils.convertDpToPixel(padding.toFloat(), this).toInt())

            // From API 26 an adaptive icon is built from the background and the inset icon; older
            // versions stack the same two drawables in a LayerDrawable.
            val icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val adaptiveDrawable = AdaptiveIconDrawable(drawable, innerInsetDrawable)
                val iconBitmap = StyleUtils.getBitmapFromVectorDrawable(adaptiveDrawable)
                Icon.createWithAdaptiveBitmap(iconBitmap)
            } else {
                val layered = LayerDrawable(arrayOf(drawable, innerInsetDrawable))
                val iconBitmap = StyleUtils.getBitmapFromVectorDrawable(layered)
                Icon.createWithBitmap(iconBitmap)
            }

            val shortcutText = getString(app.shortcutText)


            // The app key is the shortcut id, so the same app keeps one identity across rebuilds.
            val shortcut = ShortcutInfo.Builder(this, app.key)
                .setShortLabel(shortcutText)
                .setRank(index)
                .setIcon(icon)
                .setIntent(intent)
                .build()
            shortcuts.add(shortcut)
        }
        // Replaces the whole dynamic shortcut set, dropping shortcuts for apps no longer in the
        // first four.
        shortcutManager?.dynamicShortcuts = shortcuts
    }

    companion object {
        init {
            // Runs once when the class is initialized, before any instance inflates vector
            // resources.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        const val FRAGMENT_TYPE_KEY = "last_fragment_added_key"
        const val FRAGMENT_INTENT_KEY = "fragment_intent_key"
    }
}
