/*
 * Describes how hazmat library entries are stored and rebuilt, through a shared instance that
 * fills in the BaseMetaModel overrides. The query-field set and the projection both come from the
 * keys of a default HazmatItem's JSON, so they change with its toJSON output.
 */
package com.gallaza.constellation.ui.apps.assets.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem
import com.gallaza.constellation.utils.applyJson

class HazmatMetaModel: BaseMetaModel() {
    companion object {
        @JvmField
        val shared: HazmatMetaModel = HazmatMetaModel()
    }
    override val collection = MongoCollection.hazmat_library
    override val dateKeyPath: String? = null
    override val nameKeyPath = "name"
    override val view = CBLView.HazmatItems
    override val minimumQueryFields: Set<String> by lazy {
        HazmatItem().toJSON().keys.toSet()
    }
    /**
     * Holds the same keys as minimumQueryFields with mn_view placed first; as a list, it keeps
     * mn_view twice if HazmatItem also emits that key.
     */
    override val projectionKeyPaths: List<String> by lazy {
        arrayListOf<String>().apply {
            add("mn_view")
            addAll(HazmatItem().toJSON().keys)
        }
    }
    /**
     * Fills a fresh HazmatItem from the given map.
     */
    override fun makeObject(json: Map<String, Any?>): JsonConvertible {
        return HazmatItem().applyJson(map = json)
    }
}
