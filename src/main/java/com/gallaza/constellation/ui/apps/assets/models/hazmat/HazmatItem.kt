/*
 * Holds one hazmat item as mutable text fields, an optional quantity unit and a tag list, and
 * converts it to and from a JSON-style map. apply merges a map into the instance: a field is set
 * only when its key holds a String, and a unit string that matches no HazmatQuantity becomes null
 * through fromString. toJSON writes every field back, the unit in its string form and the tags as
 * a copied list, so reading that map with apply restores the same values. @Parcelize builds the
 * parcel code from the primary-constructor properties.
 */
package com.gallaza.constellation.ui.apps.assets.models.hazmat

import android.os.Parcelable
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.assets.metamodels.HazmatMetaModel
import com.gallaza.constellation.utils.applyFrom
import kotlinx.android.parcel.Parcelize
import java.util.UUID

/**
 * One hazardous material held at an asset (an entry of Hazmat.items), or an entry of the shared
 * hazmat library that items are picked from. The JSON keys are the key paths the HazmatItemLD
 * bindings mark as changed; the tags are stored under "labels".
 */
@Parcelize
data class HazmatItem(
    override var id: String = UUID.randomUUID().toString(),
    var name: String = "",
    var unna: String = "",
    var cas: String = "",
    var ergGuideNumber: String = "",
    var location: String = "",
    var source: String = "",
    var reportingYear: String = "",
    var quantity: String = "",
    var quantityUnit: HazmatQuantity? = null,
    val tags: MutableList<String> = mutableListOf()
) : JsonConvertible, Identifiable, Listable, MetaModel, Recyclable<HazmatItem>, Parcelable {

    /**
     * The object starts from all defaults, including a new random id, and apply overwrites the id
     * only when the map holds one.
     */
    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }

    /**
     * apply and toJSON share these names, so renaming one changes which stored key is read and
     * written.
     */
    object Keys {
        const val NAME = "name"
        const val UNNA = "unna"
        const val CAS = "cas"
        const val ERG_GUIDE_NUMBER = "ergGuideNumber"
        const val LOCATION = "location"
        const val SOURCE = "source"
        const val REPORTING_YEAR = "reportingYear"
        const val QUANTITY = "quantity"
        const val QUANTITY_UNIT = "quantityUnit"
        const val LABELS = "labels"
    }

    /**
     * Only the keys present in json are taken; "id" wins over the stored document's "_id".
     */
    override fun apply(json: Map<String, Any?>) {
        (json[MNObject.Keys.ID_MN] as? String ?: json[MNObject.Keys.ID] as? String)?.let { id = it }
        (json[Keys.NAME] as? String)?.let { name = it }
        (json[Keys.UNNA] as? String)?.let { unna = it }
        (json[Keys.CAS] as? String)?.let { cas = it }
        (json[Keys.ERG_GUIDE_NUMBER] as? String)?.let { ergGuideNumber = it }
        (json[Keys.LOCATION] as? String)?.let { location = it }
        (json[Keys.SOURCE] as? String)?.let { source = it }
        (json[Keys.REPORTING_YEAR] as? String)?.let { reportingYear = it }
        (json[Keys.QUANTITY] as? String)?.let { quantity = it }
        (json[Keys.QUANTITY_UNIT] as? String)?.let { quantityUnit = HazmatQuantity.fromString(it) }
        // Labels, unlike the fields above, are handed to applyFrom whether or not the key is
        // present.
        tags.applyFrom(json[Keys.LABELS])
    }

    /**
     * A new HashMap is built on each call. The id is written only under MNObject.Keys.ID, which is
     * also the key apply checks second. A null unit is written as null, while Empty is written as
     * its toString value.
     */
    override fun toJSON(): Map<String, Any?> = hashMapOf(
        MNObject.Keys.ID to id,
        Keys.NAME to name,
        Keys.UNNA to unna,
        Keys.CAS to cas,
        Keys.ERG_GUIDE_NUMBER to ergGuideNumber,
        Keys.LOCATION to location,
        Keys.SOURCE to source,
        Keys.REPORTING_YEAR to reportingYear,
        Keys.QUANTITY to quantity,
        Keys.QUANTITY_UNIT to quantityUnit?.toString(),
        Keys.LABELS to tags.toList()
    )

    /**
     * Every item returns the same shared HazmatMetaModel instance.
     */
    override val metaModel: BaseMetaModel
        get() = HazmatMetaModel.shared

    /**
     * This returns a blank item with a new random id, not a copy of this one.
     */
    override fun recycle(): HazmatItem = HazmatItem()

    /**
     * List rows show the name as the main line and the unna value beneath it; both are "" on a new
     * item.
     */
    override fun getListItemPrimaryText(): String = name

    override fun getListItemSecondaryText(): String = unna

    override fun getListItemBackgroundColor(): Int = R.color.transparent

    /**
     * Every item counts as enabled in lists.
     */
    override fun enabled(): Boolean = true
}
