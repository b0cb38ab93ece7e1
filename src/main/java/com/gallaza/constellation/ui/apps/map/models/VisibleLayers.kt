/*
 * Holds the set of layer names the map shows, filled from JSON maps and written back as a map
 * under one key. The names are split between built-in BasicDataLayer entries and all the rest,
 * which are looked up as user layers through a database query that yields one UserLayer per row.
 * apply adds to the set rather than replacing it, so repeated calls merge names.
 */
package com.gallaza.constellation.ui.apps.map.models

import android.os.Parcelable
import com.couchbase.lite.Expression
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.apps.map.metamodels.UserLayerMetaModel
import kotlinx.android.parcel.Parcelize
import java.io.IOException

@Parcelize
data class VisibleLayers(
    val layers: MutableSet<String> = mutableSetOf()
) : JSONEncodable, Parcelable, JsonDecodable, Recyclable<VisibleLayers> {

    object Keys {
        const val LAYERS = "layers"
    }

    // MARK: - JSONDecodable
    @Throws(IOException::class)
    override fun apply(json: Map<String, *>) {
        // Adds a single name or every string of a list to the existing layers
        when (val value = json[Keys.LAYERS]) {
            is Collection<*> -> layers.addAll(value.filterIsInstance<String>())
            is String -> layers.add(value)
        }
    }

    // MARK: - Accessors
    val basicDataLayers: List<BasicDataLayer>
        get() =
            layers.mapNotNull { BasicDataLayer.from(it) }
    /**
     * Drops names equal to some BasicDataLayer's toString; for example, a set holding one built-in
     * name and "roads" yields just "roads".
     */
    val userDataLayerNames: Set<String>
        get() {
            val blacklist = BasicDataLayer.values().map { it.toString() }
            return layers.filter { !blacklist.contains(it) }.toSet()
        }

    /**
     * Matches UserLayerMetaModel records by name against userDataLayerNames; a null query gives an
     * empty set, and any exception is logged and also gives an empty set.
     */
    suspend fun userDataLayers(dataMediator: DataMediator): Set<UserLayer> {
        val db = dataMediator.database

        val query = db.makeQuery(
            metaModels = listOf(UserLayerMetaModel.shared),
            additionalWhereExpressions = listOf(
                Expression.property("name").`in`(
                    *userDataLayerNames.map { Expression.string(it) }.toTypedArray()
                )
            )
        )

        return try {
            query?.execute()
                ?.asSequence()
                ?.map { result ->
                    val layer = UserLayer()
                    layer.apply(result.toMap())
                    layer
                }
                ?.toSet() ?: emptySet()

        } catch (e: Exception) {
            timber.log.Timber.e(e)
            emptySet()
        }
    }

    /**
     * Returns a new empty instance and leaves this one's layers untouched.
     */
    override fun recycle() = VisibleLayers()
    override fun toJSON(): Map<String, Any> =
        HashMap<String, Any>().also {
            // Puts the live mutable set itself in the map, so later changes to layers show in the
            // returned map.
            it[Keys.LAYERS] = layers
        }

    /**
     * Starts from an empty set, then merges the map's layers entry through apply.
     */
    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }
}
