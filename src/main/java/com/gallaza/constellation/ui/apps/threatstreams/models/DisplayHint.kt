/*
 * Holds a feed's display scope and order, read from a map by the secondary constructor or updated
 * in place by apply, and written back by toJSON under the names in Keys; recycle hands back a
 * default instance.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models

import com.gallaza.constellation.components.enumerations.Visibility
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * Hints for how a feed should be displayed
 */
@PaperParcel
data class DisplayHint(
        var scope: Visibility? = Visibility.tenant,
        var order: Int = 0) : JsonDecodable, JSONEncodable, Recyclable<DisplayHint>, PaperParcelable {

    /**
     * A missing or non-String scope falls back to tenant, and a non-Int order falls back to 0.
     */
    constructor(map: Map<String, Any>) : this(
            scope = (map[Keys.SCOPE] as? String)?.let { Visibility.valueOf(it) } ?: Visibility.tenant,
            order = map[Keys.ORDER] as? Int ?: 0
    )

    /**
     * Scope keeps its current value when its key is absent, but order resets to 0.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.SCOPE] as? String)?.let {
            scope = Visibility.from(it)
        }
        order = json[Keys.ORDER] as? Int ?: 0
    }

    override fun recycle() = DisplayHint()

    override fun toJSON(): Map<String, Any?> {
        val info = mutableMapOf<String, Any?>()
        // A null scope is written as the string "null".
        info[Keys.SCOPE] = scope.toString()
        info[Keys.ORDER] = order

        return info
    }

    override fun equals(other: Any?): Boolean {
        if (other is DisplayHint) {
            return other.scope == scope && other.order == order
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = 0
        // Uses the same two fields as equals; a null scope counts as 0, so a null scope with order
        // 3 hashes to 3.
        result = 31 * result + (scope?.hashCode() ?: 0)
        result = 31 * result + order.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR = PaperParcelDisplayHint.CREATOR
    }

    /**
     * Convenience keys when parsing the [DisplayHint] object
     */
    object Keys {
        /**
         * Record scope hint
         */
        const val SCOPE = "visibility"
        /**
         * Record display order hint
         */
        const val ORDER = "order"
    }
}
