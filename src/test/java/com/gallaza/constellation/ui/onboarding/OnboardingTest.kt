/*
 * Follows a new user from the first password login, declining biometrics, through the setup screen
 * and the data download to the quick configuration and MainActivity. It checks that the download
 * filled the local database and that the response preset set the app order and the default app.
 * awaitUploads lets those settings reach the user's record on the server.
 */
package com.gallaza.constellation.ui.onboarding

import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.ui.MainActivity
import com.gallaza.constellation.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** After a first login: the initial setup, the download of the data and the quick configuration. */
class OnboardingTest : AppTest() {

    @Test
    fun initialSetupDownloadAndQuickConfig() {
        launch()
        chooseWorkspace()
        enterCredentials()
        clickText("No")
        assertTrue(screen(), activity is OnboardingActivity)
        click(R.id.button_continue)
        assertTrue(activity is DownloadActivity)
        // The server's data is in the local database, and no further download is forced
        assertEquals(1, localObjects(CBLView.Assets).size)
        assertFalse(PreferenceUtils.getForceDownload(app))

        awaitUploads()
        clickText(app.getString(R.string.quick_config_response))
        awaitUploads()
        // The response preset orders seven apps with incident first, and incident is also the
        // default app; the same list must appear on the server.
        val response = listOf("incident", "event", "fieldreport", "threatstream", "map", "search", "timeline")
        assertEquals(response, PreferenceUtils.getAppOrder(app))
        assertEquals("incident", PreferenceUtils.getDefaultAppPreference(app))

        clickText(app.getString(R.string.action_done))
        assertTrue(activity is MainActivity)
        awaitUploads()
        // The choice is kept in the user's settings on the server
        @Suppress("UNCHECKED_CAST")
        val settings = server.user(USER)!!["settings"] as Map<String, Any?>
        assertEquals(response, settings["enabled_apps"])
        assertEquals("incident", settings["default_app"])
    }
}
