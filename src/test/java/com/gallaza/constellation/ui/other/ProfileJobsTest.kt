/*
 * Drives the user menu in the navigation drawer's header after login() and checks what each choice
 * leaves behind. userMenu is the shared path: it opens the drawer, checks the header text,
 * triggers a menu item through the activity's popup, closes the drawer without animation and calls
 * follow(). Logging out should end on LoginActivity with the logged-out preference set. Editing
 * the profile should change the same fields in the local object and in the server's userprofile
 * object, and rename the header. The last test starts the App again and expects it to keep the
 * server version it reads.
 */
package com.gallaza.constellation.ui.other

import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.MainActivity
import com.gallaza.constellation.ui.onboarding.LoginActivity
import com.gallaza.constellation.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The drawer header's user menu (my profile, logging out), and the server's versions. */
class ProfileJobsTest : AppTest() {

    /**
     * Id of the profile object that editMyProfile reads back, both from the local store and from
     * the server's userprofile objects.
     */
    private val profileId = "5f1a00000000000000009001"

    /** Opens the drawer, checks the header names the user, and picks [itemId] in the header's user menu. */
    private fun userMenu(itemId: Int, name: String) {
        drawerItems()
        assertEquals(name, view<TextView>(R.id.user_email).text.toString())
        click(R.id.user_options_button)
        // The popup is taken from MainActivity's loginPopup field by reflection, and
        // performIdentifierAction then runs the menu's handler for itemId without a tap on the
        // menu; the cast fails the test if the field holds no PopupMenu.
        val popup = MainActivity::class.java.getDeclaredField("loginPopup").apply { isAccessible = true }.get(activity) as PopupMenu
        popup.menu.performIdentifierAction(itemId, 0)
        // The app closes the drawer with an animation, which Robolectric draws no frames to finish
        find<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)?.closeDrawer(androidx.core.view.GravityCompat.START, false)
        follow()
    }

    @Test
    fun logoutFromDrawerHeader() {
        login()
        userMenu(R.id.login_popup_logout, "Field User")
        // The activity's class name is the failure message, so a wrong screen is named in the test
        // report.
        assertTrue(activity.javaClass.simpleName, activity is LoginActivity)
        assertTrue(PreferenceUtils.isLoggedOut(app))
    }

    @Test
    fun editMyProfile() {
        login()
        userMenu(R.id.login_popup_user_profile, "Field User")
        scrollTo("Everyone at ACME, Field team")
        typeIn("First name", "Fiona")
        scrollTo("Inspector")
        typeIn("Title", "Chief inspector")
        scrollTo("ACME")
        typeIn("Organization", "ACME East")
        scrollTo("555-0100")
        typeIn("Phone", "555-0199")
        clickIn("Send me the email digest", R.id.checkbox)
        back()
        val local = localObject(profileId)!!
        // fullname is not typed: the test expects it rebuilt from the new first name and the
        // unchanged last name, "Fiona" and "User" giving "Fiona User".
        assertEquals(listOf("Fiona", "Fiona User", "Chief inspector", "ACME East", "555-0199", true),
            listOf("firstname", "fullname", "title", "organization", "phone", "send_digest").map { local[it] })
        val server = serverObjects("userprofile").single { it["id"] == profileId }
        assertEquals(listOf("Fiona", "Fiona User", "Chief inspector", "ACME East", "555-0199", true),
            listOf("firstname", "fullname", "title", "organization", "phone", "send_digest").map { server[it] })
        drawerItems()
        assertEquals("Fiona User", view<TextView>(R.id.user_email).text.toString())
    }

    @Test
    fun serverVersions() {
        login()
        // The app's next start (its process again, the user logged in) reads the server's version
        (app as App).onCreate()
        idle()
        assertEquals("2.3.4", (app as App).neutronVersion)
        // The version is expected both in memory and in the stored preferences as the last version
        // seen.
        assertEquals("2.3.4", PreferenceUtils.getLastNeutronVersion(app))
        assertFalse((app as App).useLegacyDocuments)
    }
}
