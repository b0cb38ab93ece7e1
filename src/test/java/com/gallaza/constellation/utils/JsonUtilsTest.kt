/*
 * Checks the applyFrom infix extension, which copies a JSON-like map onto an existing object and
 * returns that same object. Lists are replaced rather than appended, and keys absent from the map
 * keep their values. Input that is not a map is ignored, and numbers are converted to the element
 * type.
 */
package com.gallaza.constellation.utils

import com.gallaza.constellation.components.models.Filter
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class JsonUtilsTest {

    /** Lists in the map replace the object's lists (maps become new elements); applying twice gives the same object. */
    @Test
    fun applyFromReplacesListsInPlace() {
        val json = mapOf("key" to "type", "choices" to listOf(
                mapOf("key" to "facility", "filters" to listOf(mapOf("key" to "details.hazard_class"))), mapOf("key" to "vehicle")))
        val filter = Filter()
        assertSame(filter, filter applyFrom json)
        // Applying the map a second time still leaves two choices, not four, because each list is
        // replaced.
        filter applyFrom json
        assertEquals(listOf("facility", "vehicle"), filter.choices.map { it.key })
        assertEquals(listOf("details.hazard_class"), filter.choices[0].filters.map { it.key })

        val security = Security() applyFrom mapOf("tenant" to "acme", "readers" to listOf("acme"), "vis_groups" to listOf("acme"))
        // Only readers changes; the vis_groups key fills visibilityGroups, and tenant keeps
        // "acme".
        security applyFrom mapOf("readers" to listOf("acme-field"))
        assertEquals(listOf(listOf("acme-field"), listOf("acme")), listOf(security.readers, security.visibilityGroups))
        assertEquals("acme", security.tenant)
    }

    /** Null or a value that is no map leaves the object as it was; a null object takes the default. */
    @Test
    fun applyFromIgnoresWhatIsNoMap() {
        val filter = Filter(key = "type", choices = mutableListOf())
        filter applyFrom null
        filter applyFrom "type"
        // A string where a list belongs is skipped, so choices stays the empty list it was given.
        filter applyFrom mapOf("choices" to "facility")
        assertEquals(Filter(key = "type"), filter)

        val none: Security? = null
        assertEquals("acme", none.applyFromNullable(mapOf("tenant" to "acme"), Security())?.tenant)
    }

    /** Numbers of another number type (a parser gives Long or Double) become the element type. */
    @Test
    fun applyFromConvertsNumbers() {
        assertEquals(listOf(1, 2), mutableListOf<Int>() applyFrom listOf(1L, 2.0))
        assertEquals(mapOf("a" to 1.0), mutableMapOf<String, Double>() applyFrom mapOf("a" to 1))
    }
}
