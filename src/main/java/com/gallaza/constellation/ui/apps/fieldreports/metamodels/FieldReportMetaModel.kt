/*
 * Describes field reports to the shared meta-model base: their collection, permission group, view,
 * app, selection list fragment and the key paths for name, date, tag and location. The query field
 * set and the projection list both start from the parent's values and add report-specific paths,
 * and both are rebuilt on every read. Incoming JSON maps become either a full FieldReport or a
 * CompactFieldReport, each filled through applyJson. One instance is kept in the companion as
 * shared.
 */
package com.gallaza.constellation.ui.apps.fieldreports.metamodels

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.fieldreports.models.CompactFieldReport
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.utils.applyJson
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.sanitizeKeyPaths

class FieldReportMetaModel: BaseMetaModel(){

    override val permissionGroup = "fieldreport"
    override val collection = MongoCollection.fieldreports
    override val nameKeyPath = makeKeyPath("overview", "description")
    override val dateKeyPath = makeKeyPath("overview", "date")
    override val tagKeyPath = makeKeyPath("overview", "tag")
    override val locationKeyPath = "location"
    override val view = CBLView.FieldReports
    override val app: App = App.FieldReport

    override val selectionListFragment = R.id.fieldReportsSelectionListFragment

    override val minimumQueryFields: MutableSet<String>
        get() {
            // Copies the parent's set, or starts empty when the parent gives null, so the
            // additions below never change the parent's collection.
            val minimumQueryFields = super.minimumQueryFields?.toMutableSet() ?: mutableSetOf()

            minimumQueryFields.addAll(
                FieldReport().toJSON().keys
            )

            // Runs before the filter below so that the filter checks the sanitized key paths.
            minimumQueryFields.sanitizeKeyPaths()

            // now make sure all document keypaths are removed
            minimumQueryFields.removeAll {
                // This is a substring match, so any key path that contains "documents" anywhere is
                // dropped, not just a key that equals it.
                it.contains("documents")
            }

            // return the overrided set
            return minimumQueryFields
        }

    override val projectionKeyPaths: MutableList<String>
        get() {
            // The list is built fresh on each read, with the parent's entries first and the report
            // paths after them; "overview" appears both as a whole and through three nested paths.
            return (super.projectionKeyPaths?.toMutableList() ?: mutableListOf())
                .apply {
                    add("overview")
                    add("type")
                    add("icon_url")
                    add(makeKeyPath(
                        "overview",
                        "submitted_by"
                    ))
                    add(makeKeyPath(
                        "overview",
                        "description"
                    ))
                    add(makeKeyPath(
                        "overview",
                        "category"
                    ))
                }
        }

    override fun makeCompactObject(json: Map<String, Any?>): JsonDecodable {
        // The compact variant is filled from the same JSON map as the full object in makeObject.
        return CompactFieldReport().applyJson(json)
    }

    override fun makeObject(json: Map<String, Any?>): JsonConvertible {
        return FieldReport().applyJson(json)
    }

    companion object {
        @JvmField
        val shared = FieldReportMetaModel()
    }
}
