/*
 * Groups LiveData wrappers over the fields of one assessment, all sharing the same MNObjectLD
 * source. The class itself exposes the whole assessment, passing the source as both synced object
 * and value. Each field property is built lazily on first access, so fields that are never read
 * create nothing. Two fields map the source inline, and the rest come from invoking a helper
 * constructed with that same source.
 */
package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.livedata.SecurityLiveData
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import dev.percula.ktx.listlivedata.ListLiveData
import org.joda.time.DateTime

class AssessmentInfoLD(
    obj: MNObjectLD<Assessment>
):
    DataBindingLiveData<Assessment, Assessment>(
        syncedObjectLD = obj,
        getValue = obj
    ) {
    /**
     * Writes go straight into the current assessment. A null value is ignored, and nothing is
     * written while the source holds no assessment. Reads map each emitted assessment to its
     * description.
     */
    val description: DataBindingLiveData<String, Assessment> by lazy {
        DataBindingLiveData(
            key = "description",
            syncedObjectLD = obj,
            setValue = { value, _ -> if (value != null) { obj.value?.description = value } },
            getValue = Transformations.map(obj) { it?.description }
        )
    }
    /**
     * Built by constructing the helper with the shared source and then invoking it. Every property
     * below except assignedTo follows this pattern.
     */
    val status: DataBindingLiveData<String, Assessment> by lazy { StatusLiveData(obj)() }
    val templateName: DataBindingLiveData<String, Assessment> by lazy { AssessmentTemplateNameLD(obj)() }
    val templateId: DataBindingLiveData<String, Assessment> by lazy { AssessmentTemplateIdLD(obj)() }
    val name: DataBindingLiveData<String, Assessment> by lazy { AssessmentInfoName(obj)() }
    val ratioComplete: DataBindingLiveData<String, Assessment> by lazy { RatioCompleteLiveData(obj)() }
    val percentComplete: DataBindingLiveData<Double, Assessment> by lazy { AssessmentInfoPercentComplete(obj)() }
    /**
     * Works like description: it skips null writes and maps reads from the same source.
     */
    val assignedTo: DataBindingLiveData<String, Assessment> by lazy {
        DataBindingLiveData(
            key = "assigned_to",
            syncedObjectLD = obj,
            setValue = { value, _ -> if (value != null) { obj.value?.assignedTo = value } },
            getValue = Transformations.map(obj) { it?.assignedTo }
        )
    }
    val templateCreated: DataBindingLiveData<DateTime, Assessment> by lazy { AssessmentTemplateCreatedLD(obj)() }
    val startDate: DataBindingLiveData<DateTime, Assessment> by lazy {StartDateLiveData(obj)()}
    val endDate: DataBindingLiveData<DateTime, Assessment> by lazy { AssessmentInfoEndDate(obj)()}
    val tags: ListDataBindingLiveData<String, Assessment> by lazy { AssessmentTagsLD(obj)() }
    val permissions: ListDataBindingLiveData<String, Assessment> by lazy {AssessmentInfoPermissions(obj)()}
    val setSecurity: SecurityLiveData<Assessment> by lazy {SetSecurityLiveData(obj)()}
    val tagDropDowns: ListLiveData<String> by lazy { TagDropDownsLiveData(obj)()}
}
