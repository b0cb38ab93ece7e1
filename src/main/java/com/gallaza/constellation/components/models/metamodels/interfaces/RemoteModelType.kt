/*
 * Looks up remote metamodels by collection name in a fixed registry of shared metamodel instances.
 * Each implementer exposes a nullable collection and an optional set of minimum query fields. Both
 * lookups compare a model's collection, turned into text, with the given names. The registry is
 * rebuilt on every access, and its order decides which model is returned or listed first.
 */
package com.gallaza.constellation.components.models.metamodels.interfaces

import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.assessments.metamodels.AssessmentMetaModel
import com.gallaza.constellation.ui.apps.assessments.metamodels.AssessmentTemplateMetaModel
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
import com.gallaza.constellation.ui.apps.threatstreams.metamodels.ThreatStreamFilterMetaModel
import com.gallaza.constellation.ui.other.annotations.metamodels.AnnotationMetaModel
import com.gallaza.constellation.ui.other.documents.metamodels.LinkDocumentMetaModel
import com.gallaza.constellation.ui.other.links.metamodels.LinkMetaModel

interface RemoteModelType {
    companion object {

        /**
         * Scans the registry in order and returns the first model whose collection text equals the
         * name, or null if none matches; a model with a null collection compares as the text
         * "null".
         */
        fun fromCollectionName(collectionName: String): BaseMetaModel? {
            return remoteModels.firstOrNull { it.collection.toString() == collectionName }
        }

        /**
         * The result follows registry order, not the order of the names given; unknown names are
         * ignored, and a repeated name does not repeat a model.
         */
        fun fromCollectionNames(collectionNames: List<String>): List<BaseMetaModel> {
            return remoteModels.filter { collectionNames.contains(it.collection.toString()) }
        }

        /**
         * Getter, not stored: every read builds a new list of the shared instances, so each lookup
         * allocates one. Models earlier in the list win in fromCollectionName when collections
         * match.
         */
        val remoteModels: List<BaseMetaModel>
            get() = listOf(
                    AnnotationMetaModel.shared,
                    AssessmentMetaModel.shared,
                    AssessmentTemplateMetaModel.shared,
                    AssetMetaModel.shared,
                    AssetTemplateMetaModel.shared,
                    EventMetaModel.shared,
                    EventTemplateMetaModel.shared,
                    FieldInterviewMetaModel.shared,
                    FieldReportMetaModel.shared,
                    FieldReportTemplateMetaModel.shared,
                    HazmatMetaModel.shared,
                    IncidentMetaModel.shared,
                    LinkMetaModel.shared,
                    LinkDocumentMetaModel.shared,
                    TeamMemberMetaModel.shared,
                    ThreatStreamFilterMetaModel.shared,
                    UserLayerMetaModel.shared
            )
    }

    /**
     * Nullable, and the lookups above match on its toString() rather than on the enum value
     * itself.
     */
    val collection: MongoCollection?

    val minimumQueryFields: Set<String>?
}
