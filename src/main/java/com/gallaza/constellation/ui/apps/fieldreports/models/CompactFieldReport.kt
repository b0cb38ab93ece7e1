/*
 * Builds a field report summary from a JSON-like map and exposes it to list, map and timeline
 * views. The map constructor starts from defaults and calls apply, which runs the base class's
 * apply and then applyMap, reading some keys at the top level and others under "overview". The
 * getter properties compute their values from the current fields on each read. makeDisplayText
 * produces both the title and the text that compareTo uses for ordering.
 */
package com.gallaza.constellation.ui.apps.fieldreports.models

import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.CompactObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.fieldreports.metamodels.FieldReportMetaModel
import com.gallaza.constellation.ui.apps.map.fragments.MapItem
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer
import com.gallaza.constellation.ui.apps.timeline.models.TimelineItem
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.substringLimitTo
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toFormattedDateTimeString
import java.text.Collator
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime

@Parcelize
data class CompactFieldReport(
    var type: String? = null,
    var submittedBy: String? = null,
    var category: Category = Category(),
    var description: String? = null,
    override val location: Location = Location(),
    val address: Address = Address(),
    var date: DateTime? = null,
    var iconUrl: String? = null,

    override val security: Security = Security(),
    override var id: String = ""
) : CompactObject<CompactFieldReport>(security, id), Recyclable<CompactFieldReport>, MapItem, TimelineItem {
    /**
     * This is not written to the parcel, so every instance, including one rebuilt from a parcel,
     * gets a new FieldReportMetaModel from this initializer.
     */
    @IgnoredOnParcel
    override val metaModel: BaseMetaModel = FieldReportMetaModel()

    override val title: String
        get() = getListItemPrimaryText()

    override val subtitle: String
        get() = getListItemSecondaryText()

    override val mapItemId: String
        get() = id

    override val mapItemType: MapItem.Type
        get() = MapItem.Type.MARKER

    /**
     * This always holds one point, so a null longlat gives a list containing one empty list rather
     * than an empty list.
     */
    override val coordinates: List<List<Double>>
        get() = listOf(location.longlat.orEmpty())

    /**
     * Without an icon URL, the drawable's integer resource id is used as a decimal string.
     */
    override val iconName: String
        get() = iconUrl ?: R.drawable.ic_pin_field_report.toString()

    override val mapItemDate: DateTime?
        get() = date

    override val layerType: String
        get() = BasicDataLayer.FIELD_REPORTS.toString()

    /**
     * Reports without a date sort by the security record's creation date.
     */
    override val sortDate: DateTime?
        get() = date ?: security.createdDate

    companion object {
        @JvmStatic
        fun makeDisplayText(type: String?, category: Category, description: String?): String {
            val sb = StringBuilder()

            if (!type.isNullOrBlank()) {
                sb.append(type)
            }

            if (!category.label.isNullOrBlank()) {
                if (sb.isNotBlank()) sb.append(" - ")
                sb.append(category.label)
            }

            if (!description.isNullOrBlank()) {
                // The description is shortened by substringLimitTo(30), and it is skipped when
                // that returns null.
                val d = description.substringLimitTo(30)
                if (d != null) {
                    if (sb.isNotBlank()) sb.append(": ")
                    sb.append(d)
                }
            }

            return sb.toString()
        }
    }

    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }

    override fun apply(json: Map<String, Any?>) {
        // Base fields are applied before the field-report keys.
        super.apply(json)
        applyMap(json)
    }
    /**
     * A key that is missing or has the wrong type leaves the current value unchanged, so applying
     * a partial map updates only the keys it has.
     */
    private fun applyMap(json: Map<String, Any?>) {
        (json["type"] as? String)?.let { type = it }

        MapUtils.getValueForKeyPath(makeKeyPath("overview", "category"), json)?.let { category.applyFrom(it) }

        (MapUtils.getValueForKeyPath(makeKeyPath("overview", "submitted_by"), json) as? String)?.let { submittedBy = it }

        location.applyFrom(json["location"])
        (MapUtils.getValueForKeyPath(makeKeyPath("overview", "description"), json) as? String)?.let { description = it }
        address.applyFrom(json["address"])
        (MapUtils.getValueForKeyPath(makeKeyPath("overview", "date"), json) as? String)?.let { date = it.toDateTime() }
        (json["icon_url"] as? String)?.let { iconUrl = it }
    }

    override fun getListItemPrimaryText(): String = makeDisplayText(type, category, description)

    // A missing date or submitter is left out, with its comma
    override fun getListItemSecondaryText(): String =
        listOfNotNull(date?.toFormattedDateTimeString(), submittedBy).joinToString(", ")

    override fun getListItemBackgroundColor(): Int = R.color.transparent

    /**
     * The comparison uses the default-locale Collator on lowercased display text, so reports with
     * equal text compare as 0.
     */
    override fun compareTo(other: CompactFieldReport): Int {
        val collator: Collator = Collator.getInstance()
        return collator.compare(
            getListItemPrimaryText().toLowerCase(),
            other.getListItemPrimaryText().toLowerCase()
        )
    }

    /**
     * This returns a new empty report and leaves this instance unchanged.
     */
    override fun recycle(): CompactFieldReport = CompactFieldReport()

}
