/*
 * Models a link as a direction, two LinkDetails endpoints and a lock flag. A link is filled from a
 * map by the map constructor or by apply, and written back with toJSON. Reading and writing share
 * the same Keys. Equality and hashing include the base fields and all four link fields.
 */
package com.gallaza.constellation.ui.other.links.models

import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.other.links.metamodels.LinkMetaModel
import com.gallaza.constellation.utils.applyFrom

/**
 * A link with its `from` and `to` details, its direction and its lock state.
 */
class Link: MNObject, Recyclable<Link> {

    /**
     * Direction of the link.
     */
    var direction: Direction? = null
    /**
     * These are never replaced; applyJson fills the existing instances in place through applyFrom.
     */
    val from = LinkDetails()
    val to = LinkDetails()
    var locked: Boolean? = null
    override val metaModel: BaseMetaModel = LinkMetaModel.shared
    override val collection = MongoCollection.links

    /**
     * Direction of the links.
     */
    enum class Direction(val key: String) {
        From("from"),
        To("to"),
    }

    object Keys {
        const val DIRECTION = "direction"
        const val FROM = "from"
        const val TO = "to"
        const val LOCKED = "locked"
    }

    /**
     * Creates a empty instance of Link.
     */
    constructor() : super()

    /**
     * Creates a instance of Link based on saved json value.
     */
    constructor(map: Map<String, Any?>) : super(map) {
        applyJson(map)
    }

    /**
     * Missing or wrongly typed values leave direction and locked as they were rather than clearing
     * them. For example, "locked" set to "yes", or a direction of "both" that matches no key,
     * changes nothing.
     */
    private fun applyJson(map: Map<String, Any?>) {
        val direction = map[Keys.DIRECTION] as? String
        if (direction != null) {
            for (d in Direction.values()) {
                if (d.key == direction) {
                    this.direction = d
                    break
                }
            }
        }
        this.from.applyFrom(map[Keys.FROM])
        this.to.applyFrom(map[Keys.TO])
        val locked = map[Keys.LOCKED] as? Boolean
        if (locked != null) {
            this.locked = locked
        }
    }

    override fun apply(json: Map<String, Any?>) {
        // The base fields are applied before the link-specific ones.
        super.apply(json)
        applyJson(json)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Link) return false
        if (!super.equals(other)) return false

        if (direction != other.direction) return false
        if (from != other.from) return false
        if (to != other.to) return false
        if (locked != other.locked) return false

        return true
    }

    /**
     * This uses the same fields as equals, so equal links always hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (direction?.hashCode() ?: 0)
        result = 31 * result + from.hashCode()
        result = 31 * result + to.hashCode()
        result = 31 * result + (locked?.hashCode() ?: 0)
        return result
    }

    override fun toJSON(): MutableMap<String, Any?> {
        return super.toJSON().apply {
            // The direction is stored by its key string, the form applyJson matches on. An unset
            // direction is written as null.
            put(Keys.DIRECTION, direction?.key)
            put(Keys.FROM, from.toJSON())
            put(Keys.TO, to.toJSON())
            put(Keys.LOCKED, locked)
        }
    }

    /**
     * This returns a new empty Link rather than resetting the current instance.
     */
    override fun recycle(): Link {
        return Link()
    }
}
