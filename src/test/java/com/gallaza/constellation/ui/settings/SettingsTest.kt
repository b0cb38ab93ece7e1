/*
 * Opens the settings screen through the drawer after login() and changes one setting per test.
 * Each change is then checked in PreferenceUtils, in the screen's texts, in the drawer and, for
 * app choices, in the user's settings map on the test server. Server checks wait first, with
 * idle(500) or, after leaving the screen, awaitUploads(), because the tests expect those writes to
 * arrive later than the local ones. Apps are reordered by calling DragSwipeCallback on the live
 * view holders rather than by touch gestures.
 */
package com.gallaza.constellation.ui.settings

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.recyclerview.DragSwipeCallback
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The settings screen: each choice stored on the device and, where the code sends it, on the server. */
class SettingsTest : AppTest() {

    /**
     * The settings map stored with USER on the test server; the !! fails the test when the server
     * has no such user.
     */
    @Suppress("UNCHECKED_CAST")
    private fun serverSettings() = server.user(USER)!!["settings"] as Map<String, Any?>

    private fun openSettings() {
        login()
        openFromDrawer("Settings")
    }

    @Test
    fun defaultAppAndBiometricsSwitch() {
        openSettings()
        clickRow(app.getString(R.string.settings_default_app))
        chooseInList("Incidents")
        assertEquals("incident", PreferenceUtils.getDefaultAppPreference(app))
        assertTrue("Incidents" in texts())
        idle(500)
        assertEquals("incident", serverSettings()["default_app"])

        clickRow(app.getString(R.string.settings_biometrics))
        // The test expects biometrics to be off after a fresh login, so the first click turns it
        // on and the second turns it off.
        assertTrue(PreferenceUtils.getBiometricsEnabled(app))
        clickRow(app.getString(R.string.settings_biometrics))
        assertFalse(PreferenceUtils.getBiometricsEnabled(app))
    }

    @Test
    fun quickConfiguration() {
        openSettings()
        clickRow(app.getString(R.string.settings_quick_config))
        chooseInList(app.getString(R.string.quick_config_assessments))
        // Choosing the Assessments quick configuration sets this order, makes its first key the
        // default app and puts the matching titles at the top of the drawer.
        val apps = listOf("assessment", "asset", "map", "search", "timeline")
        assertEquals(apps, PreferenceUtils.getAppOrder(app))
        assertEquals("assessment", PreferenceUtils.getDefaultAppPreference(app))
        assertTrue(app.getString(R.string.quick_config_assessments) in texts())
        assertEquals(listOf("Assessments", "Assets", "Map", "Search", "Timeline"), drawerItems().map { it.title.toString() }.take(5))
        idle(500)
        assertEquals(apps, serverSettings()["enabled_apps"])
    }

    @Test
    fun deleteLocalDataAndDownloadAgain() {
        openSettings()
        clickRow(app.getString(R.string.settings_data_delete_local))
        clickText(app.getString(android.R.string.cancel))
        // After cancelling, the single asset is still stored; the confirm button is what empties
        // the local assets, and Download all brings the one asset back.
        assertEquals(1, localObjects(CBLView.Assets).size)
        clickRow(app.getString(R.string.settings_data_delete_local))
        clickText(app.getString(R.string.settings_data_delete_local_confirm))
        assertEquals(0, localObjects(CBLView.Assets).size)

        clickRow(app.getString(R.string.settings_data_download_all))
        assertEquals(1, localObjects(CBLView.Assets).size)
        clickRow(app.getString(R.string.settings_hazmat_item_download))
        assertTrue(activity is com.gallaza.constellation.ui.MainActivity)
    }

    @Test
    fun reorderAndHideApps() {
        openSettings()
        clickRow(app.getString(R.string.settings_app_order_title))
        val list = generateSequence<View>(scrollTo("Assets")) { it.parent as? View }.filterIsInstance<RecyclerView>()
            .first { it.adapter is SectionAdapter }
        // Maps a row title to its view holder by climbing from the text view to the list's direct
        // child; the plain cast throws if the climb meets a parent that is no View before reaching
        // the list.
        val rows = { title: String -> list.getChildViewHolder(generateSequence<View>(scrollTo(title)) { it.parent as View }.first { it.parent === list }) }
        // As the item touch helper does: drag Assets below Assessments, swipe Map away
        val moves = DragSwipeCallback(list.adapter as SectionAdapter)
        moves.onMove(list, rows("Assets"), rows("Assessments"))
        moves.onSwiped(rows("Map"), ItemTouchHelper.LEFT)
        idle()
        back()
        awaitUploads()
        // Expected result: Assessments moved ahead of Assets and Map gone, with the other apps
        // keeping their order; the same list must reach the server.
        val apps = listOf("assessment", "asset", "incident", "event", "search", "fieldreport", "fieldinterview")
        assertEquals(apps, PreferenceUtils.getAppOrder(app))
        assertEquals(apps, serverSettings()["enabled_apps"])
        val titles = drawerItems().map { it.title.toString() }
        assertEquals(listOf("Assessments", "Assets", "Incidents"), titles.take(3))
        assertFalse("Map" in titles)
    }
}
