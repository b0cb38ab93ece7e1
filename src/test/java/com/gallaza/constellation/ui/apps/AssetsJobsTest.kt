package com.gallaza.constellation.ui.apps

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import org.junit.Assert.assertTrue
import org.junit.Test

/** The assets and hazmat jobs (issue 12), each from the app's start against the stub server. */
class AssetsJobsTest : RecordsTest() {

    @Test
    fun listsAndViewsAsset() {
        login()
        openApp("Assets")
        assertTrue(texts().toString(), texts().containsAll(listOf("North pump station", "facility")))
        clickRow("North pump station")
        assertTrue(texts().toString(), texts().containsAll(listOf(app.getString(R.string.app_common_overview), "North pump station", "water")))
        println(screen())
    }

    @Test
    fun createsFromTemplate() {
        login()
        openApp("Assets")
        click(R.id.fab)
        clickRow("Facility")
        println(screen())
        typeField(app.getString(R.string.asset_overview_name), "South tank farm")
        back()
        idle(500)
        println(screen())
        println("LOCAL " + localObjects(CBLView.Assets).map { (it["overview"] as Map<*, *>)["name"] })
        println("SERVER " + serverObjects("assets").map { (it["overview"] as Map<*, *>)["name"] })
    }

    @Test
    fun probeHazmat() {
        login()
        openApp("Assets")
        clickRow("North pump station")
        runCatching {
            val list = view<android.view.ViewGroup>(R.id.recycler_view)
            list.scrollBy(0, 5000); idle()
            val h = (0 until list.childCount).map { list.getChildAt(it) }.filter { v -> v.findViewById<android.widget.TextView>(R.id.section_header)?.text?.toString() == app.getString(R.string.asset_hazmat_info) }
            h.first().findViewById<android.view.View>(R.id.icon_touch_delegate).performClick(); follow()
            println(screen())
        }.onFailure { it.printStackTrace(); println(screen()) }
    }
}
