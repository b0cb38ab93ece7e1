/*
 * Models the access-control block of a record: writer, reader and visibility-group lists, a
 * tenant, audit fields and a PCII block. A map-shaped JSON object is merged in through apply,
 * either from the map constructor or a later call. toJSON turns the current state back into such a
 * map. canRead and canWrite check the lists, by default for the user and groups DataMediator holds
 * at call time.
 */
package com.gallaza.constellation.components.models.embeddedmnobjects

import android.os.Parcelable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.authenticationsettings.Group
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime

@Parcelize
data class Security(
        var writers: MutableList<String> = mutableListOf(),
        var readers: MutableList<String> = mutableListOf(),
        var roleWriters: MutableList<String> = mutableListOf(),
        var roleReaders: MutableList<String> = mutableListOf(),
        var tenant: String = "",
        var creator: String = "",
        var createdDate: DateTime? = null,
        var modifiedBy: String = "",
        var modifiedDate: DateTime? = null,
        val visibilityGroups: MutableList<String> = mutableListOf(),
        var pcii: PCII = PCII()): JSONEncodable, JsonDecodable,
        Recyclable<Security>, Parcelable {
    /**
     * Starts from all defaults, so any key absent from the map keeps its default value.
     */
    constructor(map: Map<String, Any>): this() {
        this.apply(map)
    }
    /**
     * Merges rather than replaces. A scalar is overwritten only when its key holds a String, and a
     * date only when that string parses, so missing or wrongly typed keys leave the current value.
     */
    override fun apply(json: Map<String, Any?>) {
        this.writers.applyFrom(json[Keys.WRITERS])
        this.readers.applyFrom(json[Keys.READERS])
        this.roleWriters.applyFrom(json[Keys.ROLE_WRITERS])
        this.roleReaders.applyFrom(json[Keys.ROLE_READERS])
        (json[Keys.TENANT] as? String)?.let {
            this.tenant = it}
        (json[Keys.CREATOR] as? String)?.let {
            this.creator = it}
        (json[Keys.CREATED_DATE] as? String)?.toDateTime()?.let {
            this.createdDate = it}
        (json[Keys.MODIFIED_BY] as? String)?.let {
            this.modifiedBy = it}
        (json[Keys.MODIFIED_DATE] as? String)?.toDateTime()?.let {
            this.modifiedDate = it}
        this.visibilityGroups.applyFrom(json[Keys.VISIBILITY_GROUPS])
        this.pcii.applyFrom(json[Keys.PCII])
    }

    /**
     * Checks run in order: tenant, then each group name, then the user name, returning on the
     * first hit. Example: with readers ["ops"] and tenant "ops", every caller can read whatever
     * groups are passed. The defaults are evaluated on each call, so missing user settings yield
     * no groups.
     */
    fun canRead(groups: List<Group> =
                        DataMediator.getInstance().userSettings?.usersGroups ?: listOf(),
                userName: String? = DataMediator.getInstance().recentUsername): Boolean {
        if (this.readers.contains(this.tenant)) {
            return true
        }
        groups.forEach { group ->
            if (this.readers.contains(group.name)) {
                return true
            }
        }
        // The user's own name is matched against the readers
        if (this.readers.contains(userName)) {
            return true
        }
        return false
    }
    /**
     * Same three-step check as canRead, but against writers only; read access grants nothing here.
     */
    fun canWrite(groups: List<Group> =
                        DataMediator.getInstance().userSettings?.usersGroups ?: listOf(),
                 userName: String? = DataMediator.getInstance().recentUsername): Boolean {
        if (this.writers.contains(this.tenant)) {
            return true
        }
        groups.forEach { group ->
            if (this.writers.contains(group.name)) {
                return true
            }
        }
        // A null userName never matches, since writers holds only non-null strings.
        if (this.writers.contains(userName)) {
            return true
        }
        return false
    }

    /**
     * Null dates are left out of the map rather than written as null. The list fields are placed
     * as the very list objects this instance holds.
     */
    override fun toJSON(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        map[Keys.WRITERS] = this.writers
        map[Keys.READERS] = this.readers
        map[Keys.TENANT] = this.tenant
        map[Keys.CREATOR] = this.creator
        this.createdDate?.toJson()?.let {
            map[Keys.CREATED_DATE] = it}
        map[Keys.MODIFIED_BY] = this.modifiedBy
        this.modifiedDate?.toJson()?.let {
            map[Keys.MODIFIED_DATE] = it}
        map[Keys.VISIBILITY_GROUPS] = this.visibilityGroups
        map[Keys.PCII] = this.pcii.toJSON()
        return map
    }

    /**
     * Wire names shared by apply and toJSON, so changing one changes both the key read and the key
     * written.
     */
    object Keys {
        const val WRITERS = "writers"
        const val READERS = "readers"
        const val ROLE_WRITERS = "rolewriters"
        const val ROLE_READERS = "rolereaders"
        const val TENANT = "tenant"
        const val CREATOR = "creator"
        const val CREATED_DATE = "createddate"
        const val MODIFIED_BY = "modifiedby"
        const val MODIFIED_DATE = "modifieddate"
        const val VISIBILITY_GROUPS = "vis_groups"
        const val PCII = "pcii"
    }

    /**
     * Returns a new default instance and leaves this object as it is.
     */
    override fun recycle(): Security {
        return Security()
    }
}
