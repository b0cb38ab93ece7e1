/*
 * Supplies the asset settings that BaseMetaModel asks for: fixed storage, permission and screen
 * keys, field lists that extend the base ones, and factories that fill full or compact asset
 * objects from a JSON map.
 */
package com.gallaza.constellation.ui.apps.assets.metamodels

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.CompactAsset
import com.gallaza.constellation.utils.applyJson
import com.gallaza.constellation.utils.sanitizeKeyPaths

class AssetMetaModel : BaseMetaModel() {

    override val permissionGroup = "asset"
    override val collection = MongoCollection.assets
    override val view = CBLView.Assets
    override val app = App.Asset
    override val nameKeyPath = "overview.name"
    override val tagKeyPath = "overview.tag"
    override val locationKeyPath = "location"
    override val selectionListFragment = R.id.assetsSelectionListFragment

    /**
     * Recomputed on every read. It starts from the base set (or an empty one), adds every key of a
     * default Asset's JSON and passes the set through sanitizeKeyPaths. It then drops any path
     * that contains "documents".
     */
    override val minimumQueryFields: Set<String>?
        get() = (super.minimumQueryFields ?: setOf()).toMutableSet().apply {
            addAll(Asset().toJSON().keys)
            sanitizeKeyPaths()
            removeAll { it.contains("documents") }
        }


    /**
     * A new list is built on every read: the base paths (or none), then four fixed paths. Because
     * this is a list, a path that the base already holds appears twice.
     */
    override val projectionKeyPaths: List<String>?
        get() = (super.projectionKeyPaths?.toMutableList() ?: mutableListOf()).apply {
            add("overview.name")
            add("overview.address")
            add("overview.tag")
            add("type")
        }

    override fun makeCompactObject(json: Map<String, Any?>): JsonDecodable = CompactAsset().applyJson(json)

    override fun makeObject(json: Map<String, Any?>): JsonConvertible = Asset().applyJson(json)

    companion object {
        @JvmField val shared = AssetMetaModel()
    }
}
