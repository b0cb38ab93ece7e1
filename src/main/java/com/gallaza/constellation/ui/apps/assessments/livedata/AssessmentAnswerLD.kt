/*
 * Gives an answer LiveData one lazily built child binding each for text, comment and sequence.
 * Each child reads its field by mapping this parent's value. On write, a child copies a non-null
 * value into the parent's answer, hands the whole answer to the parent's setValue callback, then
 * notifies observers.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentAnswer
import com.gallaza.constellation.utils.makeKeyPath

class AssessmentAnswerLD(key: String? = null,
               syncedObjectLD: LiveData<Assessment>? = null,
               setValue: ((AssessmentAnswer?, DataBindingLiveData<AssessmentAnswer, Assessment>) -> Unit)? = null,
               ld: LiveData<AssessmentAnswer>? = null) : DataBindingLiveData<AssessmentAnswer, Assessment>(key, syncedObjectLD, setValue, ld) {

    /**
     * Built on first access. It shares the parent's key path and syncedObjectLD, so all three
     * children bind against the same source.
     */
    val text by lazy {
        DataBindingLiveData(
            makeKeyPath(key),
            syncedObjectLD,
            { t, _ ->
                t?.let {
                    // A null write leaves the field as it was but still runs the callback and
                    // notify. With no current answer, nothing is stored.
                    value?.text = it
                }
                // This passes the whole answer and the parent, not the child, so one handler
                // serves all three fields.
                setValue?.invoke(value, this@AssessmentAnswerLD)
                notifyObservers()
            },
            Transformations.map(this, { it?.text })
        )
    }

    val comment by lazy {
        DataBindingLiveData(
            makeKeyPath(key),
            syncedObjectLD,
            { t, _ ->
                t?.let {
                    value?.comment = it
                }
                setValue?.invoke(value, this@AssessmentAnswerLD)
                notifyObservers()
            },
            Transformations.map(this, { it?.comment })
        )
    }

    /**
     * Follows the same write path as text and comment.
     */
    val sequence by lazy {
        DataBindingLiveData(
            makeKeyPath(key),
            syncedObjectLD,
            { t, _ ->
                t?.let {
                    value?.sequence = it
                }
                setValue?.invoke(value, this@AssessmentAnswerLD)
                notifyObservers()
            },
            Transformations.map(this, { it?.sequence })
        )
    }
}
