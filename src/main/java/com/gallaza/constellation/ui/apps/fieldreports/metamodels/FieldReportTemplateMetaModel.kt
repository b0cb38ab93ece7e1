/*
 * Describes field report templates: they share the field report permission group, are stored in
 * their own collection, are named by their "type" value and have no location path. The query set
 * and the projection list each add "type" and "categories" to the parent's values and are rebuilt
 * on every read. makeObject turns JSON into a FieldReportTemplate, and one instance is kept as
 * shared.
 */
package com.gallaza.constellation.ui.apps.fieldreports.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReportTemplate
import com.gallaza.constellation.utils.applyJson

class FieldReportTemplateMetaModel: BaseMetaModel() {

    override val permissionGroup = "fieldreport"
    override val collection = MongoCollection.fieldreport_templates
    override val nameKeyPath = "type"
    /**
     * Null here means templates carry no location key path.
     */
    override val locationKeyPath: String? = null
    override val view: CBLView? = CBLView.FieldReportTemplates

    override val minimumQueryFields: MutableSet<String>
        get() = (super.minimumQueryFields?.toMutableSet() ?: mutableSetOf())
            .apply {
                add("type")
                add("categories")
            }

    override val projectionKeyPaths: MutableList<String>
        get() = (super.projectionKeyPaths?.toMutableList() ?: mutableListOf())
            .apply {
                add("type")
                add("categories")
            }

    override fun makeObject(json: Map<String, Any?>): JsonConvertible {
        return FieldReportTemplate().applyJson(json)
    }

    companion object {
        @JvmField
        val shared = FieldReportTemplateMetaModel()
    }
}
