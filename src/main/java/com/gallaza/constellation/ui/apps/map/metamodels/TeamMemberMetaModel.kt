/*
 * Describes how the map app queries team member records and turns them into objects. It fills in
 * BaseMetaModel's collection, view, permission group and key paths, widens the base query fields
 * and projection, and builds TeamMember instances from JSON. A single shared instance is exposed
 * as shared.
 */
package com.gallaza.constellation.ui.apps.map.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.map.models.TeamMember
import com.gallaza.constellation.utils.applyJson
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.sanitizeKeyPaths
import java.util.ArrayList
import java.util.LinkedHashSet

class TeamMemberMetaModel : BaseMetaModel() {
    companion object {
        @JvmField
        val shared = TeamMemberMetaModel()
    }

    override val permissionGroup = "map"
    override val collection = MongoCollection.team_members
    override val nameKeyPath = "Username"
    override val dateKeyPath = makeKeyPath("security", "modifieddate")
    override val locationKeyPath = "location"

    override val app = App.Map
    override val view = CBLView.TeamMembers

    /**
     * Recomputed on each access: the base set is copied (or an empty insertion-ordered set is
     * used), six fields are added, and the key paths are then sanitized.
     */
    override val minimumQueryFields: Set<String>?
        get() = (super.minimumQueryFields?.toMutableSet() ?: LinkedHashSet<String>()).apply {
            add("Name")
            add("Code")
            add("Username")
            add("IconURL")
            add("Latitude")
            add("Longitude")
            sanitizeKeyPaths()
        }

    /**
     * The copied base projection gets every minimum query field appended; because this is a list,
     * a field already in the base projection appears twice.
     */
    override val projectionKeyPaths: List<String>?
        get() = (super.projectionKeyPaths?.toMutableList() ?: ArrayList<String>()).apply {
            minimumQueryFields?.let { addAll(it) }
        }

    /**
     * Each call builds a fresh TeamMember and fills it from the given map.
     */
    override fun makeObject(json: Map<String, Any?>): JsonConvertible {
        return TeamMember().applyJson(json)
    }
}
