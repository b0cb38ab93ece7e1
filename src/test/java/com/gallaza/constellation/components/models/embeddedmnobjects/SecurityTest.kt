/*
 * Checks how Security decides read and write access from its reader and writer lists, given the
 * user's groups and user name.
 */
package com.gallaza.constellation.components.models.embeddedmnobjects

import com.gallaza.constellation.components.models.authenticationsettings.Group
import org.junit.Assert.assertEquals
import org.junit.Test

class SecurityTest {

    /** Read access comes from the readers, write access from the writers: tenant, then groups, then user name. */
    @Test
    fun accessFollowsReadersAndWriters() {
        val security = Security(readers = mutableListOf("acme-field", "ana"), writers = mutableListOf("sam"), tenant = "acme")
        val field = listOf(Group("acme-field"))
        // A group listed as a reader grants read, and so does a listed user name; a name that is
        // only among the writers gets no read access.
        assertEquals(listOf(true, true, false), listOf(security.canRead(field, null), security.canRead(listOf(), "ana"), security.canRead(listOf(), "sam")))
        // Write access mirrors it: only the name in the writers list passes.
        assertEquals(listOf(false, false, true), listOf(security.canWrite(field, null), security.canWrite(listOf(), "ana"), security.canWrite(listOf(), "sam")))

        val tenantWide = Security(readers = mutableListOf("acme"), writers = mutableListOf("acme"), tenant = "acme")
        // A reader or writer entry equal to the tenant grants access with no groups and no user
        // name at all.
        assertEquals(listOf(true, true), listOf(tenantWide.canRead(listOf(), null), tenantWide.canWrite(listOf(), null)))
    }
}
