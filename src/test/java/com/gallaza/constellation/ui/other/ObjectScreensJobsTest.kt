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
        view<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        follow()
    }

    @Test
    fun annotations() {
        openAsset()
        println(screen())
        clickIn("Annotations", R.id.icon)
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
}
