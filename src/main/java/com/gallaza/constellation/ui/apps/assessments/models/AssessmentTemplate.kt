/*
 * Stores an assessment template as an MNObject. The base class reads and writes its shared fields,
 * and this class adds the name, asset types and sections under their own keys. Both the map
 * constructor and apply go through applyMap, so the reading of these keys lives in one place. The
 * Listable overrides show a template in lists by name, with its asset types joined below.
 */
package com.gallaza.constellation.ui.apps.assessments.models

import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.assessments.metamodels.AssessmentTemplateMetaModel
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.toJson

/**
 * A template that assessments are made from: its [name], the types of asset it is meant for
 * ([assetTypes]) and the [sections] each new assessment starts with.
 */
class AssessmentTemplate : MNObject, Listable, Recyclable<AssessmentTemplate> {

    object Keys {
        const val NAME = "name"
        const val ASSET_TYPES = "asset_types"
        const val SECTIONS = "sections"
    }

    var name: String = ""
    val assetTypes: MutableList<String> = mutableListOf()
    val sections: MutableList<AssessmentSection> = mutableListOf()

    override val metaModel: BaseMetaModel
        get() = AssessmentTemplateMetaModel.shared

    constructor() : super()

    /**
     * super(map) reads the base fields first, then applyMap fills the fields declared here.
     * Property initialisers have run by the time this body runs, so the lists already exist.
     */
    constructor(map: Map<String, Any?>) : super(map) {
        applyMap(map)
    }

    /**
     * Applies the base fields first, then this class's, in the same order as the map constructor.
     */
    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyMap(json)
    }

    /**
     * A missing or non-string name keeps the current one. The lists are vals and are updated in
     * place through applyFrom.
     */
    private fun applyMap(json: Map<String, Any?>) {
        (json[Keys.NAME] as? String)?.let { name = it }
        assetTypes.applyFrom(json[Keys.ASSET_TYPES])
        sections.applyFrom(json[Keys.SECTIONS])
    }

    /**
     * Adds to the map the base class builds, so these keys must not collide with the base keys.
     * assetTypes goes in as the same list object, not a copy.
     */
    override fun toJSON(): MutableMap<String, Any?> {
        val json = super.toJSON()
        json[Keys.NAME] = name
        json[Keys.ASSET_TYPES] = assetTypes
        json[Keys.SECTIONS] = sections.toJson()
        return json
    }

    override fun getListItemPrimaryText(): String = name

    /**
     * For example, asset types ["Building", "Vehicle"] show as "Building, Vehicle", and an empty
     * list gives an empty line.
     */
    override fun getListItemSecondaryText(): String = assetTypes.joinToString()

    override fun getListItemBackgroundColor(): Int = R.color.transparent

    override fun enabled(): Boolean = true

    override fun recycle(): AssessmentTemplate = AssessmentTemplate()
}
