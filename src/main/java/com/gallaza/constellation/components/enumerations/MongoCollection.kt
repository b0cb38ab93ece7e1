/*
 * Maps each named collection to the metamodel describing its records and to a flag saying whether
 * its records can be linked. Each entry stores a lambda instead of the metamodel itself, so a
 * metamodel's shared instance is read only when metaModel() is called, not when the enum is first
 * loaded. Callers select an entry, invoke metaModel() and check linkable; the companion offers one
 * string constant.
 */
package com.gallaza.constellation.components.enumerations

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.implementations.UserSettingsMetaModel
import com.gallaza.constellation.ui.apps.assessments.metamodels.AssessmentMetaModel
import com.gallaza.constellation.ui.apps.assets.metamodels.AssetMetaModel
import com.gallaza.constellation.ui.apps.assets.metamodels.AssetTemplateMetaModel
import com.gallaza.constellation.ui.apps.assets.metamodels.HazmatMetaModel
import com.gallaza.constellation.ui.apps.events.metamodels.EventMetaModel
import com.gallaza.constellation.ui.apps.events.metamodels.EventTemplateMetaModel
import com.gallaza.constellation.ui.apps.fieldinterview.metamodels.FieldInterviewMetaModel
import com.gallaza.constellation.ui.apps.fieldreports.metamodels.FieldReportMetaModel
import com.gallaza.constellation.ui.apps.fieldreports.metamodels.FieldReportTemplateMetaModel
import com.gallaza.constellation.ui.apps.incidents.metamodels.IncidentMetaModel
import com.gallaza.constellation.ui.apps.map.metamodels.TeamMemberMetaModel
import com.gallaza.constellation.ui.apps.map.metamodels.UserLayerMetaModel
import com.gallaza.constellation.ui.apps.threatstreams.metamodels.SquintemMetaModel
import com.gallaza.constellation.ui.apps.threatstreams.metamodels.ThreatStreamFilterMetaModel
import com.gallaza.constellation.ui.other.annotations.metamodels.AnnotationMetaModel
import com.gallaza.constellation.ui.other.documents.metamodels.DocumentMetaModel
import com.gallaza.constellation.ui.other.links.metamodels.LinkMetaModel
import com.gallaza.constellation.ui.other.profile.metamodels.UserProfileMetaModel
import com.gallaza.constellation.ui.other.versions.metamodels.VersionMetaModel

/**
 * Entry names are matched case-sensitively by name and valueOf, so they must stay lowercase with
 * underscores as written; for example valueOf("Assets") throws IllegalArgumentException.
 */
enum class MongoCollection(val metaModel: () -> BaseMetaModel, val linkable: Boolean) {
    annotations({ AnnotationMetaModel.shared }, false),
    /**
     * Seven entries set linkable to true: assets, assessments, events, fieldinterviews,
     * fieldreports, incidents and layers; every other entry sets it to false.
     */
    assets({ AssetMetaModel.shared }, true),
    asset_templates({ AssetTemplateMetaModel.shared }, false),
    assessments({ AssessmentMetaModel.shared }, true),
    assessment_templates({ AssetTemplateMetaModel.shared }, false),
    versions({ VersionMetaModel.shared }, false),
    documents({ DocumentMetaModel.shared }, false),
    events({ EventMetaModel.shared }, true),
    event_templates({ EventTemplateMetaModel.shared }, false),
    fieldinterviews({ FieldInterviewMetaModel.shared }, true),
    fieldreports({ FieldReportMetaModel.shared }, true),
    fieldreport_templates({ FieldReportTemplateMetaModel.shared }, false),
    filters({ ThreatStreamFilterMetaModel.shared }, false),
    hazmat_library({ HazmatMetaModel.shared }, false),
    incidents({ IncidentMetaModel.shared }, true),
    layers({ UserLayerMetaModel.shared }, true),
    links({ LinkMetaModel.shared }, false),
    squintems({ SquintemMetaModel.shared }, false),
    team_members({ TeamMemberMetaModel.shared }, false),
    usersettings({ UserSettingsMetaModel.shared }, false),
    /**
     * The semicolon after the last entry is required because the enum body goes on to declare a
     * companion object.
     */
    userprofile({ UserProfileMetaModel.shared }, false);

    companion object {
        /**
         * As a const val this is a compile-time constant that can be read without touching any
         * entry.
         */
        const val KEY = "mongo_collection"
    }
}
