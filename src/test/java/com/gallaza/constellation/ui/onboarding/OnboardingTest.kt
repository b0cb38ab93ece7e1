package com.gallaza.constellation.ui.onboarding

import androidx.navigation.Navigation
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
        assertEquals(listOf("5f1a0000000000000000b001"), localObjects(CBLView.Assets).map { it["_id"] })
        assertFalse(PreferenceUtils.getForceDownload(app))

        clickText(app.getString(R.string.quick_config_response))
        val response = listOf("incident", "event", "fieldreport", "threatstream", "map", "search", "timeline")
        assertEquals(response, PreferenceUtils.getAppOrder(app))
        assertEquals("incident", PreferenceUtils.getDefaultAppPreference(app))

        clickText(app.getString(R.string.action_done))
        assertTrue(activity is MainActivity)
        assertEquals(R.id.incidentsListFragment, Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination!!.id)
        @Suppress("UNCHECKED_CAST")
        val settings = server.user(USER)!!["settings"] as Map<String, Any?>
        assertEquals(response, settings["enabled_apps"])
    }
}
