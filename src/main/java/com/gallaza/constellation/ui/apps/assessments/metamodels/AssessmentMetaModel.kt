/*
 * Describes assessment records to the shared meta-model base: the collection, permission group,
 * view, app and selection screen they belong to, and the key paths from which name, date, tag,
 * location and associated id are read. JSON maps become compact or full assessment objects through
 * applyJson. Query fields and projection both start from the base class's values and extend them,
 * so base settings are kept.
 */
package com.gallaza.constellation.ui.apps.assessments.metamodels

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.models.CompactAssessment
import com.gallaza.constellation.utils.applyJson
import com.gallaza.constellation.utils.keyPaths
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.TextUtils

class AssessmentMetaModel : BaseMetaModel() {

    companion object {
        /**
         * A single shared instance, exposed as a static field for Java callers.
         */
        @JvmField
        val shared = AssessmentMetaModel()
        const val LOADING_KEY = "assessments"
    }

    override val permissionGroup: String?
        get() = "assessment"

    override val collection: MongoCollection
        get() = MongoCollection.assessments

    /**
     * Name, location and associated id are all read from inside the nested asset object.
     */
    override val nameKeyPath: String
        get() = TextUtils.join(".", "asset", "overview", "name")

    override val dateKeyPath: String?
        get() = makeKeyPath("security", "createddate")

    override val tagKeyPath: String?
        get() = "tag"

    override val locationKeyPath: String
        get() = TextUtils.join(".", "asset", "location")

    override val associatedIdKeyPath: String
        get() = TextUtils.join(".", "asset", "id")

    override val view: CBLView?
        get() = CBLView.Assessments

    override val app: App?
        get() = App.Assessment

    override val selectionListFragment: Int?
        get() = R.id.assessmentsSelectionListFragment

    /**
     * Builds the lighter compact form, separate from the full object that makeObject builds.
     */
    override fun makeCompactObject(json: Map<String, Any?>): JsonDecodable {
        return CompactAssessment().applyJson(json)
    }

    override fun makeObject(json: Map<String, Any?>): JsonConvertible {
        return Assessment().applyJson(json)
    }

    // All assessment key paths, except document and section fields
    override val minimumQueryFields: Set<String>?
        get() = (super.minimumQueryFields?.toMutableSet() ?: mutableSetOf()).apply {
            addAll(Assessment().toJSON().keyPaths)
            removeAll { it.contains("documents") }
            remove("sections")
        }

    override val projectionKeyPaths: List<String>?
        get() = (super.projectionKeyPaths?.toMutableList() ?: mutableListOf()).apply {
            add("asset")
            add("template_name")
            add("assigned_to")
            add("status")
            add("ratio_complete")
            add("tag")
            add("start_date")
        }
}
