package com.gallaza.constellation.ui.apps.fieldinterview

import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import org.junit.Test

class FieldInterviewJobsTest : AppTest() {

    @Test
    fun listAndCreate() {
        login()
        openFromDrawer("Field Interviews")
        click(R.id.fab)
        clickIn("Time and location", R.id.icon)
        println(screen())
        println("LOCAL " + localObjects(CBLView.FieldInterviews))
        back()
        println(screen())
        println("LOCAL " + localObjects(CBLView.FieldInterviews))
        println("SERVER " + serverObjects("fieldinterviews"))
    }
}
