package com.gallaza.constellation.ui.apps.events

import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.ui.apps.back
import com.gallaza.constellation.ui.apps.dismissSheet
import com.gallaza.constellation.ui.apps.editSection
import com.gallaza.constellation.ui.apps.fill
import com.gallaza.constellation.ui.apps.openApp
import com.gallaza.constellation.ui.apps.pickDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h3000dp") // tall enough for every section of the event screen
class EventsJobsTest : AppTest() {

    private fun overview(o: Map<String, Any?>?) = o!!["overview"] as Map<*, *>
    private fun details(o: Map<String, Any?>?) = o!!["details"] as Map<*, *>

    private fun openSeededEvent() {
        serverCreate("events", """{"type": "meeting", "overview": {"name": "Site walk", "type": "meeting", "importance": "High",
            "start_date": "2031-05-01T08:00:00.000000", "tag": ["north"]}, "details": {"agenda": "Gates", "address": {"city": "Oakland"}}}""")
        login()
        openApp("Events")
        clickRow("Site walk")
    }

    @Test
    fun listByDate() {
        serverCreate("events", """{"overview": {"name": "Past drill", "type": "meeting", "start_date": "2024-03-01T08:00:00.000000"}}""")
        serverCreate("events", """{"overview": {"name": "Future summit", "type": "meeting", "start_date": "2031-05-01T08:00:00.000000"}}""")
        login()
        openApp("Events")
        // Newest first
        assertEquals(listOf("Events", "Future summit", "Starts May 1, 2031", "Past drill", "Occurred Mar 1, 2024"), texts())
        assertEquals(setOf("Past drill", "Future summit"), localObjects(CBLView.Events).map { overview(it)["name"] }.toSet())
    }

    @Test
    fun createFromTemplate() {
        login()
        openApp("Events")
        click(R.id.fab)
        clickRow("meeting")
        fill("Name", "Gate check")
        pickDate("Start date", 2031, 5, 1)
        back()
        println("TEXTS " + texts())
        println("SERVER " + serverObjects("events"))
        println("LOCAL " + localObjects(CBLView.Events))
        val event = serverObjects("events").single()
        assertEquals("meeting", event["type"])
        assertEquals("Gate check", overview(event)["name"])
        assertTrue(overview(event)["start_date"].toString().startsWith("2031-05-01"))
        assertEquals("Gate check", overview(localObject(event["id"] as String))["name"])
    }

    @Test
    fun view() {
        openSeededEvent()
        println("TEXTS " + texts())
        println(screen())
    }

    @Test
    fun editOverview() {
        openSeededEvent()
        editSection("Overview")
        println("TEXTS " + texts())
        fill("Name", "Site walk 2")
        pickDate("End date", 2031, 4, 30) // before the start: taken as it is
        fill("Importance", "Low")
        val f = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
        println("FRAG $f " + (f as? com.gallaza.constellation.components.fragments.MNObjectFragment<*>)?.obj?.let { it.serverDKP.toString() + " " + it.isValid })
        timber.log.Timber.plant(object : timber.log.Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if (priority >= 4) println("TIMBER $message $t") }
        })
        org.robolectric.shadows.ShadowLog.stream = System.out
        back()
        println("WORK " + androidx.work.WorkManager.getInstance(app).getWorkInfosByTag("events").get())
        println("TEXTS " + texts())
        val event = serverObjects("events").single()
        println("SERVER $event")
        assertEquals("Site walk 2", overview(event)["name"])
        assertEquals("Low", overview(event)["importance"])
        assertTrue(overview(event)["end_date"].toString().startsWith("2031-04-30"))
    }

    @Test
    fun editDetails() {
        openSeededEvent()
        editSection("Details")
        println(screen())
        fill("Agenda", "Fences")
        back()
        println("TEXTS " + texts())
        val event = serverObjects("events").single()
        println("SERVER $event")
        assertEquals("Fences", details(event)["agenda"])
    }

    @Test
    fun addAndEditContact() {
        openSeededEvent()
        editSection("Contacts")
        println(screen())
        fill("First name", "Ada")
        fill("Last name", "Byron")
        dismissSheet()
        println("TEXTS " + texts())
        println("SERVER " + serverObjects("events"))
        println("LOCAL " + localObjects(CBLView.Events))
    }
}
