package com.gallaza.constellation.ui.apps

import com.gallaza.constellation.R
import org.junit.Test

class AssessmentsJobsTest : RecordsTest() {

    @Test
    fun probeCreate() {
        login()
        println("DRAWER " + drawerItems().map { it.title })
        openApp("Assessments")
        runCatching {
            click(R.id.fab)
            idle(500)
            clickRow(app.getString(R.string.assessment_create_template))
            idle(500)
            checkRow("Site survey")
            idle(500)
            back()
            idle(500)
            println(screen())
            clickRow(app.getString(R.string.incident_overview_assets))
            idle(500)
            println(screen())
            checkRow("North pump station")
            back()
            idle(500)
            println(screen())
            typeField(app.getString(R.string.assessment_overview_name), "Gate check")
            clickText("Done")
            idle(500)
            println(screen())
            idle(1000)
            println("SERVER " + serverObjects("assessments"))
            println("WORK " + androidx.work.WorkManager.getInstance(app).getWorkInfosByTag("assessments").get())
            println("LOCAL " + localObjects(com.gallaza.constellation.components.enumerations.CBLView.Assessments))
            clickRow("North pump station - Site survey")
            idle(500)
            println(screen())
            clickRow("Access")
            idle(500)
            println(screen())
            clickRow("Is the gate locked?")
            idle(500)
            println(screen())
        }.onFailure { it.printStackTrace(); println(screen()) }
    }

    @Test
    fun probeAssets() {
        login()
        openApp("Assets")
        runCatching {
            clickRow("North pump station")
            idle(500)
            println(screen())
            click(R.id.fab)
            idle(500)
            println(screen())
        }.onFailure { it.printStackTrace(); println(screen()) }
    }
}
