/*
 * Models one subsection of an assessment: a title, a sequence number, a repeatable flag stored as
 * a Double and a list of AssessmentQuestion objects. Data enters through apply, called by the map
 * constructor or directly, which overwrites only the fields whose values have the expected type
 * and then sorts the questions by sequence. toJSON writes the same four keys back out and leaves
 * out id. The copy constructor builds a removable duplicate that sorts just after its source.
 */
package com.gallaza.constellation.ui.apps.assessments.models

import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.getRandomString
import com.gallaza.constellation.utils.toJson

data class AssessmentSubsection(

    var repeatable: Double = 0.0,
    var sequence: Double = 0.0,
    var subsection: String = "",

    val questions: MutableList<AssessmentQuestion> = mutableListOf(),
    override val id: String = getRandomString()

) : JSONEncodable, JsonDecodable, Recyclable<AssessmentSubsection>, Identifiable {

    /**
     * Starts from the defaults, so any key missing from the map leaves that field at its default
     * value.
     */
    constructor(map: Map<String, Any>) : this() {
        apply(map)
    }

    /**
     * Reads repeatable as an index into RepeatableState after truncating it, so 1.0 and 1.7 both
     * give cloneable; the setter stores the ordinal back as a Double.
     */
    var repeatableState: RepeatableState
        get() = RepeatableState.values()[repeatable.toInt()]
        set(value) { repeatable = value.ordinal.toDouble() }

    private fun sortQuestions() {
        // Sorts in ascending sequence order, and equal sequences compare as 0, so those questions
        // keep their existing relative order.
        questions.sortWith(kotlin.Comparator { lhs, rhs ->
            when {
                lhs.sequence == rhs.sequence -> 0
                lhs.sequence < rhs.sequence -> -1
                else -> 1
            }
        })
    }

    override fun recycle(): AssessmentSubsection {
        // Returns a fresh default instance with a new random id and copies none of this object's
        // fields.
        return AssessmentSubsection()
    }

    override fun toJSON(): Map<String, Any> {
        val json = HashMap<String, Any>()
        json[Keys.SEQUENCE] = this.sequence
        json[Keys.SUBSECTION] = this.subsection
        json[Keys.QUESTIONS] = this.questions.toJson()
        json[Keys.REPEATABLE] = this.repeatable
        return json
    }

    override fun apply(json: Map<String, *>) {

        if (json[Keys.SEQUENCE] is Number) { sequence = (json[Keys.SEQUENCE] as Number).toDouble() }
        if (json[Keys.SUBSECTION] is String) { subsection = json[Keys.SUBSECTION] as String }
        // A probe instance decides whether questions can be decoded from raw JSON values
        val incomingQuestion: Any? = try {
            AssessmentQuestion::class.java.newInstance()
        } catch (e: Exception) {
            null
        }
        if (incomingQuestion is JsonDecodable) {
            when (val incoming = json[Keys.QUESTIONS]) {
                is Collection<*> -> {
                    // A collection replaces the whole list, while a single question in the branch
                    // below is appended to the existing ones.
                    questions.clear()
                    incoming.forEach {
                        val nextQuestion = AssessmentQuestion::class.java.newInstance()
                        (nextQuestion as? JsonDecodable)?.applyFrom(it)
                        questions.add(nextQuestion)
                    }
                }
                is AssessmentQuestion -> {
                    questions.add(incoming)
                }
            }
        } else {
            when (val incoming = json[Keys.QUESTIONS]) {
                is Collection<*> -> {
                    // Only elements that are already AssessmentQuestion objects are kept, and they
                    // are appended without clearing the list.
                    questions.addAll(incoming.filterIsInstance<AssessmentQuestion>())
                }
                is AssessmentQuestion -> {
                    questions.add(incoming)
                }
            }
        }

        if (json[Keys.REPEATABLE] is Number) { repeatable = (json[Keys.REPEATABLE] as Number).toDouble() }
        // Sorting last keeps the questions in sequence order, whatever order the input gave them
        // in.
        sortQuestions()
    }

    /**
     * JSON keys of a subsection.
     */
    object Keys {
        const val SEQUENCE = "sequence"
        const val SUBSECTION = "subsection"
        const val QUESTIONS = "questions"
        const val REPEATABLE = "repeatable"
    }

    enum class RepeatableState {
        readOnly,
        cloneable,
        removable
    }

    /**
     * The copy is marked removable, gets a new id from the default, and has its sequence raised
     * slightly: a source at 3.0 gives 3.01, so the copy sorts just after it.
     */
    constructor(copy: AssessmentSubsection) : this (
        repeatable = RepeatableState.removable.ordinal.toDouble(),
        sequence = copy.sequence + 0.01,
        subsection = copy.subsection,
        questions = copy.questions.mapNotNull {
            val nextQuestion = it.makeCopy()
            nextQuestion
        }.toMutableList()
    )

}
