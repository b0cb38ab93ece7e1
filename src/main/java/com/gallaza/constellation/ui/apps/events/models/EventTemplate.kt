/*
 * Event template model: the parent reads a string-keyed map first, then applyMap adds status and
 * hash on top. toJSON writes them back out the same way, and the list methods show the template's
 * type.
 */
package com.gallaza.constellation.ui.apps.events.models

import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.events.metamodels.EventTemplateMetaModel

class EventTemplate : AbstractEvent, Listable, Recyclable<EventTemplate> {

    object Keys {
        const val STATUS = "status"
        const val HASH = "hashkey"
    }

    var status: String? = null
    var hash: String? = null


    constructor() : super()

    constructor(map: Map<String, Any?>) : super(map) {
        applyMap(map)
    }


    /**
     * Only String values overwrite a field; a missing, null or non-String entry keeps the current
     * value, so apply(emptyMap()) leaves status and hash as they were.
     */
    private fun applyMap(map:Map<String, Any?>) {
        (map[Keys.STATUS] as? String)?.let { status = it }

        (map[Keys.HASH] as? String)?.let { hash = it }

    }

    /**
     * Parent parsing runs first, so these two keys are applied after the base fields, just as in
     * the map constructor.
     */
    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyMap(json)
    }

    override val metaModel: BaseMetaModel = EventTemplateMetaModel.shared

    override fun getListItemPrimaryText(): String {
        // A null type shows as "(no name)", which toString also returns.
        return type ?: "(no name)"
    }

    override fun getListItemSecondaryText(): String {
        return ""
    }

    override fun getListItemBackgroundColor(): Int {
        return R.color.transparent
    }

    override fun toJSON(): MutableMap<String, Any?> {
        val json = super.toJSON()

        // Null fields become explicit null entries rather than being left out of the map.
        json[Keys.STATUS] = status
        json[Keys.HASH] = hash

        return json
    }

    override fun toString(): String {
        return getListItemPrimaryText()
    }

    /**
     * Returns a new empty template and does not copy this one's fields.
     */
    override fun recycle(): EventTemplate {
        return EventTemplate()
    }

    override fun enabled(): Boolean {
        return true
    }

}
