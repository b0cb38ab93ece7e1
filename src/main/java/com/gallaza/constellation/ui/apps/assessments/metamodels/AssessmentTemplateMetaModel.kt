/*
 * Describes assessment templates to the shared meta-model base: their collection and view, with
 * the name read from "name" and no date key path. The projection and the minimum query fields both
 * come from the top-level keys of an empty AssessmentTemplate's JSON. makeObject fills a new
 * template from a JSON map.
 */
package com.gallaza.constellation.ui.apps.assessments.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentTemplate
import com.gallaza.constellation.utils.applyJson

class AssessmentTemplateMetaModel : BaseMetaModel() {

    companion object {
        @JvmField
        val shared = AssessmentTemplateMetaModel()
    }

    override val collection: MongoCollection
        get() = MongoCollection.assessment_templates

    override val dateKeyPath: String?
        get() = null

    override val nameKeyPath: String?
        get() = "name"

    override val view: CBLView?
        get() = CBLView.AssessmentTemplates

    /**
     * Lazy, so the list is computed once per instance on first access. It holds only top-level
     * keys, not nested paths.
     */
    override val projectionKeyPaths: List<String> by lazy {
        AssessmentTemplate().toJSON().keys.toList()
    }

    override val minimumQueryFields: Set<String>? by lazy {
        AssessmentTemplate().toJSON().keys.toMutableSet()
    }

    override fun makeObject(json: Map<String, Any?>): JsonConvertible {
        return AssessmentTemplate().applyJson(json)
    }
}
