package com.gallaza.constellation.ui.apps.assessments.models

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.CompactObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.apps.assessments.metamodels.AssessmentMetaModel
import com.gallaza.constellation.ui.apps.map.fragments.MapItem
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer
import com.gallaza.constellation.ui.apps.timeline.models.TimelineItem
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toFormattedDateString
import kotlinx.parcelize.parcelableCreator
import org.joda.time.DateTime
import java.io.IOException
import java.text.Collator

/**
 * Represents the metadata associated with an [Assessment].
 *
 * {@inheritDoc}
 *
 * @property assetName The name of the [Asset] associated with the [Assessment]
 * @property assetID The id of the [Asset] associated with the [Assessment]
 * @property templateName The name of the [CSTemplate] that was used to create the [Assessment]
 * @property ratioComplete The completion ratio of the [Assessment]
 * @property status The status of this [Assessment]
 * @property startDate The start date of the [Assessment]
 * @property endDate The end date of the [Assessment]
 */
data class CompactAssessment(var assetName: String = "",
                             var assetID: String = "",
                             var templateName: String = "",
                             var ratioComplete: String = "",
                             var status: String = "",
                             var startDate: DateTime? = null,
                             var endDate: DateTime? = null,
                             override val location: Location = Location(),
                             override val security: Security = Security(),
                             override var id: String = "")
    : CompactObject<CompactAssessment>(security, id),
    Recyclable<CompactAssessment>,
    MapItem,
    TimelineItem {

    /**
     * Constructs a compact [Assessment] from a JSON-derived [Map].
     *
     * @param map The JSON-derived [Map] representation of the [CompactAssessment]
     */
    @Throws(IOException::class)
    constructor(map: Map<String, Any?>) : this() {
        // Delegates to apply so map construction and later merges share one parsing path; defaults
        // from the primary constructor remain for any key that is missing.
        apply(map)
    }

    /**
     * Key paths of the asset fields read from the JSON representation of a [CompactAssessment].
     */
    @Suppress("unused")
    object Keys {
        val NAME = makeKeyPath("asset", "overview", "name")
        val ASSET_ID = makeKeyPath("asset", "id")
        val LOCATION = makeKeyPath("asset", "location")
    }

    companion object {

        private val TAG = CompactAssessment::class.java.simpleName

        /**
         * The method to call when sorting [CompactAssessment]s alphabetically.
         *
         * @return Comparator [Comparator] to sort [CompactAssessment] objects alphabetically.
         */
        val alphaComparator: Comparator<CompactAssessment>
            get() = Comparator { left: CompactAssessment, right: CompactAssessment ->
                return@Comparator left.compareTo(right)
            }

        /**
         * Generates a query for the minimum [CompactAssessment] object.
         *
         * @return The query parameters as a map
         */
        fun query(): Map<String, String> {
            val params = HashMap<String, String>()

            // The limit is sent as a string because all query parameters are strings.
            params["limit"] = "10000"
            // The requested field list must cover every key that apply reads; end_date is not
            // requested here, so endDate stays null for objects built from this query.
            params["fields"] = "asset.overview.name,template_name,ratio_complete,status,security,asset.location,start_date,asset.id"

            return params
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CompactAssessment> = object : Parcelable.Creator<CompactAssessment> {

            // Fields are read in exactly the order writeToParcel writes them; the five strings,
            // two dates, location, security, then id must stay in step or every later field is
            // misread.
            override fun createFromParcel(parcel: Parcel) = CompactAssessment(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as DateTime?,
                parcel.readSerializable() as DateTime?,
                Location.CREATOR.createFromParcel(parcel),
                parcelableCreator<Security>().createFromParcel(parcel),
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<CompactAssessment?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Used to write the contents of this [CompactAssessment] object to a Parcelable container.
     *
     * @param parcel The Parcelable container
     * @param flags Any additional flags
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match createFromParcel field for field; adding, removing or reordering
        // a property means changing both places together.
        parcel.writeString(assetName)
        parcel.writeString(assetID)
        parcel.writeString(templateName)
        parcel.writeString(ratioComplete)
        parcel.writeString(status)
        // A null date is written as a null serializable and read back as null, so unset start or
        // end dates survive the round trip.
        parcel.writeSerializable(startDate)
        parcel.writeSerializable(endDate)
        location.writeToParcel(parcel, 0)
        security.writeToParcel(parcel, 0)
        parcel.writeString(id)
    }

    /**
     * Applies (merges) a JSON representation of an [CompactAssessment] into the existing JSON representation.
     *
     * The JSON representation will either be a flattened key-value pair set or a directed graph.
     *
     * @param json The relevant subset of the [CompactAssessment] model in partial JSON format
     */
    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        // The base class applies shared fields such as security and id first; the fields below
        // only overwrite a property when the key is present with the expected type, so a partial
        // map keeps earlier values.
        super.apply(json)

        // Attempt to pull name from map
        MapUtils.getValueForKeyPath(Keys.NAME, json)
                ?.let { if (it is String) assetName = it }

        // Attempt to pull asset-id from map
        MapUtils.getValueForKeyPath(Keys.ASSET_ID, json)
                ?.let { if (it is String) assetID = it }

        // Attempt to pull template-name from map
        (json["template_name"] as? String)
                ?.let { templateName = it }

        // Attempt to pull status from map
        (json["status"] as? String)
                ?.let { status = it }

        // Attempt to pull start date from map
        (json["start_date"] as? String)
                ?.let {
                    // An unparseable date string leaves the previous startDate in place instead of
                    // clearing it.
                    it.toDateTime()
                            ?.let { startDate = it }
                }

        // Attempt to pull end date from map
        (json["end_date"] as? String)
                ?.let {
                    it.toDateTime()
                            ?.let { endDate = it }
                }

        // Attempt to pull ratio-complete from map
        (json["ratio_complete"] as? String)
                ?.let { ratioComplete = it }

        // Apply location
        location.applyFrom(MapUtils.getValueForKeyPath(Keys.LOCATION, json))
    }

    /**
     * Recycles the current [CompactAssessment] model object for re-use.
     *
     * @return The recycled object
     */
    override fun recycle() = CompactAssessment()

    /**
     * The location coordinates as a list of a list of doubles.
     */
    override val coordinates: List<List<Double>>
        get() {
            // A missing longlat yields a list holding one empty list, not an empty outer list, so
            // callers always get exactly one coordinate entry.
            return listOf(location.longlat ?: emptyList())
        }

    /**
     * The name of the resource for the icon displayed on the map.
     */
    override val iconName: String
        get() {
            // Status is compared against the enum constant names, so the server value must match
            // the name exactly, such as IN_PROGRESS; any other or empty status, including unknown
            // ones, falls through to the complete pin.
            return if (status == AssessmentStatus.IN_PROGRESS.name) {
                // The icon name is the drawable resource id rendered as a decimal string, not the
                // resource's file name.
                R.drawable.ic_pin_assessment_inprogress.toString()
            } else if (status == AssessmentStatus.NOT_STARTED.name) {
                R.drawable.ic_pin_assessment_notstarted.toString()
            } else {
                R.drawable.ic_pin_assessment_complete.toString()
            }
        }

    /**
     * The [BasicDataLayer] type of the [Assessment].
     */
    override val layerType: String
        get() = BasicDataLayer.ASSESSMENTS.toString()

    /**
     * The main text shown in the list view for this object.
     *
     * @return The primary text for the list item as string
     */
    override fun getListItemPrimaryText(): String = "$assetName - $templateName"

    /**
     * The secondary text shown in the list view for this object.
     *
     * @return The secondary text for the list item as a string
     */
    override fun getListItemSecondaryText(): String {

        val isPCIIUser = PreferenceUtils.getPciiUser(App.app)

        // The PCII lookup line is prefixed only when the preference is set and the lookup has an
        // entry for this asset id; the isEmpty check is implied by containsKey.
        return if (isPCIIUser && !security.pcii.idLookup.isEmpty() && security.pcii.idLookup.containsKey(assetID)) {
            // A null createdDate is concatenated as the text "null" because the safe call yields
            // null inside string concatenation.
            security.pcii.idLookup[assetID].toString() + "\n" + "Created " + security.createdDate?.toFormattedDateString() + ", " + status + ", " + ratioComplete
        } else {
            "Created " + security.createdDate?.toFormattedDateString() + ", " + status + ", " + ratioComplete
        }


    }

    /**
     * The resource ID of the background color to be included in a map pin, if applicable.
     *
     * @return The background color
     */
    override fun getListItemBackgroundColor() = R.color.transparent

    /**
     * The type of map item represented by this [CompactAssessment] object.
     */
    override val mapItemType: MapItem.Type
        get() = MapItem.Type.MARKER

    /**
     * The subtitle of the map item.
     */
    override val subtitle: String
        get() = ratioComplete

    /**
     * The title of the map item.
     */
    override val title: String
        get() = assetName

    /**
     * The date associated with a [CompactAssessment].
     */
    override val mapItemDate: DateTime?
        get() = security.createdDate

    /**
     * The object id of a [CompactAssessment].
     */
    override val mapItemId: String
        get() = id

    /**
     * The [BaseMetaModel] for the data model, an [AssessmentMetaModel].
     */
    override val metaModel: BaseMetaModel
        get() = AssessmentMetaModel()

    /**
     * The sorting date of a [CompactAssessment].
     */
    override val sortDate: DateTime?
        get() = security.createdDate

    /**
     * Compares two [CompactAssessment] objects alphabetically by their asset names, ignoring case.
     *
     * @param other The [CompactAssessment] being compared
     */
    override fun compareTo(other: CompactAssessment): Int {
        // The collator uses the default locale, so ordering follows locale rules; lowercasing
        // first makes names that differ only in case compare equal, for example "Bridge" and
        // "bridge" give 0.
        val collator = Collator.getInstance()
        return collator.compare(assetName.toLowerCase(), other.assetName.toLowerCase())
    }

    val associatedType: Class<Assessment>
        get() = Assessment::class.java
}
