package com.gallaza.constellation.ui.other

import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The parts every object screen embeds, on the seed's asset. */
class ObjectScreensJobsTest : AppTest() {

    private val assetId = "5f1a0000000000000000b001"

    private fun openAsset() {
        login()
        repeat(20) { if (view<RecyclerView>(R.id.recycler_view).childCount == 0) idle(500) }
        if (view<RecyclerView>(R.id.recycler_view).childCount == 0) println(screen())
        view<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        follow()
    }

    @Test
    fun annotations() {
        openAsset()
        println(screen())
        clickIn("Annotations", R.id.icon_touch_delegate)
        println(screen())
        typeIn("Write an annotation", "Gate is rusty")
        pick("Select:", "Negative")
        back()
        println(screen())
        val local = localObjects(CBLView.Annotations).single()
        println("LOCAL $local")
        println("SERVER " + serverObjects("annotations"))
        assertTrue(texts().toString(), texts().any { it.contains("Gate is rusty") })
    }

    @Test
    fun linkAndUnlink() {
        server.add("fieldreports", mutableMapOf("id" to "5f1a0000000000000000d001", "type" to "observation", "template_id" to "5f1a0000000000000000a004",
            "overview" to mapOf("category" to mapOf("label" to "vehicle"), "description" to "Van parked"),
            "security" to mapOf("tenant" to "acme", "readers" to listOf("acme"), "writers" to listOf("acme"))))
        openAsset()
        clickIn("Linked objects", R.id.icon_touch_delegate)
        println(screen())
        clickRow("Field Reports")
        println(screen())
        clickRow("observation - vehicle: Van parked")
        back()
        println(screen())
        println("LOCAL " + localObjects(CBLView.Links))
        println("SERVER " + serverObjects("links"))
    }
}
