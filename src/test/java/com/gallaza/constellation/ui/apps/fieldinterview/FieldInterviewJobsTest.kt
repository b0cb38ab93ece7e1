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
        println("ALL " + com.couchbase.lite.QueryBuilder.select(com.couchbase.lite.SelectResult.all()).from(com.couchbase.lite.DataSource.database(com.gallaza.constellation.services.data.DataMediator.getInstance().database.database)).execute().allResults().map { (it.toMap().values.first() as Map<*, *>)["mn_view"] })
        clickIn("Time and location", R.id.icon_touch_delegate)
        println(screen())
        println("LOCAL " + localObjects(CBLView.FieldInterviews))
        back()
        println(screen())
        println("LOCAL " + localObjects(CBLView.FieldInterviews))
        println("SERVER " + serverObjects("fieldinterviews"))
    }
}
