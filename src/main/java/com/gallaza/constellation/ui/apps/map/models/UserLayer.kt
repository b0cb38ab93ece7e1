/*
 * Holds a user layer as an MNObject that is read from a map, written back to one, listed by name
 * and type, and used as a DataLayer. The map constructor and apply both pass through applyJson,
 * which only overwrites fields whose key holds a String. toJSON writes the same six keys back.
 * equals and hashCode use those six fields on top of the base ones.
 */
package com.gallaza.constellation.ui.apps.map.models

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.map.metamodels.UserLayerMetaModel

/**
 * A layer definition kept on the server: an external map service, tileset or feed (see
 * UserLayerType) that the user can show over the map. The layer's source and style layer are
 * both named after its key, which is its name.
 */
class UserLayer : MNObject, Recyclable<UserLayer>, Listable, DataLayer {

    constructor() : super()

    /**
     * super(map) sets the base fields first, and applyJson then reads this layer's own keys from
     * the same map.
     */
    constructor(map: Map<String, Any?>) : super(map) {
        applyJson(map)
    }

    object Keys {
        const val NAME = "name"
        const val TYPE = "type"
        const val URL = "url"
        const val TOKEN = "token"
        const val LAYER_NAME = "layer_name"
        const val LAYERS = "layers"
    }

    var name: String? = null
    var type: UserLayerType? = null
    /** The service or document address (ESRI services, KML, GeoRSS). */
    var url: String? = null
    /** An access token sent with ESRI requests, when the service needs one. */
    var token: String? = null
    /** The tileset id of a Mapbox layer. */
    var layerName: String? = null
    /** The comma-separated ids of the ESRI map service layers to show. */
    var layers: String? = null

    override val metaModel: BaseMetaModel = UserLayerMetaModel.shared
    override val collection = MongoCollection.layers

    /**
     * Without a name the key falls back to the id, so every layer has a key even before it is
     * named.
     */
    override val key: String
        get() = name ?: id

    // User layers are not drawn through MapAppUtils, so they have no marker images; the tint is
    // only there to complete DataLayer.
    override val associatedIconDrawables: List<Int>
        get() = emptyList()

    override val clusterTintColor: Int
        get() = R.color.flat_ui_light_gray_dark

    private fun applyJson(map: Map<String, Any?>) {
        (map[Keys.NAME] as? String)?.let { name = it }
        (map[Keys.TYPE] as? String)?.let { type = UserLayerType.from(it) }
        (map[Keys.URL] as? String)?.let { url = it }
        (map[Keys.TOKEN] as? String)?.let { token = it }
        (map[Keys.LAYER_NAME] as? String)?.let { layerName = it }
        (map[Keys.LAYERS] as? String)?.let { layers = it }
    }

    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyJson(json)
    }

    override fun toJSON(): MutableMap<String, Any?> {
        return super.toJSON().apply {
            put(Keys.NAME, name)
            // type is written by its enum name, which is exactly the form UserLayerType.from reads
            // back.
            put(Keys.TYPE, type?.name)
            put(Keys.URL, url)
            put(Keys.TOKEN, token)
            put(Keys.LAYER_NAME, layerName)
            put(Keys.LAYERS, layers)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserLayer) return false
        if (!super.equals(other)) return false

        // The token takes part in equality, so two layers that differ only by token are unequal.
        if (name != other.name) return false
        if (type != other.type) return false
        if (url != other.url) return false
        if (token != other.token) return false
        if (layerName != other.layerName) return false
        if (layers != other.layers) return false

        return true
    }

    /**
     * Mixes the same fields as equals, in order, with 0 for any null field.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (layerName?.hashCode() ?: 0)
        result = 31 * result + (layers?.hashCode() ?: 0)
        return result
    }

    override fun recycle(): UserLayer = UserLayer()

    /** The name, which also keys the layer's loading and error messages on the map. */
    override fun toString(): String = name ?: ""

    /**
     * A layer without a name shows an empty primary text, even though its key falls back to the
     * id.
     */
    override fun getListItemPrimaryText(): String = name ?: ""

    /**
     * The secondary text is the type's enum name, such as KML, or empty when the type is unknown.
     */
    override fun getListItemSecondaryText(): String = type?.name ?: ""

    override fun getListItemBackgroundColor(): Int = R.color.transparent

    override fun enabled(): Boolean = true
}
