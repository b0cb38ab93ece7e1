/*
 * Holds a field report summary and converts it to and from a string-keyed map. apply overwrites a
 * field only when its value has the expected type, so absent or mistyped entries keep the current
 * value, while category and address are updated in place through applyFrom. toJSON writes every
 * key back and nests the category and address maps. Both directions use the names in Keys.
 */
package com.gallaza.constellation.ui.apps.fieldreports.models

import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Tags
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import dev.percula.ktx.replaceWith
import org.joda.time.DateTime

data class FieldReportOverview(
    var submittedBy: String? = null,
    var category: Category = Category(),
    override val tags: MutableList<String> = mutableListOf(),
    var description: String? = null,
    val address: Address = Address(),
    var date: DateTime? = null
) : Tags, JsonConvertible {

    /**
     * Fields are updated in place rather than replaced, so the nested category and address objects
     * and the tags list keep their identity across calls.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.SUBMITTED_BY] as? String)?.let { submittedBy = it }
        category.applyFrom(json[Keys.CATEGORY])

        val tags = tags
        val tag = json[Keys.TAGS]
        // Decodable element types are rebuilt one by one; other values are appended as they are
        val prototype: Any? = try {
            String::class.java.newInstance()
        } catch (e: Exception) {
            null
        }
        if (prototype is JsonDecodable) {
            if (tag is Collection<*>) {
                tags.clear()
                for (element in tag) {
                    val item = String::class.java.newInstance()
                    (item as? JsonDecodable)?.applyFrom(element)
                    tags.add(item)
                }
            } else if (tag is String) {
                tags.add(tag)
            }
        } else if (tag is Collection<*>) {
            // Only the String elements of a list survive filterIsInstance, so numbers, maps or
            // nulls inside it are dropped.
            tags.replaceWith(tag.filterIsInstance(String::class.java))
        } else if (tag is String) {
            // A lone string is appended to the existing tags, so applying the same map twice adds
            // it twice.
            tags.add(tag)
        }

        (json[Keys.DESCRIPTION] as? String)?.let { description = it }
        address.applyFrom(json[Keys.ADDRESS])
        (json[Keys.DATE] as? String)?.let { date = it.toDateTime() }
    }

    override fun toJSON(): Map<String, Any?> = mutableMapOf<String, Any?>().also {
        it[Keys.SUBMITTED_BY] = submittedBy
        it[Keys.CATEGORY] = category.toJSON()
        // The live tags list goes into the map without a copy, so later edits to the report also
        // show up in the returned map.
        it[Keys.TAGS] = tags
        it[Keys.DESCRIPTION] = description
        it[Keys.ADDRESS] = address.toJSON()
        it[Keys.DATE] = date?.toJson()
    }

    object Keys {
        const val SUBMITTED_BY = "submitted_by"
        const val CATEGORY = "category"
        const val TAGS = "tag"
        const val DESCRIPTION = "description"
        const val ADDRESS = "address"
        const val DATE = "date"
    }
}
