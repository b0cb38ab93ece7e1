/*
 * Incident map layer: reuses MNLayerViewModel's geo loading and refresh, supplying the shared
 * IncidentMetaModel as the meta-model that drives both.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import android.app.Application

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.incidents.metamodels.IncidentMetaModel

class IncidentLayerViewModel(application: Application): MNLayerViewModel(application) {

    override val metaModel: BaseMetaModel = IncidentMetaModel.shared
}
