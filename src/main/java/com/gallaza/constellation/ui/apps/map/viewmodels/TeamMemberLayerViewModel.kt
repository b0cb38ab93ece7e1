/*
 * Makes the map layer view model use the shared team member meta model, which is the only thing
 * this subclass overrides.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels

import android.app.Application

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.map.metamodels.TeamMemberMetaModel

class TeamMemberLayerViewModel(application: Application) : MNLayerViewModel(application)
{
    override val metaModel: BaseMetaModel = TeamMemberMetaModel.shared
}
