/*
 * Field interview map layer: reuses MNLayerViewModel's geo loading and refresh, supplying the
 * shared FieldInterviewMetaModel as its meta-model.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import android.app.Application

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.fieldinterview.metamodels.FieldInterviewMetaModel

class FieldInterviewLayerViewModel(application: Application): MNLayerViewModel(application) {

    override val metaModel: BaseMetaModel = FieldInterviewMetaModel.shared
}
