/*
 * Holds a metadata object and a string-keyed data map, reading both from and writing both to a
 * JSON-style map under two fixed keys.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.models

import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.utils.applyFrom

data class FieldInterviewDetails(
    val dynamicMetaData: MetaData = MetaData(),
    val dynamicData: MutableMap<String, Any> = mutableMapOf()
) : JsonConvertible, Recyclable<FieldInterviewDetails> {

    object Keys {
        const val META_DATA = "_meta_data"
        const val DYNAMIC_DATA = "dynamic_data"
    }

    /**
     * Both properties are val, so apply updates the existing objects through applyFrom instead of
     * reassigning them.
     */
    override fun apply(json: Map<String, Any?>) {
        dynamicMetaData.applyFrom(json[Keys.META_DATA])
        dynamicData.applyFrom(json[Keys.DYNAMIC_DATA])
    }

    /**
     * The data map itself goes into the result, not a copy.
     */
    override fun toJSON(): MutableMap<String, Any?> =
        mutableMapOf(
            Keys.META_DATA to dynamicMetaData.toJSON(),
            Keys.DYNAMIC_DATA to dynamicData
        )

    override fun recycle(): FieldInterviewDetails = FieldInterviewDetails()

}
