/*
 * Holds one assessment section: a completion flag, a title, an ordered list of subsections and a
 * sequence number. The map constructor starts from the defaults and then runs apply. apply reads
 * each known key whose value has the expected type, rebuilds or extends the subsection list, and
 * finally sorts it by sequence. toJSON writes the same four keys back, with subsections converted
 * through toJson. The id is neither read nor written, so each decoded instance gets a new random
 * UUID.
 */
package com.gallaza.constellation.ui.apps.assessments.models

import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.toJson
import dev.percula.ktx.replaceWith
import java.util.HashMap
import java.util.UUID

data class AssessmentSection(var complete: Boolean = false,
                             var section: String = "",
                             val subsections: MutableList<AssessmentSubsection> = mutableListOf(),
                             var sequence: Double = 0.0,
                             override val id: String = UUID.randomUUID().toString()) : JSONEncodable,
                                                                                       JsonDecodable,
                                                                                       Recyclable<AssessmentSection>,
                                                                                       Identifiable {
    /**
     * Key names shared by apply and toJSON; id has no key.
     */
    object Keys {
        // constants that define key names for data storage
        const val COMPLETE    = "complete"
        const val SECTION     = "section"
        const val SUBSECTIONS = "subsections"
        const val SEQUENCE    = "sequence"
    }

    /**
     * Keys that are missing or of the wrong type keep their defaults, so a map holding only
     * "section" gives complete false, no subsections and sequence 0.0.
     */
    constructor(map: Map<String, Any>) : this() {
        apply(json = map)
    }

    /**
     * Sorts ascending by sequence; sortWith is stable, so ties keep their current order: 2.0,
     * 1.0(a), 1.0(b) becomes 1.0(a), 1.0(b), 2.0.
     */
    private fun sortSubsections() {
        subsections.sortWith(kotlin.Comparator { lhs, rhs ->
            when {
                lhs.sequence == rhs.sequence -> 0
                lhs.sequence < rhs.sequence  -> -1
                else                         -> 1
            }
        })
    }

    /**
     * Only keys present with a matching type overwrite a field, so a partial map updates just
     * those fields; sorting runs even when no subsections key is given.
     */
    override fun apply(json: kotlin.collections.Map<String, *>) {
        (json[Keys.COMPLETE] as? Boolean)?.let { complete = it }
        (json[Keys.SECTION] as? String)?.let { section = it }
        json[Keys.SUBSECTIONS]?.let { it ->
            // a prototype instance decides whether items are decoded from raw JSON or taken as they are
            with(try { AssessmentSubsection() } catch (e: Exception) { null }) {
                if (this is JsonDecodable) {
                    if (it is Collection<*>) {
                        // A collection replaces the whole list, so earlier subsections are dropped
                        // before each item is decoded into a fresh subsection.
                        subsections.clear()
                        it.forEach { item ->
                            val subsection = AssessmentSubsection()
                            if (subsection is JsonDecodable) {
                                applyFrom(
                                    from = subsection,
                                    obj = item
                                )
                            }
                            // The subsection is added whether or not it was decoded from the item.
                            subsections.add(element = subsection)
                        }
                    } else if (it is AssessmentSubsection) {
                        // A single subsection value is appended to the existing list rather than
                        // replacing it.
                        subsections.add(element = it)
                    }
                } else if (it is Collection<*>) {
                    // Items that are not already AssessmentSubsection instances are discarded.
                    subsections.replaceWith(
                        it.filterIsInstance<AssessmentSubsection>()
                    )
                } else if (it is AssessmentSubsection) {
                    subsections.add(it)
                }
            }
        }
        (json[Keys.SEQUENCE] as? Number)?.let { sequence = it.toDouble() }
        // sort the subsections in order by sequence number
        sortSubsections()
    }

    /**
     * Builds a new HashMap on each call, leaving id out.
     */
    override fun toJSON(): kotlin.collections.Map<String, Any> {
        val map = HashMap<String, Any>()
        map[Keys.COMPLETE] = complete
        map[Keys.SECTION] = section
        map[Keys.SUBSECTIONS] = subsections.toJson()
        map[Keys.SEQUENCE] = sequence
        return map
    }

    /**
     * Returns a new default section, with a new id, rather than resetting this one.
     */
    override fun recycle(): AssessmentSection = AssessmentSection()
}
