/*
 * Describes how asset templates are stored and rebuilt: a shared instance supplies the collection,
 * view and key paths as BaseMetaModel overrides, and turns JSON maps back into AssetTemplate
 * objects. Both key lists come from the keys that a default AssetTemplate emits, so they follow
 * its toJSON output.
 */
package com.gallaza.constellation.ui.apps.assets.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.assets.models.AssetTemplate
import com.gallaza.constellation.utils.applyJson

class AssetTemplateMetaModel: BaseMetaModel() {
    companion object {
        @JvmField
        val shared = AssetTemplateMetaModel()
    }
    override val collection = MongoCollection.asset_templates
    override val dateKeyPath: String? = null
    override val nameKeyPath = "type"
    override val view = CBLView.AssetTemplates
    /**
     * Computed once on first access by serializing a blank AssetTemplate; order follows that map's
     * keys.
     */
    override val projectionKeyPaths: List<String> by lazy {
        AssetTemplate().toJSON().keys.toList()
    }
    override val minimumQueryFields: Set<String> by lazy {
        AssetTemplate().toJSON().keys.toSet()
    }
    /**
     * Starts from a default AssetTemplate and applies the given map onto it.
     */
    override fun makeObject(json: Map<String, Any?>): JsonConvertible {
        return AssetTemplate().applyJson(json)
    }
}
