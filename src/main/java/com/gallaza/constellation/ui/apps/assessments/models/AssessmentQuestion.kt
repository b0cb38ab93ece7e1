/*
 * Holds one assessment question and converts it to and from a JSON-style map. The map constructor
 * and apply read each key named in Keys into the fields, and toJSON writes the same keys back. The
 * list fields are vals, so apply updates them through applyFrom instead of replacing them.
 * makeCopy builds a fresh, unanswered question from this one, and highlighted checks the current
 * answer against the choices.
 */
package com.gallaza.constellation.ui.apps.assessments.models

import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.getRandomString
import com.gallaza.constellation.utils.toJson

/**
 * A question of an [AssessmentSubsection]: its text, the [control] that answers it (an
 * [AssessmentQuestionControl] raw value), the [choices] offered, the [answer] given, and the ids of
 * the photos attached to it ([documents]).
 */
data class AssessmentQuestion(
    var question: String = "",
    var moreInfo: String = "",
    var control: String? = null,
    var sequence: Double = 0.0,
    val choices: MutableList<AssessmentChoice> = mutableListOf(),
    var answer: AssessmentAnswer = AssessmentAnswer(),
    val documents: MutableList<String> = mutableListOf(),
    val dataSet: MutableList<Any> = mutableListOf(),
    override val id: String = getRandomString()
) : JSONEncodable, JsonDecodable, Recyclable<AssessmentQuestion>, Identifiable {

    /**
     * Map keys shared by apply and toJSON. Renaming one changes the stored format, and a map
     * written under the old name would no longer be read.
     */
    object Keys {
        const val QUESTION = "question"
        const val MORE_INFO = "more_info"
        const val CONTROL = "control"
        const val SEQUENCE = "sequence"
        const val CHOICES = "choices"
        const val ANSWER = "answer"
        const val DOCUMENTS = "documents"
        const val DATA_SET = "data_set"
    }

    /**
     * Starts from all defaults, including a new random id, then overlays the map. Keys has no id
     * entry, so the id is never read from the map.
     */
    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }

    /**
     * Keys that are missing or hold another type leave the field as it is.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.QUESTION] as? String)?.let { question = it }
        (json[Keys.MORE_INFO] as? String)?.let { moreInfo = it }
        (json[Keys.CONTROL] as? String)?.let { control = it }
        (json[Keys.SEQUENCE] as? Number)?.let { sequence = it.toDouble() }
        // The lists are vals and are updated through applyFrom rather than reassigned. An absent
        // key is passed on as null.
        choices.applyFrom(json[Keys.CHOICES])
        // The answer, unlike the lists, is replaced whole by a fresh AssessmentAnswer built from
        // the value. An absent or null key keeps the current answer.
        json[Keys.ANSWER]?.let { answer = AssessmentAnswer().applyFrom(it) }
        documents.applyFrom(json[Keys.DOCUMENTS])
        dataSet.applyFrom(json[Keys.DATA_SET])
    }

    /**
     * Writes every field, including a null control, but not the id. A question rebuilt from this
     * map through the map constructor therefore gets a new random id.
     */
    override fun toJSON(): Map<String, Any?> = mutableMapOf(
        Keys.QUESTION to question,
        Keys.MORE_INFO to moreInfo,
        Keys.CONTROL to control,
        Keys.SEQUENCE to sequence,
        Keys.CHOICES to choices.toJson(),
        Keys.ANSWER to answer.toJSON(),
        Keys.DOCUMENTS to documents,
        Keys.DATA_SET to dataSet
    )

    /**
     * The same question for a copied subsection: a new id, its own list of photos, no answer and
     * no data set.
     */
    fun makeCopy(): AssessmentQuestion =
        copy(answer = AssessmentAnswer(), documents = documents.toMutableList(), dataSet = mutableListOf(), id = getRandomString())

    /**
     * Whether a chosen answer is one that raises a fusion event.
     */
    fun highlighted(): Boolean = choices.any { choice ->
        choice.fusionEvent.isNotEmpty() && (answer.value[choice.choice] == true || answer.text == choice.choice)
    }

    /**
     * Returns a blank question with a new id and leaves the receiver unchanged.
     */
    override fun recycle(): AssessmentQuestion = AssessmentQuestion()
}
