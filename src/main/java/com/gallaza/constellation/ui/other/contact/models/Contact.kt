/*
 * Contact holds a person's name parts, type, primary flag, phone and email maps, an address and an
 * id, and converts between itself, a JSON-style map and a Parcel. The map constructor and apply
 * read the same Keys that toJSON writes, while writeToParcel and CREATOR must write and read
 * fields in the same fixed order. List text, search text and sorting are all derived from
 * getFullName and getContactInfo, so changing those changes how contacts are shown, found and
 * ordered.
 */
package com.gallaza.constellation.ui.other.contact.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.utils.applyFrom
import java.io.IOException
import java.util.UUID
import kotlinx.parcelize.parcelableCreator

/**
 * Represents a Contact
 */
data class Contact(
        var first : String? = null,
        var middle : String? = null,
        var last : String? = null,
        var prefix : String? = null,
        var title : String? = null,
        var type : String? = null,
        var isPrimary : Boolean = false,

        val phones : MutableMap<String, String> = mutableMapOf(),
        val emails : MutableMap<String, String> = mutableMapOf(),

        val address : Address = Address(),

        override val id: String = UUID.randomUUID().toString()
) : JSONEncodable, JsonDecodable,
        Recyclable<Contact>, Searchable,
        Comparable<Contact>, Identifiable,
        Listable, Parcelable {

    /**
     * Starts from the defaults, including a fresh random id, because apply reads no id key; a
     * contact rebuilt from a map therefore never keeps its old id.
     */
    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }

    /**
     * Gets any value of the map, or an empty string
     */
    private fun getAnyStr(map : Map<String, String>) : String {
        // Which entry counts as primary depends on the map's iteration order, which is insertion
        // order for the LinkedHashMap from mutableMapOf and from the parcel creator; an empty map
        // gives "".
        return map.values.firstOrNull() ?: ""
    }

    /**
     * @see JsonDecodable.apply
     */
    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.FIRST] as? String)?.let { first = it }
        (json[Keys.MIDDLE] as? String)?.let { middle = it }
        (json[Keys.LAST] as? String)?.let { last = it }
        (json[Keys.PREFIX] as? String)?.let { prefix = it }
        (json[Keys.TITLE] as? String)?.let { title = it }
        (json[Keys.TYPE] as? String)?.let { type = it }
        (json[Keys.PRIMARY] as? Boolean)?.let { isPrimary = it }

        // Phones, emails and address are vals, so these calls are handed the contact's existing
        // objects rather than replacing them.
        applyFrom(phones, json[Keys.PHONES])
        applyFrom(emails, json[Keys.EMAILS])
        applyFrom(address, json[Keys.ADDRESS])
    }

    /**
     * Get's the contact's contact info
     */
    fun getContactInfo(context: Context?) : String {
        // Falls through email, then phone, then full address, then a localized placeholder; e.g.
        // no emails and phones {"mobile" to "555"} gives "555", while an empty contact with a null
        // context gives "".
        return primaryEmail.takeIf { it.isNotBlank() }
                ?: primaryPhone.takeIf { it.isNotBlank() }
                ?: address.fullAddress.takeIf { it.isNotBlank() }
                ?: context?.getString(R.string.contact_no_phone_email)
                ?: ""
    }

    /**
     * The full name of the Contact
     */
    val fullName : String?
        get() = TextUtils.join(" ", listOfNotNull(prefix, first, middle, last))

    /**
     * Gets the Full name
     * @param context the context
     */
    fun getFullName(context: Context?) : String {
        // fullName skips null parts but keeps empty ones, so first = "" and all else null gives a
        // blank string and falls back to the placeholder; title and type are never part of the
        // name.
        return fullName?.takeIf { it.isNotBlank() }
                ?: context?.getString(R.string.contact_no_name_set)
                ?: ""
    }

    /**
     * The primary text for a listable item
     */
    override fun getListItemPrimaryText(): String {
        // A null context means no placeholder, so an unnamed contact lists, and is searched, as
        // "".
        return getFullName(null)
    }

    /**
     * The secondary text for a listable item
     */
    override fun getListItemSecondaryText(): String {
        // Without a context, a contact with no email, phone or address shows an empty secondary
        // line.
        return getContactInfo(null)
    }

    /**
     * Gets the primary email of a contact
     */
    val primaryEmail : String get() = getAnyStr(emails)

    /**
     * Gets the primary phone number of a contact
     */
    val primaryPhone : String get() = getAnyStr(phones)

    /**
     * Text used when searching for a contact
     */
    override val searchableText: String
        get() = getListItemPrimaryText()

    /**
     * Used to determine if this is contact is valid
     */
    fun isValid() : Boolean {
        // Only first and last are required; null, empty or whitespace-only values fail, and
        // middle, prefix and contact info are ignored.
        return first?.isNotBlank() == true
                && last?.isNotBlank() == true
    }

    /**
     * @see JSONEncodable.toJSON
     */
    override fun toJSON(): Map<String, Any?> {
        // The phone and email maps are stored by reference, so later edits to them show in this
        // result; address is converted with its own toJSON, and id is not written, matching apply.
        val map = HashMap<String, Any?>()
        map[Keys.FIRST] = first
        map[Keys.MIDDLE] = middle
        map[Keys.LAST] = last
        map[Keys.PREFIX] = prefix
        map[Keys.TITLE] = title
        map[Keys.TYPE] = type
        map[Keys.PRIMARY] = isPrimary
        map[Keys.PHONES] = phones
        map[Keys.EMAILS] = emails
        map[Keys.ADDRESS] = address.toJSON()

        return map
    }

    /**
     * Sorting function
     * @return less than 0 if it occurs before other, 0 if they are identical, or higher than 0 if it occurs after
     */
    override fun compareTo(another: Contact): Int {
        // Uses String.compareTo, which is case-sensitive, so "bob" sorts after "Zed" and unnamed
        // contacts ("") sort first.
        return getFullName(null).compareTo(another.getFullName(null))
    }

    /**
     * Recycles the object
     */
    override fun recycle(): Contact {
        // Returns a new default contact with a new id and leaves this one unchanged.
        return Contact()
    }

    /**
     * Describe the object
     */
    override fun describeContents() : Int = 0

    /**
     * Determine if the item is enabled
     */
    override fun enabled(): Boolean {
        return true
    }

    /**
     * Background colour of a listable item
     */
    override fun getListItemBackgroundColor(): Int {
        // Returns a colour resource id, not a resolved colour value.
        return R.color.transparent
    }

    /**
     * Write the object to the parcel
     * @param parcel to write to
     * @param flags parceling flags
     */
    override fun writeToParcel (parcel: Parcel, flags: Int) {
        // The write order must stay identical to the constructor argument order read in
        // createFromParcel, or every later field is read into the wrong slot.
        with (parcel) {
            writeString(first)
            writeString(middle)
            writeString(last)
            writeString(prefix)
            writeString(title)
            writeString(type)
            // The flag is stored as 1 or 0; the reader treats any non-zero value as true.
            writeInt(if (isPrimary) 1 else 0)

            // The count goes first so the reader knows how many key/value pairs follow.
            writeInt(phones.size)
            phones.forEach {
                writeString(it.key)
                writeString(it.value)
            }

            writeInt(emails.size)
            emails.forEach {
                writeString(it.key)
                writeString(it.value)
            }

            // The address is written inline and read back with parcelableCreator<Address> at the
            // matching point.
            address.writeToParcel(this, 0)

            // Written last to match the final constructor argument, so unlike the map round trip a
            // parcel keeps the id.
            writeString(id)
        }
    }

    object Keys{
        const val FIRST         : String = "first"
        const val MIDDLE        : String = "middle"
        const val LAST          : String = "last"
        const val PREFIX        : String = "prefix"
        const val TITLE         : String = "title"
        const val TYPE          : String = "type"
        const val PRIMARY       : String = "primary"
        const val PHONES        : String = "phones"
        const val EMAILS        : String = "emails"
        const val ADDRESS       : String = "address"
    }

    companion object {

        /**
         *  Parcelable creator for the class
         */
        @JvmField val CREATOR: Parcelable.Creator<Contact> = object :
                Parcelable.Creator<Contact> {
            override fun createFromParcel(source: Parcel): Contact {
                // Arguments are read positionally in the primary constructor's order: six strings,
                // the flag, phones, emails, address, then id.
                val name = Contact(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt() != 0,

                        source.readInt().let { count ->
                            LinkedHashMap<String, String>(count).apply {
                                // Each pair is read key first, then value, mirroring the forEach
                                // in writeToParcel; LinkedHashMap keeps the written order, so
                                // primaryPhone and primaryEmail pick the same entries after
                                // unparceling.
                                repeat(count) {
                                    set(source.readString(), source.readString())
                                }
                            }
                        },

                        source.readInt().let { count ->
                            LinkedHashMap<String, String>(count).apply {
                                repeat(count) {
                                    set(source.readString(), source.readString())
                                }
                            }
                        },

                        parcelableCreator<Address>().createFromParcel(source),

                        source.readString()
                )

                return name
            }
            override fun newArray(size: Int): Array<Contact?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Determine if a contact is valid
         * @param contact to validate
         */
        fun isValid(contact: Contact?) : Boolean {
            // A null contact counts as invalid; otherwise this defers to the instance check.
            return contact != null && contact.isValid()
        }
    }
}
