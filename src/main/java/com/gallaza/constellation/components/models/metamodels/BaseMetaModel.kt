/*
 * Supplies shared defaults for meta-models that describe a stored record type, so a subclass
 * mostly just names its collection. The query field set and the projection list are both built
 * from the overridable key-path properties. Equality and display text are both based on the
 * collection and view.
 */
package com.gallaza.constellation.components.models.metamodels

import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.metamodels.interfaces.CompactTemplateType
import com.gallaza.constellation.components.models.metamodels.interfaces.LocalModelType
import com.gallaza.constellation.components.models.metamodels.interfaces.RemoteModelType
import com.gallaza.constellation.components.models.metamodels.interfaces.TemplateType
import com.gallaza.constellation.utils.separateCamelCaseWords

import dev.percula.ktx.capitalizeWords

abstract class BaseMetaModel:
    LocalModelType,
    RemoteModelType,
    TemplateType,
    CompactTemplateType {

    open val app: App? = null
    abstract override val collection: MongoCollection
    override val associatedIdKeyPath: String? = null
    override val dateKeyPath: String? = "security.createddate"
    override val locationKeyPath: String? = null
    override val nameKeyPath: String? = null
    open val permissionGroup: String? = null
    open val selectionListFragment: Int? = null
    override val tagKeyPath: String? = null
    open val additionalQueryParameters = setOf<Pair<String, Any>>()
    /**
     * Recomputed on each access, so subclass key-path overrides apply; with the defaults it yields
     * {"security", "security.createddate"} because the null tag, name and location paths are
     * dropped.
     */
    override val minimumQueryFields: Set<String>?
        get() = setOf(
            "security",
            tagKeyPath,
            dateKeyPath,
            nameKeyPath,
            locationKeyPath
        ).filterNotNull().toSet()
    /**
     * The fixed metadata fields come first, then any non-null key paths, in that order; nulls are
     * filtered but repeated names are kept.
     */
    override val projectionKeyPaths: List<String>?
        get() = listOf(
            "security", "mn_cbl_dkp", "mn_server_dkp",
            "_id", "mn_view", "sort_date", "searchable_text", "writable", "visibility_writable",
            tagKeyPath, dateKeyPath, nameKeyPath, locationKeyPath
        ).filterNotNull()

    /**
     * Compact decoding is full decoding unless a subclass overrides this.
     */
    override fun makeCompactObject(json: Map<String, Any?>): JsonDecodable = makeObject(json)

    /**
     * Two instances are equal when collection and view both match, even if other settings differ.
     */
    override fun equals(other: Any?) =
        this === other || (
                other is BaseMetaModel && collection == other.collection
                        && view == other.view
                )

    /**
     * Takes the view's string form, capitalizes its words and then splits camel-case words apart.
     */
    override fun toString() = view.toString().capitalizeWords().separateCamelCaseWords()
}
