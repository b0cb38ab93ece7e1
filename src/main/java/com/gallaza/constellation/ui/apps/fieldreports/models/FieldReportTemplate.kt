/*
 * Models a template made of a type string and a list of Category objects, created either empty or
 * from a map. Both the map constructor and apply run applyMap after the superclass has handled the
 * map, so the two paths fill the same fields the same way. toJSON reverses this by writing the
 * type and the serialized categories into the superclass's map. In lists the template is shown by
 * its type, and recycle hands back a new, empty instance.
 */
package com.gallaza.constellation.ui.apps.fieldreports.models

import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.JsonParent
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.fieldreports.metamodels.FieldReportTemplateMetaModel
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.toJson
import dev.percula.ktx.replaceWith

class FieldReportTemplate : MNObject, Recyclable<FieldReportTemplate>, JsonParent, Listable {

    object Keys {
        const val TYPE = "type"
        const val CATEGORIES = "categories"
    }

    var type: String? = null
    val categories: MutableList<Category> = mutableListOf()

    constructor() : super()

    @Suppress("UNCHECKED_CAST")
    constructor(map: Map<String, Any?>) : super(map) {
        applyMap(map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyMap(json)
    }

    @Suppress("UNCHECKED_CAST")
    private fun applyMap(map: Map<String, Any?>) {
        (map[Keys.TYPE] as? String)?.also {
            type = it
        }
        categories.apply {
            val valueJSON = map[Keys.CATEGORIES]
            val isList = valueJSON is Collection<*>
            // This throwaway Category exists only to check whether Category implements
            // JsonDecodable. If the constructor throws, listItem is null and the non-decodable
            // branch runs instead.
            val listItem = try {
                Category::class.java.newInstance()
            } catch (ex: Exception) { null }
            if (listItem is JsonDecodable) {
                // When the categories key is absent, valueJSON is null, so neither branch matches
                // and the existing list stays untouched.
                if (isList) {
                    val jsonMapList = valueJSON as Collection<Any?>
                    // A collection replaces the whole list. Each element is passed to applyFrom on
                    // a new Category, and every result is added, so three input elements always
                    // give three categories.
                    clear()
                    jsonMapList.forEach {
                        val obj = Category::class.java.newInstance()
                        if (obj is JsonDecodable) {
                            obj.applyFrom(it)
                        }
                        add(obj)
                    }
                } else if (valueJSON is Category) {
                    // A single Category is appended to the current entries rather than replacing
                    // them.
                    add(valueJSON)
                }
            } else {
                if (isList) {
                    (valueJSON as? Collection<*>)?.filterIsInstance(Category::class.java)?.let { this.replaceWith(it) }
                } else if (valueJSON is Category) {
                    add(valueJSON)
                }
            }
        }
    }

    override fun getListItemPrimaryText(): String = type ?: ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FieldReportTemplate) return false
        // Equality covers the superclass state, the type and the categories element by element.
        // hashCode folds in the same three parts, so equal templates hash alike.
        if (!super.equals(other)) return false
        if (type != other.type) return false
        return categories == other.categories
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + categories.hashCode()
        return result
    }

    override val key: String? = null
    override val metaModel: BaseMetaModel = FieldReportTemplateMetaModel()

    override fun getListItemBackgroundColor(): Int = R.color.transparent

    override fun getListItemSecondaryText(): String = ""

    override fun enabled(): Boolean {
        return true
    }

    @Suppress("UNCHECKED_CAST")
    override fun toJSON(): MutableMap<String, Any?> = super.toJSON().also {
        it[Keys.TYPE] = type
        it[Keys.CATEGORIES] = categories.toJson()
    }

    override fun toString(): String {
        return this.listItemPrimaryText
    }
    /**
     * This copies nothing from the current instance.
     */
    override fun recycle(): FieldReportTemplate = FieldReportTemplate()
}
