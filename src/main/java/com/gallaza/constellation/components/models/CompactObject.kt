/*
 * An abstract base model that holds an id, a Security block and a dirty flag. It fills them from a
 * JSON-style map, either through apply or through the map constructor, and writes them back with
 * toJSON. Both read paths decide the dirty flag through setDirty. Equality and hashing use only
 * the id. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them.
 */
package com.gallaza.constellation.components.models

import android.os.Parcel
import android.os.Parcelable

import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.interfaces.objectdescriptors.MapRepresentable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Secure
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.utils.MapUtils

import java.io.IOException
import java.util.Comparator
import java.util.HashSet

abstract class CompactObject<U : CompactObject<U>>(open override val security: Security = Security(),
                                                   open override var id: String = "",
                                                   var isDirty: Boolean = false) :
        Identifiable, Comparable<U>, Searchable, Secure, JsonDecodable, MapRepresentable, Parcelable, Listable, MetaModel {

    protected constructor() : this(id = "")

    override fun enabled(): Boolean = true

    override val searchableText: String
        get() = "${getListItemPrimaryText()} ${getListItemSecondaryText()}"

    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        // The "id" entry wins over "_id", and a missing or non-String value in both gives an empty
        // id.
        id = (json["id"] as? String ?: json["_id"] as? String) ?: ""
        // Merges into the existing security object in place, so a missing "security" entry merges
        // a default Security.
        MapUtils.updateObject(json["security"] ?: Security(), security)
        setDirty(json)
    }

    // Without an explicit dirty flag, pending server key paths mark the object as dirty.
    private fun setDirty(dict: Map<String, *>) {
        // An explicit dirty entry always decides the flag, and a non-Boolean value such as the
        // string "true" yields false.
        isDirty = if (dict.containsKey(Keys.DIRTY)) {
            dict[Keys.DIRTY] as? Boolean ?: false
        } else {
            if (dict.containsKey(Keys.SERVER_DKP)) {
                val dkps = HashSet<String>()
                MapUtils.updateSet(dict[Keys.SERVER_DKP], dkps)
                dkps.isNotEmpty()
            } else {
                false
            }
        }
    }

    /**
     * The key is looked up directly first, and only a missing or null entry falls back to key-path
     * resolution.
     */
    protected fun rawValueForKey(key: String, map: Map<String, Any>): Any? =
            if (map[key] != null) map[key] else MapUtils.getValueForKeyPath(key, map)

    override fun hashCode(): Int = id.hashCode()

    /**
     * Any two CompactObjects with equal ids are equal, even across subclasses, and so are two with
     * empty ids.
     */
    override fun equals(other: Any?): Boolean = if (other is CompactObject<*>) {
        other.id == this.id
    } else {
        super.equals(other)
    }

    /**
     * The id is written under "_id", which both read paths accept after "id".
     */
    open fun toJSON(): MutableMap<String, Any?> = mutableMapOf<String, Any?>().apply {
        this[Keys.ID] = id
        this[Keys.SECURITY] = security.toJSON()
        this[Keys.DIRTY] = isDirty
    }

    protected constructor(map: Map<String, Any?>) :
            this(MapUtils.constructObject(map[Keys.SECURITY], Security(), Security::class.java)
                    ?: Security(),
                    map[Keys.SERVER_ID] as? String ?: map[Keys.ID] as? String ?: "") {
        setDirty(map)
    }

    override fun describeContents(): Int = 0
    /**
     * The write order of security, id and then dirty as 1 or 0 must match the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(security, 0)
        dest.writeString(id)
        dest.writeInt(if (isDirty) 1 else 0)
    }

    constructor(source: Parcel) : this(
            source.readParcelable<Security>(Security::class.java.classLoader) ?: Security(),
            source.readString() ?: "",
            source.readInt() == 1)


    object Keys {
        const val ID = "_id"
        const val SERVER_ID = "id"
        const val SECURITY = "security"
        const val DIRTY = "dirty"
        @JvmField
        var SERVER_DKP = "mn_server_dkp"
    }

    class CompactObjectDateComparator<T : CompactObject<*>> : Comparator<T> {
        /**
         * Orders by created date ascending, and returns 0 whenever either date is null.
         */
        override fun compare(o1: T, o2: T): Int = o2.security.createdDate?.let { o1.security.createdDate?.compareTo(it) }
                ?: 0
    }
}
