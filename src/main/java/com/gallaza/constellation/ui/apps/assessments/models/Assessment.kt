/*
 * Holds an assessment as typed fields and converts it to and from the map the base MNObject works
 * with. The map constructor and apply read the base keys first and then this class's, and toJSON
 * adds this class's keys to the base map. Keys holds the names both directions use. isLocked and
 * permissions derive from status and from setSecurity or security. equals compares every field,
 * while hashCode mixes in only a few, which keeps the hashes of equal objects equal.
 */
package com.gallaza.constellation.ui.apps.assessments.models

import com.gallaza.constellation.components.interfaces.Chronological
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Documents
import com.gallaza.constellation.components.interfaces.objectdescriptors.Locatable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.assessments.metamodels.AssessmentMetaModel
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import com.gallaza.constellation.utils.toJson
import org.joda.time.DateTime

/**
 * An assessment of one asset, made from an [AssessmentTemplate]: its sections of subsections of
 * questions with their answers, a copy of the asset ([asset]) and the overview fields (name,
 * dates, status, assignee, completion, tags).
 */
class Assessment : MNObject, Recyclable<Assessment>, Documents, Locatable, Chronological, Searchable {

    /**
     * Shared by applyMap and toJSON, so a renamed key changes both what is written and what is
     * read back.
     */
    object Keys {
        const val NAME = "name"
        const val DESCRIPTION = "description"
        const val STATUS = "status"
        const val TEMPLATE_NAME = "template_name"
        const val TEMPLATE_ID = "template_id"
        const val TEMPLATE_CREATED = "template_created"
        const val START_DATE = "start_date"
        const val END_DATE = "end_date"
        const val ASSIGNED_TO = "assigned_to"
        const val PERCENT_COMPLETE = "percent_complete"
        const val RATIO_COMPLETE = "ratio_complete"
        const val TAG = "tag"
        const val ASSET = "asset"
        const val SECTIONS = "sections"
        const val DOCUMENTS = "documents"
    }

    var name: String = ""
    var description: String = ""
    /** The name of an [AssessmentStatus]. */
    var status: String = ""
    var templateName: String = ""
    var templateId: String = ""
    /**
     * The dates are read from strings through toDateTime and written back through toJson; a null
     * date is written as null.
     */
    var templateCreated: DateTime? = null
    var startDate: DateTime? = null
    var endDate: DateTime? = null
    var assignedTo: String = ""
    /** The share of complete sections, from 0.0 to 1.0. */
    var percentComplete: Double = 0.0
    /** The complete sections over all sections, such as "3/4". */
    var ratioComplete: String = ""
    /**
     * The lists are vals filled in place by applyFrom, so holders of a list keep seeing its
     * current contents.
     */
    val tags: MutableList<String> = mutableListOf()
    /**
     * Null until set, or until a map with a non-null asset value is applied.
     */
    var asset: AssetCopy? = null
    val sections: MutableList<AssessmentSection> = mutableListOf()
    override val documents: MutableList<Document> = mutableListOf()
    /**
     * The same key toJSON writes the documents under.
     */
    override val documentsKeyPath: String = Keys.DOCUMENTS

    override val metaModel: BaseMetaModel
        get() = AssessmentMetaModel.shared

    constructor() : super()

    /**
     * The base class reads its own keys, then applyMap reads the assessment's; apply keeps the
     * same order.
     */
    constructor(map: Map<String, Any?>) : super(map) {
        applyMap(map)
    }

    /** A submitted or approved assessment can no longer be changed. */
    val isLocked: Boolean
        get() = status == AssessmentStatus.SUBMITTED.name || status == AssessmentStatus.APPROVED.name

    /**
     * The security set for the assessment ("set_security"); until one is set, the assessment's own
     * security (or a new one) becomes it.
     */
    val permissions: Security
        get() = setSecurity ?: (security ?: Security()).also { setSecurity = it }

    /** Where the assessed asset is. */
    override val location: Location?
        get() = asset?.location

