/*
 * Asset map layer: reuses MNLayerViewModel's loading with the shared AssetMetaModel, but strips
 * the date range from every query it receives.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import android.app.Application

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.assets.metamodels.AssetMetaModel
import com.gallaza.constellation.ui.apps.map.models.MapQuery

class AssetLayerViewModel(application: Application): MNLayerViewModel(application) {

    override val metaModel: BaseMetaModel = AssetMetaModel.shared

    // Assets are not filtered by date
    override fun setQuery(query: MapQuery) {
        // apply changes the passed MapQuery itself, so the caller's object also ends up with null
        // dates.
        query.apply {
            startDate = null
            endDate = null
        }
        super.setQuery(query)
    }
}
