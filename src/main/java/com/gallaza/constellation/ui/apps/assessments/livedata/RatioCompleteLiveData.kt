/*
 * Builds a two-way binding for an assessment's ratio-complete text under the key "ratio_complete":
 * reads map the observed assessment to its ratio, and edits are written onto its current value.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

class RatioCompleteLiveData(private val obj: MNObjectLD<Assessment>) : () -> DataBindingLiveData<String, Assessment> {

    override fun invoke(): DataBindingLiveData<String, Assessment> {
        val data = Transformations.map(obj) { assessment: Assessment? -> assessment?.ratioComplete }
        // Null incoming values are skipped, so the stored ratio is kept; the write is also dropped
        // when obj holds no assessment.
        val o: (String?, DataBindingLiveData<String, Assessment>) -> Unit = { ratioCompleteString, _ -> ratioCompleteString?.let { (obj.value as Assessment?)?.ratioComplete = it } }
        return DataBindingLiveData("ratio_complete", obj, o, data)
    }
}
