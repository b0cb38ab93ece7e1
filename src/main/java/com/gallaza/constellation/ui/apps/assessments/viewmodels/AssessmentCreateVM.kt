/*
 * Holds the create-assessments form as observable fields that the ViewModel keeps across
 * configuration changes. No field has an initial value, so each MutableLiveData reads null until
 * something sets it, and code that reads the form must handle that.
 */
package com.gallaza.constellation.ui.apps.assessments.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentTemplate
import com.gallaza.constellation.ui.apps.assets.models.CompactAsset
import dev.percula.ktx.listlivedata.ListLiveData
import org.joda.time.DateTime

/**
 * The form of the create-assessments screen: the [template] and the [assets] chosen (one
 * assessment is made for each asset) and the fields every new assessment takes.
 */
class AssessmentCreateVM : ViewModel() {
    /**
     * Null both before a template is chosen and after one is cleared, as the nullable type allows.
     */
    val template: MutableLiveData<AssessmentTemplate?> = MutableLiveData()
    val assets: ListLiveData<CompactAsset> = ListLiveData()
    val name: MutableLiveData<String> = MutableLiveData()
    val assignedTo: MutableLiveData<String> = MutableLiveData()
    val startDate: MutableLiveData<DateTime> = MutableLiveData()
    val endDate: MutableLiveData<DateTime> = MutableLiveData()
    val tags: ListLiveData<String> = ListLiveData()
    /** The users, groups and tenant given access; with none, each assessment keeps its asset's. */
    val permission: ListLiveData<String> = ListLiveData()
}
