/*
 * Drives the main screen of a logged-in user through AppTest's launch, click and wait helpers
 * against the stub server. Each test logs in first. The tests check where navigation lands, and
 * what the launcher shortcuts and share targets open. They also check how accepting or refusing
 * the PCII notice changes the stored preferences. Last, they check that an expired cookie, or a
 * restarted server that no longer knows the session, sends the user to the login activity.
 */
package com.gallaza.constellation.ui

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import android.view.View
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

    /**
     * Names the nav host's current destination by its resource entry name, so tests compare
     * strings such as assetsListFragment instead of ids. It throws if no destination is shown yet.
     */
    private fun destination() = app.resources.getResourceEntryName(Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination!!.id)

    @Test
    fun defaultAppAndDrawer() {
        login()
        // The default app, and the apps the user enabled (server settings) that roles and tenant allow
        assertEquals("assetsListFragment", destination())
        assertEquals(listOf("Assets", "Assessments", "Incidents", "Events", "Map", "Search", "Field Reports", "Field Interviews", "What's new", "Settings", "Info"),
            drawerItems().map { it.title.toString() })
        openFromDrawer("Incidents")
        assertEquals("incidentsListFragment", destination())
    }

    @Test
    fun launcherShortcut() {
        login()
        // After login, the dynamic shortcuts must already hold one with the id incident; first
        // throws otherwise.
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
        // Addressed by a component name built from the package name plus share.incident, so the
        // share goes straight to that target. Only the count of local incidents is checked, one
        // more than before.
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
        // Both flags are set before this launch, so the notice appears on this start.
        launch()
        assertTrue(screen(), app.getString(R.string.pcii_alert_title) in texts())
        clickText("Accept")
        assertFalse(PreferenceUtils.getShowPciiMessage(app))
        // Accepting clears the show flag and leaves the banner on screen, so the next launch shows
        // no notice.
        assertTrue(find<View>(R.id.pcii_banner_text) != null)
        launch()
        assertFalse(app.getString(R.string.pcii_alert_title) in texts())
    }

    @Test
    fun pciiNoticeRefused() {
        login()
        PreferenceUtils.setPciiUser(app, true)
        PreferenceUtils.setShowPciiMessage(app, true)
        launch()
        // Choosing Logout instead ends on the login screen and also clears the PCII user flag.
        clickText("Logout")
        assertTrue(activity is LoginActivity)
        assertTrue(PreferenceUtils.isLoggedOut(app))
        assertFalse(PreferenceUtils.getPciiUser(app))
    }

    @Test
    fun expiredSessionAndServerRefusal() {
        login()
        // The user comes back to the app after the session's end
        PreferenceUtils.setCookieExpiredTime(app, (System.currentTimeMillis() - 1000).toString())
        // The stored expiry is one second in the past when the app is left and reopened.
        leaveAndReturn()
        assertTrue(activity.javaClass.simpleName, activity is LoginActivity)

        login()
        // The server forgets the session (restarted): the 401 of the next refresh logs the app out
        val port = server.port()
        server.stop()
        // Restarting on the same port with the default seed leaves a server that still answers but
        // holds no session for the app.
        server = StubServer.start(port, Paths.get(StubServer.DEFAULT_SEED))
        val swipe = view<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        follow()
        assertTrue(PreferenceUtils.isLoggedOut(app))
        assertTrue(activity.javaClass.simpleName, activity is LoginActivity)
    }
}
