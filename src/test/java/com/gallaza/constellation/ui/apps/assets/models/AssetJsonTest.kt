package com.gallaza.constellation.ui.apps.assets.models

import com.gallaza.constellation.ui.apps.assets.metamodels.AssetTemplateMetaModel
import com.gallaza.constellation.ui.other.employment.models.Employment
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AssetJsonTest {

    /**
     * What apply read comes back from toJSON: a downloaded template is stored with its overview's
     * modelled keys, and an employment's dates survive the copy that its sheet keeps.
     */
    @Test
    fun toJsonKeepsWhatApplyRead() {
        val template = AssetTemplateMetaModel.shared.makeObject(mutableMapOf("id" to "t1", "type" to "facility",
            "overview" to mutableMapOf("name" to "Pump", "tag" to arrayListOf("water"), "capacity" to "40"))) as AssetTemplate
        val overview = template.toJSON()["overview"] as Map<*, *>
        assertEquals(listOf("Pump", listOf("water"), "40"), listOf(overview["name"], overview["tag"], overview["capacity"]))

        val start = DateTime(2024, 3, 1, 8, 0)
        val copy = Employment(Employment(title = "Operator", startDate = start, endDate = start.plusYears(1)).toJSON())
        assertEquals(listOf(start.millis, start.plusYears(1).millis), listOf(copy.startDate?.millis, copy.endDate?.millis))
    }
}
