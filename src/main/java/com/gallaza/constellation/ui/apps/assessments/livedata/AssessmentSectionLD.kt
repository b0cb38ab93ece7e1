/*
 * Wraps one section of a synced Assessment as LiveData and exposes its fields as two-way bindings.
 * Each binding reads through a map of this LiveData and writes by changing the current section,
 * then notifying observers. Subsections form a child collection under a "subsections" key path.
 * Each child wrapper gets an index-based path and a callback that removes it from that collection.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.EmbeddedObjectDBLD
import com.gallaza.constellation.components.livedata.EmbeddedObjectsDBLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentSection
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentSubsection
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.mutableLiveDataOf

class AssessmentSectionLD(key: String? = null,
                          syncedObjectLD: LiveData<Assessment>?,
                          getValue: LiveData<AssessmentSection>? = null,
                          list: LiveData<MutableList<AssessmentSection>>? = null,
                          removeThis: ((removedLD: EmbeddedObjectDBLD<AssessmentSection, Assessment>) -> Unit)? = null,
                          mutable: Boolean = true
) : EmbeddedObjectDBLD<AssessmentSection, Assessment>(key, syncedObjectLD, getValue, list, removeThis, mutable) {
    /**
     * Built lazily on first access. Because of the semicolon, notifyObservers runs even when
     * newValue is null, but the field is only assigned for non-null values. A null current section
     * also skips the assignment.
     */
    val section: DataBindingLiveData<String, Assessment> by lazy {
        DataBindingLiveData<String, Assessment>(
                makeKeyPath(key),
                syncedObjectLD,
                { newValue, _ -> if (newValue != null) value?.section = newValue; notifyObservers() },
                Transformations.map(this) { it?.section }
        )
    }
    /**
     * Same pattern as section: the update is guarded by the null check, and notification always
     * happens.
     */
    val complete: DataBindingLiveData<Boolean, Assessment> by lazy {
        DataBindingLiveData<Boolean, Assessment>(
                makeKeyPath(key),
                syncedObjectLD,
                { newValue, _ -> if (newValue != null) value?.complete = newValue ; notifyObservers() },
                Transformations.map(this) { it?.complete }
        )
    }
    val sequence: DataBindingLiveData<Double, Assessment> by lazy {
        DataBindingLiveData<Double, Assessment>(
                makeKeyPath(key),
                syncedObjectLD,
                { newValue, _ -> if (newValue != null) value?.sequence = newValue; notifyObservers() },
                Transformations.map(this) { it?.sequence }
        )
    }
    val subsections: EmbeddedObjectsDBLD<AssessmentSubsection, AssessmentSubsectionLD, Assessment>
    init {
        // Set in init rather than lazily because the child factory reads subsections.key. That
        // factory runs only when the collection builds its children.
        subsections = EmbeddedObjectsDBLD(
                makeKeyPath(key, "subsections"),
                syncedObjectLD,
                Transformations.map(this) { it.subsections },
                { subsection, i -> makeAssessmentSubsectionLD(subsection, i) }
        )
    }

    private fun makeAssessmentSubsectionLD(subsection: AssessmentSubsection,
                                           i: Int): AssessmentSubsectionLD {
        // The child path appends the index as text to the collection's key, so index 3 adds the
        // segment "3".
        val subsectionLD = AssessmentSubsectionLD(
                makeKeyPath(subsections.key, i.toString()),
                syncedObjectLD,
                mutableLiveDataOf(subsection),
                Transformations.map(this) { it.subsections}
        )
        // Assigned after construction because the lambda must capture subsectionLD itself. It does
        // nothing when the collection has no value.
        subsectionLD.removeThis = {
            subsections.value?.remove(subsectionLD)
        }
        return subsectionLD
    }
}
