/*
 * Holds one shared item's details and converts them to and from a string-keyed map using the Keys
 * names; apply overwrites every field, toJSON builds a new map, and recycle supplies a blank
 * instance.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models

import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible

data class ShareInfo(
        var id: String,
        var to: String? = null,
        var subject: String = "A news item from Constellation",
        var siteLink: String? = null,
        var comment: String? = null
) : JsonConvertible, Recyclable<ShareInfo> {

    override fun apply(json: Map<String, Any?>) {
        // A missing or non-string entry becomes an empty string, never null, so after apply toJSON
        // writes all five keys, e.g. no "to" entry yields "to": "".
        id = json[Keys.ID] as? String ?: ""
        to = json[Keys.TO] as? String ?: ""
        subject = json[Keys.SUBJECT] as? String ?: ""
        siteLink = json[Keys.SITE_LINK] as? String ?: ""
        comment = json[Keys.COMMENT] as? String ?: ""
    }

    override fun toJSON(): MutableMap<String, Any?> {
        val obj = mutableMapOf<String, Any?>()
        obj[Keys.ID] = id
        obj[Keys.SUBJECT] = subject
        // Optional fields are left out only while null; id and subject are always written.
        to?.let { obj[Keys.TO] = it }
        siteLink?.let { obj[Keys.SITE_LINK] = it }
        comment?.let { obj[Keys.COMMENT] = it }
        return obj
    }

    object Keys {
        val ID = "id"
        val SUBJECT = "subject"
        val TO = "to"
        val SITE_LINK = "sitelink"
        val COMMENT = "comment"
    }

    /**
     * Gives an empty id and keeps the constructor defaults, including the default subject.
     */
    override fun recycle(): ShareInfo = ShareInfo("")
}
