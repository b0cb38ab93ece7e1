package com.gallaza.constellation.ui.other.versions.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.other.versions.models.Version
import com.gallaza.constellation.utils.applyJson

/**
 * Members are reached by reflection or by callers outside this file, so unused warnings are
 * silenced.
 */
@Suppress("unused")
class VersionMetaModel : BaseMetaModel() {

    companion object {
        @JvmField
        val shared = VersionMetaModel()
    }

    override val collection = MongoCollection.versions
    override val view = CBLView.Configs

    override fun makeObject(json: Map<String, Any?>): Version = Version().applyJson(json)

    override val projectionKeyPaths: List<String>?
    get() {
        // Copies the parent's paths, or starts empty when the parent gives none, so the parent's
        // list is never changed; the version's key and values are always added.
        val keyPaths = super.projectionKeyPaths?.toMutableList() ?: mutableListOf()
        keyPaths.apply {
            add(Version.Keys.KEY)
            add(Version.Keys.VALUES)
        }
        return keyPaths
    }

    override val minimumQueryFields: Set<String>?
    get() {
        // Always non-null, because the projection getter above never returns null.
        return this.projectionKeyPaths?.toSet()
    }
}
