/*
 * CompactEvent holds an event's type, name, location, address and start and end dates, filled from
 * a nested map through the map constructor or apply, and presents them to list, map and timeline
 * views. apply runs the base class's apply and then applyMap, which reads values under the
 * "overview" and "details" key paths and leaves a field unchanged when its value is missing or of
 * the wrong type. Display text, marker coordinates and sort dates are computed on each read from
 * the current fields, so a later apply call changes them.
 */
package com.gallaza.constellation.ui.apps.events.models

import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.CompactObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.events.metamodels.EventMetaModel
import com.gallaza.constellation.ui.apps.map.fragments.MapItem
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer
import com.gallaza.constellation.ui.apps.timeline.models.TimelineItem
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.TextUtils
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.makeKeyPath
import java.text.Collator
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime

@Parcelize
data class CompactEvent(var type: String? = null,
						var name: String? = null,
					    override val location: Location = Location(),
						val address: Address = Address(),
						var startDate: DateTime? = null,
						var endDate: DateTime? = null,
						override val security: Security = Security(),
						override var id: String = "") :
	CompactObject<CompactEvent>(security, id), Recyclable<CompactEvent>, MapItem, TimelineItem {
	@IgnoredOnParcel
	override val metaModel: BaseMetaModel = EventMetaModel()

	private fun applyMap(map: Map<String, Any?>) {
		super.apply(map)
		(MapUtils.getValueForKeyPath(makeKeyPath("overview", "type"), map) as? String)?.let { type = it }
		(MapUtils.getValueForKeyPath(makeKeyPath("overview", "name"), map) as? String)?.let { name = it }
		// Location is read from the top-level "location" entry, not from under "overview" or
		// "details".
		location.applyFrom(map["location"])
		(MapUtils.getValueForKeyPath(makeKeyPath("details", "address"), map))?.let { objForKey ->
			@Suppress("UNCHECKED_CAST")
			((objForKey as? Map<*, *>)?.takeIf { m -> m.keys.all { it is String } && m.values.all { it is Any? } } as? Map<String, Any?>)?.let {
				address.applyFrom(it)
			}
		}
		(MapUtils.getValueForKeyPath(makeKeyPath("overview", "start_date"), map) as? String)?.let { startDate = it.toDateTime() }
		(MapUtils.getValueForKeyPath(makeKeyPath("overview", "end_date"), map) as? String)?.let { endDate = it.toDateTime() }
	}

	/**
	 * Starts from all default values and then fills them from the map.
	 */
	constructor(map: Map<String, Any?>) : this() {
		apply(map)
	}

	override fun apply(json: Map<String, Any?>) {
		super.apply(json)
		applyMap(json)
	}

	/**
	 * Wraps the single longlat pair as one coordinate; with no longlat this gives a list holding
	 * one empty list.
	 */
	override val coordinates: List<List<Double>>
		get() = listOf(location.longlat ?: emptyList())

	override val iconName: String
		get() = R.drawable.ic_pin_event.toString()

	override val layerType: String
		get() = BasicDataLayer.EVENTS.toString()

	override fun getListItemBackgroundColor(): Int = R.color.transparent

	override fun getListItemPrimaryText(): String = name ?: ""

	/**
	 * Branches are tried in order and the first match wins. A future start gives "Starts" even if
	 * the end is past. A past end gives "Ended". A past start with a null end falls through to
	 * "Occurred". A null start with a future end gives "No start date set".
	 */
	override fun getListItemSecondaryText(): String {
		return when {
			startDate?.isAfterNow ?: false -> startDate?.let { "Starts ${TextUtils.computeDurationTextFromDate(date = it.toDate())}" } ?: ""
			endDate?.isBeforeNow ?: false -> endDate?.let { "Ended ${TextUtils.computeDurationTextFromDate(date = it.toDate())}" } ?: ""
			(startDate?.isBeforeNow ?: false) && (endDate?.isAfterNow ?: false) -> endDate?.let { "Ongoing, ends ${TextUtils.computeDurationTextFromDate(date = it.toDate())}" } ?: ""
			startDate?.isBeforeNow ?: false -> startDate?.let { "Occurred ${TextUtils.computeDurationTextFromDate(date = it.toDate())}" } ?: ""
			else -> "No start date set"
		}
	}

	/**
	 * Prefers the end date, unlike sortDate, which prefers the start date.
	 */
	override val mapItemDate: DateTime?
		get() = endDate ?: startDate

	override val mapItemId: String
		get() = id

	override val mapItemType: MapItem.Type
		get() = MapItem.Type.MARKER

	/**
	 * Falls back from start to end to the security creation date; null when all three are absent.
	 */
	override val sortDate: DateTime?
		get() = startDate ?: endDate ?: security.createdDate

	override val subtitle: String
		get() = listItemSecondaryText

	override val title: String
		get() = listItemPrimaryText

	/**
	 * Orders by lowercased name with the default-locale Collator; a null name compares as an empty
	 * string.
	 */
	override fun compareTo(other: CompactEvent): Int {
		return Collator.getInstance().compare(listItemPrimaryText.toLowerCase(), other.listItemPrimaryText.toLowerCase())
	}

	/**
	 * Returns a new default instance and leaves this one unchanged.
	 */
	override fun recycle(): CompactEvent = CompactEvent()
}
