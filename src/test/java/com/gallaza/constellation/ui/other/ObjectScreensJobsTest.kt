package com.gallaza.constellation.ui.other

import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import org.junit.Assert.assertEquals
import org.junit.Test

/** The parts every object screen embeds, on the seed's asset. */
class ObjectScreensJobsTest : AppTest() {

    private val assetId = "5f1a0000000000000000b001"

    private fun openAsset() {
        login()
        repeat(20) { if (view<RecyclerView>(R.id.recycler_view).childCount == 0) idle(500) }
        view<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        follow()
    }

    /** An annotation added on an object, with a text and a sentiment, is saved on leaving its editor. */
    @Test
    fun annotations() {
        openAsset()
        clickIn("Annotations", R.id.icon_touch_delegate)
        typeIn("Write an annotation", "Gate is rusty")
        pick("Select:", "Negative")
        scrollTo("Negative")
        back()
        val local = localObjects(CBLView.Annotations).single()
        assertEquals("Negative", local["sentiment"])
        assertEquals(assetId, (local["object"] as Map<*, *>)["id"])
        val server = serverObjects("annotations").single()
        assertEquals("Gate is rusty", server["text"])
        assertEquals(USER, server["creator"])
    }
}
