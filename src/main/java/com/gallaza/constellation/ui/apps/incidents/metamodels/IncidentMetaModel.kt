/*
 * Sets up how incident records are found, named, queried and built, by pointing the general
 * BaseMetaModel logic at the incidents collection, view and app and giving key paths into each
 * record's overview. Raw JSON maps become full Incident or lighter CompactIncident objects through
 * applyJson. The two computed properties start from what the base class returns and add to it,
 * building a new collection on every read.
 */
package com.gallaza.constellation.ui.apps.incidents.metamodels

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.incidents.models.CompactIncident
import com.gallaza.constellation.ui.apps.incidents.models.Incident
import com.gallaza.constellation.utils.applyJson
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.sanitizeKeyPaths

@Suppress("RemoveExplicitSuperQualifier") class IncidentMetaModel : BaseMetaModel() {
  companion object {
    /**
     * One shared instance, exposed to Java as a static field; the constructor is still public, so
     * other instances can be made.
     */
    @JvmField val shared = IncidentMetaModel()
  }

  override val permissionGroup: String? = "incident"
  override val collection: MongoCollection = MongoCollection.incidents
  override val nameKeyPath: String = "overview.title"
  override val tagKeyPath: String = "overview.tag"
  override val dateKeyPath: String? = makeKeyPath("overview", "date")
  override val locationKeyPath: String? = "location"
  override val view: CBLView? = CBLView.Incidents
  override val app: App? = App.Incident
  /**
   * Navigation destination id for the incidents selection list.
   */
  override val selectionListFragment: Int? = R.id.incidentsSelectionListFragment

  /**
   * Each call fills a fresh Incident, so no state carries over between decoded records.
   */
  override fun makeObject(json: Map<String, Any?>): JsonConvertible = Incident().applyJson(json)

  override fun makeCompactObject(json: Map<String, Any?>): JsonDecodable = CompactIncident()
    .applyJson(json)

  override val minimumQueryFields: Set<String>?
    get() {
      // Copying keeps the base class's set untouched; a null from the base gives an empty starting
      // set.
      val minimumQueryFields = super.minimumQueryFields?.toMutableSet() ?: mutableSetOf()
      // Uses the top-level keys that a default Incident serializes, so new fields in
      // Incident.toJSON join the query automatically.
      minimumQueryFields.addAll(Incident().toJSON().keys)
      minimumQueryFields.sanitizeKeyPaths()
      // Remove any keypaths containing 'documents'
      minimumQueryFields.removeAll { it.contains("documents") }
      return minimumQueryFields
    }

  override val projectionKeyPaths: List<String>?
    get() {
      // Appending to a list keeps any entry the base already returns, so a path listed in both
      // appears twice.
      val projectionKeyPaths = super.projectionKeyPaths?.toMutableList() ?: mutableListOf()
      projectionKeyPaths.add("overview.title")
      projectionKeyPaths.add("overview.date")
      projectionKeyPaths.add("overview.type")
      projectionKeyPaths.add("overview.status")
      projectionKeyPaths.add("overview.importance")

      return projectionKeyPaths
    }
}
