/*
 * Holds named groups of Filter lists, rebuilt from a JSON-style map by apply and turned back into
 * one by toJSON, which adds a fixed "_id" entry. apply gives each input key a fresh list that
 * replaces its old group, while keys missing from the input keep their groups. recycle returns a
 * shallow data-class copy that shares the same map.
 */
package com.gallaza.constellation.components.models

import com.gallaza.constellation.components.interfaces.CBLObject
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.assets.metamodels.AssetMetaModel
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.toJson
import dev.percula.ktx.replaceWith

data class Filters(
	val filters: MutableMap<String, MutableList<Filter>> = mutableMapOf()
) : JsonConvertible, CBLObject, Recyclable<Filters> {
	override val id: String = "filters"

	override val metaModel: BaseMetaModel = AssetMetaModel.shared

	override fun apply(json: Map<String, Any?>) {
		for (entry in json.entries) {
			val key = entry.key
			val value = entry.value
			val groupFilters = mutableListOf<Filter>()

			// A failed probe instantiation falls back to copying existing Filter instances
			val probe = try {
				// newInstance needs a public no-argument constructor; if it throws, probe is null
				// and the else branch keeps only existing Filter objects.
				Filter::class.java.newInstance()
			} catch (ignored: Exception) {
				null
			}

			when (probe) {
				is JsonDecodable -> {
					when (value) {
						is Collection<*> -> {
							groupFilters.clear()
							value.forEach {
								// Each element is decoded into its own new Filter through
								// applyFrom without a type check, so a list of two maps yields two
								// Filters.
								Filter::class.java.newInstance().apply { (this as? JsonDecodable)?.applyFrom(it) }
									.also { groupFilters.add(it) }
							}
						}

						is Filter -> groupFilters.add(value)
					}
				}

				else -> {
					// Only elements that are already Filter are kept; any other value leaves the
					// group empty.
					when (value) {
						is Collection<*> -> groupFilters.replaceWith(value.filterIsInstance<Filter>())
						is Filter -> groupFilters.add(value)
					}
				}
			}

			// This overwrites any earlier group, so a null value replaces it with an empty list.
			filters[key] = groupFilters
		}
	}

	override fun toJSON(): Map<String, Any?> {
		// "_id" is added last, so a group keyed "_id" is replaced by id.
		return filters.mapValues {
			it.value.toJson()
		} + ("_id" to id)
	}

	override fun recycle(): Filters = copy()
}
