package com.gallaza.constellation.ui.apps.assessments.livedata

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.livedata.SecurityLiveData
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import dev.percula.ktx.listlivedata.ListLiveData
import org.joda.time.DateTime

/**
 * Binding wrapper for one Assessment; the object LiveData serves as both the bound source and the
 * default value. Every field below is lazy, so its binding is built only when first read.
 */
class AssessmentInfoLD(
    obj: MNObjectLD<Assessment>
):
    DataBindingLiveData<Assessment, Assessment>(
        obj = obj,
        _default = obj
    ) {
    /**
     * Null input is ignored, so the description can't be cleared through this binding. The write
     * also does nothing while obj holds no Assessment.
     */
    val description: DataBindingLiveData<String, Assessment> by lazy {
        DataBindingLiveData(
            field = "description",
            obj = obj,
            setter = { value, _ -> if (value != null) { obj.value?.description = value } },
            _default = Transformations.map(obj) { it?.description }
        )
    }
    /**
     * Lazy, so fields a screen never reads never create a binding or observe obj.
     */
    val status: DataBindingLiveData<String, Assessment> by lazy { createStatus(obj) }
    val templateName: DataBindingLiveData<String, Assessment> by lazy { createTemplateName(obj) }
    val templateId: DataBindingLiveData<String, Assessment> by lazy { createTemplateId(obj) }
    val name: DataBindingLiveData<String, Assessment> by lazy { createName(obj) }
    val ratioComplete: DataBindingLiveData<String, Assessment> by lazy { createRatioComplete(obj) }
    val percentComplete: DataBindingLiveData<Double, Assessment> by lazy { createPercentComplete(obj) }
    /**
     * Binds the "assigned_to" field to assignedTo. Null input is dropped, and the write is skipped
     * while obj.value is null.
     */
    val assignedTo: DataBindingLiveData<String, Assessment> by lazy {
        DataBindingLiveData(
            field = "assigned_to",
            obj = obj,
            setter = { value, _ -> if (value != null) { obj.value?.assignedTo = value } },
            _default = Transformations.map(obj) { it?.assignedTo }
        )
    }
    val templateCreated: DataBindingLiveData<DateTime, Assessment> by lazy { createTemplateCreated(obj) }
    val startDate: DataBindingLiveData<DateTime, Assessment> by lazy {createStartDate(obj)}
    val endDate: DataBindingLiveData<DateTime, Assessment> by lazy { createEndDate(obj)}
    val tags: ListDataBindingLiveData<String, Assessment> by lazy { createTags(obj) }
    val permissions: ListDataBindingLiveData<String, Assessment> by lazy {createPermissions(obj)}
    val setSecurity: SecurityLiveData<Assessment> by lazy {createSetSecurity(obj)}
    val tagDropDowns: ListLiveData<String> by lazy { createTagDropDowns(obj)}
}
