/*
 * Each call builds a new ListLiveData and fills it once from the database drop-down cursor for the
 * Asset meta model. The cursor is keyed by the model's tag key path, or by "tags" when that path
 * is null, and this code does not refresh the list afterwards.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.apps.assets.models.Asset
import dev.percula.ktx.listlivedata.ListLiveData
import dev.percula.ktx.replaceWith

object HazmatItemLDTagDropDowns : () -> ListLiveData<String> {
    override fun invoke(): ListLiveData<String> {
        val value = ListLiveData<String>()
        // Fills the list with the tag values found in the asset drop-down cursor
        value.value.replaceWith(DataMediator.instance.database.getDropDownCursor(listOf(
            Asset().metaModel),
            *arrayOf(
                Asset().metaModel.tagKeyPath ?: "tags")))
        return value
    }
}
