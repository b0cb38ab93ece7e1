package com.gallaza.constellation.ui.apps.fieldinterview

import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import org.junit.Assert.assertEquals
import org.junit.Test

class FieldInterviewJobsTest : AppTest() {

    /** A new interview from the list, given a reason in its editor, is saved on leaving the editor. */
    @Test
    fun listAndCreate() {
        login()
        openFromDrawer("Field Interviews")
        click(R.id.fab)
        clickIn("Time and location", R.id.icon_touch_delegate)
        typeIn("Reason", "Traffic stop")
        back()
        scrollTo("Traffic stop")
        assertEquals("Traffic stop", localObjects(CBLView.FieldInterviews).single()["reason_for_stop"])
        assertEquals("Traffic stop", serverObjects("fieldinterviews").single()["reason_for_stop"])
    }
}
