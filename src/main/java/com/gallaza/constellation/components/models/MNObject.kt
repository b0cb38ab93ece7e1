package com.gallaza.constellation.components.models

import android.os.Parcel
import android.text.TextUtils
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.Chronological
import com.gallaza.constellation.components.interfaces.MongoCollectable
import com.gallaza.constellation.components.interfaces.SyncedObject
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Secure
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.applyFromNullable
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import org.joda.time.DateTime
import timber.log.Timber

abstract class MNObject(override var security: Security? = null,
                        override var id: String = com.gallaza.constellation.utils.TextUtils.makeObjectID(),
                        override val cblDKP: MutableSet<String> = mutableSetOf(),
                        override val serverDKP: MutableSet<String> = mutableSetOf(),
                        private var initialSortDate: DateTime? = null,
                        private var initialSearchableText: String = "",
                        var writable: Boolean? = null,
                        var visibilityWritable: Boolean? = null,
                        var setSecurity: Security? = null) : MongoCollectable, JsonConvertible, Secure, SyncedObject {
    /**
     * The map constructor reads "id" before "_id" and falls back to an empty id, not a fresh one;
     * the dirty key sets are taken from the map as they are when they are already mutable sets.
     */
    protected constructor(map: Map<String, Any?>?) : this(Security() applyFrom map?.get(Keys.SECURITY),
            (map?.get(Keys.ID_MN) as? String) ?: (map?.get(Keys.ID) as? String) ?: "",
            (map?.get(Keys.CBL_DKP) as? MutableSet<String>) ?: mutableSetOf(), (map?.get(Keys.SERVER_DKP) as? MutableSet<String>)
            ?: mutableSetOf(), ((map?.get("sort_date") as? String)?.toDateTime()), (map?.get("searchable_text") as? String)
            ?: "", map?.get(Keys.WRITABLE) as? Boolean, map?.get(Keys.VISIBILITY_WRITABLE) as? Boolean, Security() applyFrom map?.get(Keys.SET_SECURITY))


    /**
     * Reads fields in the same order writeToParcel writes them: security, id, cbl keys, server
     * keys. Other fields are not parcelled and come back as defaults.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<Security>(Security::class.java.classLoader),
            source.readString() ?: ""
    ) {
        val cblList = ArrayList<String>()
        source.readStringList(cblList)
        cblDKP.clear(); cblDKP += cblList
        val serverList = ArrayList<String>()
        source.readStringList(serverList)
        serverDKP.clear(); serverDKP += serverList
    }

    /**
     * Cuts the key path off at its first numeric (array index) segment, so a change
     * inside an array marks the array field itself as dirty.
     */
    private fun removeArraysFromKeyPath(path: String): String {
        val keyPath = path.split(".").toMutableList()
        val firstIndexFound = keyPath.indexOfFirst {
            val intIndex = it.toIntOrNull()
            intIndex != null
        }
        if (firstIndexFound >= 0) {
            // For "tags.2.name" the first numeric segment is at position 1, giving "tags"; a path
            // that starts with a number, like "0.x", gives an empty string.
            return keyPath.subList(0, firstIndexFound).joinToString(".")
        }
        return keyPath.joinToString(".")
    }

    override val isValid: Boolean
        get() = true

    override fun apply(json: Map<String, Any?>) {
        // A map id under "id" wins over "_id"; if neither is present the current id is kept.
        id = (json[Keys.ID_MN] as? String) ?: (json[Keys.ID] as? String) ?: id ?: Timber.d("The id is missing").let { "" }
        MapUtils.updateSet(json[Keys.SERVER_DKP], serverDKP)
        MapUtils.updateSet(json[Keys.CBL_DKP], cblDKP)
        (json["sort_date"] as? String)?.toDateTime()?.let { initialSortDate = it }
        ((json["searchable_text"] as? String)?.let { initialSearchableText = it })
        // A missing or non-map security entry falls back to the existing security, or to a new
        // Security when there is none.
        security = security.applyFromNullable(json[Keys.SECURITY], Security())
        (json[Keys.WRITABLE] as? Boolean)?.let { writable = it }
        (json[Keys.VISIBILITY_WRITABLE] as? Boolean)?.let { visibilityWritable = it }
        // Only replaces setSecurity when the key is present and non-null; a missing key leaves the
        // old value, and so does an equal one (the screens' bindings edit that instance in place).
        json[Keys.SET_SECURITY]?.let { (Security() applyFrom it).let { new -> if (new != setSecurity) setSecurity = new } }
        if(this !is UserSettings) {
        }
    }

    fun checkWritable(json: Map<String, Any?>) {
        val webWritable:Boolean? = json[MNObject.Keys.WRITABLE] as? Boolean
        val userSettings = DataMediator.instance.userSettings
        val usersGroups = userSettings?.usersGroups ?: listOf()
        val canWrite = security?.canWrite(usersGroups)
        val canRead = security?.canRead(usersGroups)
        // Compares the server writable flag with the local canWrite result for the current user's
        // groups; a mismatch is only reported, nothing is changed.
        if(webWritable != canWrite) Timber.d("Server and local writable values are not equal")
    }

    override val collection: MongoCollection
        get() = metaModel.collection

    /**
     * writable, visibilityWritable and the initial sort date and text are left out, so objects
     * differing only in those compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MNObject) return false
        if (security != other.security) return false
        if (id != other.id) return false
        if (setSecurity != other.setSecurity) return false
        if (cblDKP != other.cblDKP) return false
        if (serverDKP != other.serverDKP) return false
        return true
    }

    /**
     * Uses the same fields as equals so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = security?.hashCode() ?: 0
        result = 31 * result + id.hashCode()
        result = 31 * result + (setSecurity?.hashCode() ?: 0)
        result = 31 * result + cblDKP.hashCode()
        result = 31 * result + serverDKP.hashCode()
        return result
    }

    /**
     * Create a Map of all cblDKP values to update.
     *
     * Note: if a cblDKP value references a null value it is NOT included.
     */
    val cblUpdates: Map<String, Any>
        get() {
            val updates: MutableMap<String, Any> = HashMap()
            val jsonString = toJSON()
            // Each dirty key is looked up as a dot path in the JSON; keys whose value is null are
            // left out of the result.
            cblDKP.forEach { key ->
                MapUtils.getValueForKeyPath(key, jsonString)?.let {
                    updates[key] = it
                }
            }
            return updates
        }

    /**
     * Create a Map of all serverDKP values to update.
     *
     * Note: if a serverDKP value references a null value it is NOT included.
     */
    val serverUpdates: Map<String, Any>
        get() {
            val updates: MutableMap<String, Any> = HashMap()
            val jsonString = toJSON()
            // Server keys keep array indexes, so lookups here may reach into array elements.
            serverDKP.forEach { key ->
                MapUtils.getValueForKeyPath(key, jsonString)?.let {
                    updates[key] = it
                }
            }
            return updates
        }

    override fun toJSON(): MutableMap<String, Any?> {
        val json: MutableMap<String, Any?> = HashMap()
        json[Keys.ID] = id
        json[Keys.SECURITY] = security?.toJSON()
        json["mn_view"] = metaModel.view?.toString()
        if (this is Chronological) {
            initialSortDate?.let {
                // Serialising adds "sort_date" to cblDKP when the sort date moved since load, so
                // toJSON changes dirty state and must run before cblUpdates reads the set.
                if (!it.isEqual(sortDate)) {
                    cblDKP.add("sort_date")
                }
            }
            json["sort_date"] = sortDate?.toJson()
        }
        if (this is Searchable) {
            // Same as sort_date: a changed searchable text marks "searchable_text" dirty as a side
            // effect of building the map.
            if (initialSearchableText != searchableText) {
                cblDKP.add("searchable_text")
            }
        }
        // Types that are not Searchable still write an empty searchable_text.
        json["searchable_text"] = (this as? Searchable)?.searchableText ?: ""
        json[Keys.CBL_DKP] = cblDKP
        json[Keys.SERVER_DKP] = serverDKP
        json[Keys.WRITABLE] = writable
        json[Keys.VISIBILITY_WRITABLE] = visibilityWritable
        json[Keys.SET_SECURITY] = setSecurity?.toJSON()
        return json
    }

    override fun toString(): String {
        return (metaModel.makeCompactObject(toJSON()) as? CompactObject<*>)?.listItemPrimaryText ?: ""
    }

    override fun describeContents() = 0

    /**
     * Changing the order here needs the same change in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(security, 0)
        dest.writeString(id)
        dest.writeStringList(cblDKP.toList())
        dest.writeStringList(serverDKP.toList())
    }


    override fun setDKP(vararg path: String) {
        // Joins the segments with dots, so setDKP("a", "b") marks "a.b".
        val keyPathString = TextUtils.join(".", path)
        setDKP(keyPathString)
    }

    fun setDKP(paths: Set<String>) {
        for (p in paths)
            setDKP(p)
    }

    fun setDKP(path:String){
        setDkp(path,serverDKP)
        // The server set keeps the full path with array indexes, while the cbl set gets the path
        // cut at the first index, so "tags.2.name" marks "tags.2.name" for the server and "tags"
        // for cbl.
        setDkp(removeArraysFromKeyPath(path),cblDKP)
    }

    fun setDkp(keyPath: String, dirtyKeys: MutableSet<String>) {

        //check if keypath is not already a dkp
        //a keypath is not a dkp if a higher level dkp hasn't been set

        for (dirtyKeyPath in dirtyKeys) {
            //if there exists a higher level dkp, we have nothing to do
            // A path covers itself and its child paths only: "a.b" covers "a.b.c", not "a.bc".
            if (keyPath == dirtyKeyPath || keyPath.startsWith("$dirtyKeyPath."))
                return
        }

        val keysRemoved = mutableListOf<String>()
        //remove lower level dkps
        for (dirtyKeyPath in dirtyKeys) {
            // Any existing child path of the new path is dropped, so marking "a" replaces "a.b"
            // and "a.c" with the single key "a".
            if (dirtyKeyPath.startsWith("$keyPath."))
                keysRemoved.add(dirtyKeyPath)
        }

        for (key in keysRemoved)
            dirtyKeys.remove(key)

        dirtyKeys.add(keyPath)
    }

    /**
     * Removes only exact matches; keys under or above the path stay dirty.
     */
    fun removeDKP(keyPath: String){
        cblDKP.remove(keyPath)
        serverDKP.remove(keyPath)
    }


    object Keys {
        /**
         * The ID key written by toJSON.
         */
        const
        /**
         * toJSON always writes the id under this key, while reading prefers ID_MN.
         */
        val ID = "_id"
        /**
         * The ID key checked first when reading a map.
         */
        const
        val ID_MN = "id"

        /**
         * The revision id of the document.
         */
        const
        val REVISION_ID = "_rev"

        const
        val SECURITY = "security"

        const
        val CBL_DKP = "mn_cbl_dkp"

        const
        val SERVER_DKP = "mn_server_dkp"

        const
        val MN_OBJECT = "mn_object"

        /**
         * Flag to indicate if document is writable or not.
         */
        const
        val WRITABLE = "writable"
        const
        /**
         * Evaluates to "$writable", the writable key with a dollar prefix.
         */
        val WRITABLE_NOT_SANITIZED = "\$$WRITABLE"

        /**
         * Flag to indicate if visibility is writable or not.
         */
        const
        val VISIBILITY_WRITABLE = "visibility_writable"
        const
        val VISIBILITY_WRITABLE_NOT_SANITZED = "\$$VISIBILITY_WRITABLE"

        const
        val SET_SECURITY = "set_security"
    }

    companion object {
        private val TAG = MNObject::class.java.simpleName
    }
}
