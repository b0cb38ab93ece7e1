package com.gallaza.constellation.ui

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.navigation.Navigation
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.stubserver.StubServer
import com.gallaza.constellation.ui.onboarding.LoginActivity
import com.gallaza.constellation.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.file.Paths

/** The main screen of a logged-in user: apps, drawer, shortcuts, shares, the PCII notice, the session's end. */
class MainTest : AppTest() {

    private fun destination() = app.resources.getResourceEntryName(Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination!!.id)

    @org.junit.Before
    fun log() { org.robolectric.shadows.ShadowLog.stream = System.out }

    @Test
    fun defaultAppAndDrawer() {
        login()
        // The tenant's default app, and its enabled apps that the user's roles allow
        assertEquals("assetsListFragment", destination())
        val apps = listOf("Assets", "Assessments", "Incidents", "Field Reports", "Events", "Map", "Threat Streams", "Timeline", "Search")
        assertEquals(apps + listOf("What's new", "Settings", "Info"), drawerItems().map { it.title.toString() })
        openFromDrawer("Incidents")
        assertEquals("incidentsListFragment", destination())
    }

    @Test
    fun launcherShortcut() {
        login()
        val shortcut = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.first { it.id == "incident" }
        launch(shortcut.intent!!)
        // The shortcut's app opens on a new object
        assertEquals("incidentFragment", destination())
    }

    @Test
    fun shareFileIntoIncident() {
        login()
        val before = localObjects(CBLView.Incidents).size
        val photo = Uri.parse("content://media/external/images/media/7")
        launch(Intent(Intent.ACTION_SEND).setComponent(ComponentName(app, "${app.packageName}.share.incident"))
            .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo))
        assertEquals(before + 1, localObjects(CBLView.Incidents).size)
        assertEquals("incidentFragment", destination())
    }

    @Test
    fun pciiNotice() {
        login()
        PreferenceUtils.setPciiUser(app, true)
        PreferenceUtils.setShowPciiMessage(app, true)
        launch()
        assertTrue(screen(), app.getString(R.string.pcii_alert_title) in texts())
        clickText("Accept")
        assertFalse(PreferenceUtils.getShowPciiMessage(app))
        assertTrue(find<View>(R.id.pcii_banner_text) != null)

        PreferenceUtils.setShowPciiMessage(app, true)
        launch()
        clickText("Logout")
        assertTrue(activity is LoginActivity)
        assertTrue(PreferenceUtils.isLoggedOut(app))
    }

    @Test
    fun expiredSessionAndServerRefusal() {
        login()
        // A day later the session cookie has expired
        idle(advanceMs = 25 * 3600_000L)
        launch()
        assertTrue(activity.javaClass.simpleName, activity is LoginActivity)

        login()
        // The server forgets the session (restarted): the 401 of the next refresh logs the app out
        val port = server.port()
        server.stop()
        server = StubServer.start(port, Paths.get(StubServer.DEFAULT_SEED))
        val swipe = view<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        follow()
        assertTrue(PreferenceUtils.isLoggedOut(app))
        assertTrue(activity.javaClass.simpleName, activity is LoginActivity)
    }

    @Test
    fun logout() {
        login()
        drawerItems()
        view<com.google.android.material.navigation.NavigationView>(R.id.navigationView).getHeaderView(0)
            .findViewById<View>(R.id.user_options_button).performClick()
        val popup = MainActivity::class.java.getDeclaredField("loginPopup").apply { isAccessible = true }.get(activity) as PopupMenu
        popup.menu.performIdentifierAction(R.id.login_popup_logout, 0)
        follow()
        assertTrue(PreferenceUtils.isLoggedOut(app))
        assertTrue(activity is LoginActivity)
    }
}
