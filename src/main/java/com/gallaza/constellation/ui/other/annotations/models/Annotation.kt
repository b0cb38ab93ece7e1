/*
 * Represents an annotation: text with an optional sentiment, caption and creator, linked to
 * another stored object and kept in the annotations collection. An annotation can be built empty,
 * from a linked object, or from a JSON-like map. The map constructor and apply both let the
 * MNObject base read the map first, then call the private applyJson to fill this class's own
 * fields. toJSON writes the same keys back, plus a view tag. The sentiment sets the list row
 * colour, and the text gives the list title, the search text and the validity check.
 */
package com.gallaza.constellation.ui.other.annotations.models

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.JsonParent
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.AssociatedObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.other.annotations.metamodels.AnnotationMetaModel
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.applyJson
import com.gallaza.constellation.utils.substringLimitTo

class Annotation : MNObject, Searchable, Comparable<Annotation>, Recyclable<Annotation>, JsonParent, Listable {
    /**
     * These are the map keys that both applyJson and toJSON use, so reading and writing stay on
     * the same names.
     */
    object Keys {
        const val CREATOR = "creator"
        const val TEXT = "text"
        const val SENTIMENT = "sentiment"
        const val OBJECT = "object"
        const val SET_SECURITY = "set_security"
        const val CAPTION = "caption"
    }

    var text: String? = null
    var sentiment: String? = null
    override val key: String? = null
    private val associatedObject = AssociatedObject()
    var creator: String? = null
    var caption: String? = null
    override val metaModel: BaseMetaModel = AnnotationMetaModel.shared
    override val collection: MongoCollection = MongoCollection.annotations

    constructor() : super() {
        creator = security?.creator
    }

    constructor(associatedObject: AssociatedObject) : super() {
        creator = security?.creator
        // Field reports are linked under the "field_reports" collection name
        if (associatedObject.collection == "fieldreports") {
            this.associatedObject.applyJson(mapOf(
                    Pair("id", associatedObject.id),
                    Pair("collection", "field_reports")
            ))
        } else {
            this.associatedObject.applyJson(associatedObject.toJSON())
        }
    }

    constructor(map: Map<String, Any?>) : super(map) {
        // super(map) has already run here, so security is set before creator falls back to it.
        creator = security?.creator
        applyJson(map)
    }

    private fun applyJson(json: Map<String, Any?>) {
        // The safe casts skip any value that is not a String. That field then keeps its earlier
        // value.
        applyFrom(associatedObject, json[Keys.OBJECT])
        (json[Keys.TEXT] as? String?)?.let { text = it }
        (json[Keys.SENTIMENT] as? String?)?.let { sentiment = it }
        // Unlike the fields around it, creator is always reassigned: a missing or non-string
        // creator resets it to the security creator, or null.
        creator = (json[Keys.CREATOR] as? String?) ?: security?.creator
        (json[Keys.CAPTION] as? String?)?.let { caption = it }
    }

    override fun apply(json: Map<String, *>) {
        // super.apply must run first so that security is current before applyJson uses it as the
        // creator fallback.
        super.apply(json)
        applyJson(json)

    }

    /**
     * The match is exact, so "Positive" gives green, while "positive", null or any other string
     * gives transparent.
     */
    fun backgroundColor(sentiment: String?): Int {
        return when (sentiment) {
            "Positive" -> R.color.green_500
            "Negative" -> R.color.red_300
            "Neutral" -> R.color.grey_500
            else -> R.color.transparent
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Annotation) return false
        // equals uses the base fields and all five own fields, and hashCode combines the same set
        // so equal annotations hash alike.
        if (!super.equals(other)) return false

        if (text != other.text) return false
        if (sentiment != other.sentiment) return false
        if (associatedObject != other.associatedObject) return false
        if (creator != other.creator) return false
        if (caption != other.caption) return false

        return true
    }

    override fun getListItemBackgroundColor(): Int {
        return backgroundColor(sentiment)
    }

    override fun getListItemPrimaryText(): String {
        // Null text gives an empty title, and longer text is cut by substringLimitTo(50).
        return text?.substringLimitTo(50) ?: ""
    }

    override fun getListItemSecondaryText(): String {
        return creator ?: ""
    }

    override val searchableText: String
        get() {
            return "$text $creator"
        }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (sentiment?.hashCode() ?: 0)
        result = 31 * result + associatedObject.hashCode()
        result = 31 * result + (creator?.hashCode() ?: 0)
        result = 31 * result + (caption?.hashCode() ?: 0)
        return result
    }

    override val isValid: Boolean get() {
        // An annotation is valid only when its text is non-empty. Sentiment, caption and creator
        // may all be missing.
        return !text.isNullOrEmpty()
    }

    override fun toJSON(): MutableMap<String, Any?> {
        return super.toJSON()
            .apply {
                put(Keys.TEXT, text)
                put(Keys.SENTIMENT, sentiment)
                put(Keys.OBJECT, associatedObject.toJSON())
                put(Keys.CREATOR, creator)
                put(Keys.CAPTION, caption)
                // applyJson does not read "mn_view" back; it is written on every call to toJSON.
                put("mn_view", CBLView.Annotations.toString())
            }
    }

    override fun compareTo(another: Annotation): Int {
        // If this annotation has no security or created date, the result is 0, so it sorts as
        // equal to any other.
        return this.security?.createdDate?.compareTo(another.security?.createdDate) ?: 0
    }

    override fun recycle(): Annotation {
        // This returns a new empty annotation, not a copy; its creator comes only from the new
        // instance's own security.
        return Annotation()
    }

    override fun enabled(): Boolean {
        return true
    }

}