    /**
     * The creation date from security, or null when there is no security.
     */
    override val sortDate: DateTime?
        get() = security?.createdDate

    /**
     * Worked: asset name "Pump 3" and template name "Survey" give "Pump 3 - Survey"; with no asset
     * or overview name, the text starts with " - ".
     */
    override val searchableText: String
        get() = "${asset?.overview?.name ?: ""} - $templateName"

    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyMap(json)
    }

    /**
     * Keys that are missing or hold another type leave the field as it is.
     */
    private fun applyMap(json: Map<String, Any?>) {
        (json[Keys.NAME] as? String)?.let { name = it }
        (json[Keys.DESCRIPTION] as? String)?.let { description = it }
        (json[Keys.STATUS] as? String)?.let { status = it }
        (json[Keys.TEMPLATE_NAME] as? String)?.let { templateName = it }
        (json[Keys.TEMPLATE_ID] as? String)?.let { templateId = it }
        (json[Keys.TEMPLATE_CREATED] as? String)?.toDateTime()?.let { templateCreated = it }
        (json[Keys.START_DATE] as? String)?.toDateTime()?.let { startDate = it }
        (json[Keys.END_DATE] as? String)?.toDateTime()?.let { endDate = it }
        (json[Keys.ASSIGNED_TO] as? String)?.let { assignedTo = it }
        (json[Keys.PERCENT_COMPLETE] as? Number)?.let { percentComplete = it.toDouble() }
        (json[Keys.RATIO_COMPLETE] as? String)?.let { ratioComplete = it }
        tags.applyFrom(json[Keys.TAG])
        // An existing asset copy is updated through applyFrom and the result stored; a new
        // AssetCopy is made only when there is none, and a null or missing value keeps the old
        // copy.
        json[Keys.ASSET]?.let { asset = (asset ?: AssetCopy()).applyFrom(it) }
        sections.applyFrom(json[Keys.SECTIONS])
        documents.applyFrom(json[Keys.DOCUMENTS])
    }

    /**
     * Starts from the base map so the base keys stay; a null date or asset is written as a null
     * value, not left out.
     */
    override fun toJSON(): MutableMap<String, Any?> {
        val json = super.toJSON()
        json[Keys.NAME] = name
        json[Keys.DESCRIPTION] = description
        json[Keys.STATUS] = status
        json[Keys.TEMPLATE_NAME] = templateName
        json[Keys.TEMPLATE_ID] = templateId
        json[Keys.TEMPLATE_CREATED] = templateCreated?.toJson()
        json[Keys.START_DATE] = startDate?.toJson()
        json[Keys.END_DATE] = endDate?.toJson()
        json[Keys.ASSIGNED_TO] = assignedTo
        json[Keys.PERCENT_COMPLETE] = percentComplete
        json[Keys.RATIO_COMPLETE] = ratioComplete
        json[Keys.TAG] = tags
        json[Keys.ASSET] = asset?.toJSON()
        json[Keys.SECTIONS] = sections.toJson()
        json[Keys.DOCUMENTS] = documents.toJson()
        return json
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // super.equals must hold too, so the base fields count as well.
        if (other !is Assessment || !super.equals(other)) return false
        return name == other.name && description == other.description && status == other.status &&
            templateName == other.templateName && templateId == other.templateId &&
            templateCreated == other.templateCreated && startDate == other.startDate &&
            endDate == other.endDate && assignedTo == other.assignedTo &&
            percentComplete == other.percentComplete && ratioComplete == other.ratioComplete &&
            tags == other.tags && asset == other.asset && sections == other.sections &&
            documents == other.documents
    }

    /**
     * Only name, status, templateId, sections and asset are mixed in, each step multiplying by 31;
     * objects that differ only in other fields share a hash, which equals still tells apart.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + templateId.hashCode()
        result = 31 * result + sections.hashCode()
        result = 31 * result + (asset?.hashCode() ?: 0)
        return result
    }

    /**
     * Gives a new empty Assessment, not a copy of this one.
     */
    override fun recycle(): Assessment = Assessment()
}
