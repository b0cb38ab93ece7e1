/*
 * Exposes one assessment subsection, stored inside a synced Assessment, as observable LiveData
 * with two-way bindings for its fields and a nested list of question LiveData. Each field binding
 * is built lazily on first access. It writes into the current subsection and notifies observers,
 * and reads through a map over this LiveData. Each question gets a key path built from the
 * questions key plus its index.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.databinding.ObservableList
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.EmbeddedObjectDBLD
import com.gallaza.constellation.components.livedata.EmbeddedObjectsDBLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentQuestion
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentSubsection
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.mutableLiveDataOf

class AssessmentSubsectionLD(key: String? = null,
                             syncedObjectLD: LiveData<Assessment>?,
                             getValue: LiveData<AssessmentSubsection>? = null,
                             list: LiveData<MutableList<AssessmentSubsection>>? = null,
                             removeThis: ((removedLD: EmbeddedObjectDBLD<AssessmentSubsection, Assessment>) -> Unit)? = null,
                             mutable: Boolean = true) :
        EmbeddedObjectDBLD<AssessmentSubsection, Assessment>(key, syncedObjectLD, getValue, list, removeThis, mutable) {

    /**
     * A null incoming value leaves the field unchanged, but observers are still notified. The read
     * side yields null when the subsection itself is null.
     */
    val section: DataBindingLiveData<String, Assessment> by lazy {
        DataBindingLiveData(makeKeyPath(key, "subsection"), syncedObjectLD, { v, _ ->
            v?.also { value?.subsection = it }
            notifyObservers()
        }, Transformations.map(this) { it?.subsection })
    }

    val sequence: DataBindingLiveData<Double, Assessment> by lazy {
        DataBindingLiveData(makeKeyPath(key, "sequence"), syncedObjectLD, { v, _ ->
            v?.also { value?.sequence = it }
            notifyObservers()
        }, Transformations.map(this) { it?.sequence })
    }

    /**
     * Typed as Double like sequence, so this binding carries a number rather than a boolean.
     */
    val repeatable: DataBindingLiveData<Double, Assessment> by lazy {
        DataBindingLiveData(makeKeyPath(key, "repeatable"), syncedObjectLD, { v, _ ->
            v?.also { value?.repeatable = it }
            notifyObservers()
        }, Transformations.map(this) { it?.repeatable })
    }

    /**
     * Built when the object is constructed, unlike the lazy field bindings; each element is
     * wrapped with its list index.
     */
    val questions: EmbeddedObjectsDBLD<AssessmentQuestion, AssessmentQuestionLD, Assessment> =
        EmbeddedObjectsDBLD(makeKeyPath(key, "questions"),
            syncedObjectLD, Transformations.map(this) { it.questions }) { question, i -> makeAssessmentQuestionLD(question, i) }

    private fun makeAssessmentQuestionLD(question: AssessmentQuestion, i: Int): AssessmentQuestionLD {
        // For the question at index 2 the key is the questions key path joined with "2"; the
        // question also receives the subsection's whole questions list.
        val ld = AssessmentQuestionLD(makeKeyPath(questions.key, i.toString()),
            syncedObjectLD, mutableLiveDataOf(question),
            Transformations.map(this) { it.questions })

        // Removing a question drops its LiveData from the embedded questions list
        ld.removeThis = {
            (questions.value as ObservableList<AssessmentQuestionLD>?)?.remove(ld)
        }
        return ld
    }
}
