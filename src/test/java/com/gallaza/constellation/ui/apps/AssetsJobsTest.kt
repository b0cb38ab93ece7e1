package com.gallaza.constellation.ui.apps

import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The assets and hazmat jobs (issue 12), each from the app's start against the stub server. */
class AssetsJobsTest : AppTest() {

    @Test
    fun listsAndViewsAsset() {
        login()
        openApp("Assets")
        assertTrue(texts().toString(), texts().containsAll(listOf("North pump station", "facility")))
        clickRow("North pump station")
        assertTrue(texts().toString(), texts().containsAll(listOf(app.getString(R.string.app_common_overview), "North pump station", "water")))
    }

    @Test
    fun createsFromTemplate() {
        login()
        openApp("Assets")
        click(R.id.fab)
        clickRow("Facility")
        // The new asset opens in its overview editor, the name required
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()!!
        val name = allViews(sheet.window!!.decorView).filterIsInstance<com.google.android.material.textfield.TextInputLayout>().first { it.isShown }
        name.editText!!.setText("South tank farm")
        idle()
        // The editor closes as the user swipes it away
        sheet.dismiss()
        follow()
        idle(500)
        assertTrue(texts().toString(), "South tank farm" in texts())
        for (assets in listOf(localObjects(CBLView.Assets), serverObjects("assets"))) {
            val made = assets.single { (it["overview"] as Map<*, *>)["name"] == "South tank farm" }
            assertEquals("facility", made["type"])
        }
    }

    @Test
    fun editsHazmatFacilityInfo() {
        login()
        openApp("Assets")
        clickRow("North pump station")
        val list = view<android.view.ViewGroup>(R.id.recycler_view)
        fun header() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { v ->
            v.findViewById<android.widget.TextView>(R.id.section_header)?.text?.toString() == app.getString(R.string.asset_hazmat_info) }
        repeat(20) { if (header() == null) { list.scrollBy(0, 200); idle() } }
        header()!!.findViewById<android.view.View>(R.id.icon_touch_delegate).performClick()
        follow()
        // Tier II: Yes
        val tier2 = allViews(view(R.id.recycler_view)).filterIsInstance<android.widget.Spinner>().toList()[1]
        tier2.setSelection((0 until tier2.adapter.count).first { tier2.adapter.getItem(it).toString() == "Yes" })
        idle()
        back()
        idle(500)
        val local = localObject("5f1a0000000000000000b001")!!["hazmat"] as Map<*, *>
        val remote = serverObjects("assets").single()["hazmat"] as Map<*, *>
        assertEquals(listOf("Yes", "Yes"), listOf(local["tierii"], remote["tierii"]))
    }
}
