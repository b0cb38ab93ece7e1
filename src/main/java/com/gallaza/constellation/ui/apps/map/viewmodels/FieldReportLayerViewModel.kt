/*
 * Field report map layer: reuses MNLayerViewModel's geo loading and refresh, supplying the shared
 * FieldReportMetaModel as its meta-model.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import android.app.Application

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.fieldreports.metamodels.FieldReportMetaModel

class FieldReportLayerViewModel(application: Application): MNLayerViewModel(application) {

    override val metaModel: BaseMetaModel = FieldReportMetaModel.shared
}
