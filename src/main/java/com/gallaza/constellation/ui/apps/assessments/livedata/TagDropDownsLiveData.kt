/*
 * Produces a list of drop-down strings for assessment tags, filled from a database cursor built
 * from the template assessment's meta model.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import dev.percula.ktx.listlivedata.ListLiveData
import dev.percula.ktx.replaceWith

class TagDropDownsLiveData(private val obj: MNObjectLD<Assessment>) : () -> ListLiveData<String> {

    override fun invoke(): ListLiveData<String> {
        val l = ListLiveData<String>()
        val database = DataMediator.getInstance().database
        // Uses the meta model's tag key path, or "tags" when that is null, as the only key path
        // passed with the meta model.
        val dropDownCursor = database.getDropDownCursor(
            listOf((obj.template as Assessment).metaModel), *arrayOf((obj.template as Assessment).metaModel.tagKeyPath
                ?: "tags"))
        l.value.replaceWith(dropDownCursor)
        return l
    }
}
