/*
 * Event map layer: reuses MNLayerViewModel's geo loading and refresh, supplying the shared
 * EventMetaModel as the meta-model that drives both.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import android.app.Application

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.events.metamodels.EventMetaModel

class EventLayerViewModel(application: Application): MNLayerViewModel(application) {

    override val metaModel: BaseMetaModel = EventMetaModel.shared
}
