package com.gallaza.constellation.ui.apps.assessments.fragments

import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.ui.apps.assessments.models.CompactAssessment
import com.gallaza.constellation.utils.mutableLiveDataOf

/**
 * The assessments to pick from; the picked ones are shared with the screen that opened the list
 * (see ListFragment.createBundle).
 */
class AssessmentsSelectionListFragment : ListFragment<CompactAssessment>() {

    override val selectable = true

    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.app_assessments_name)) }

    override fun hasFAB() = false

    override fun getTemplate(): CompactAssessment = CompactAssessment()

    /**
     * Tapping an assessment only checks it.
     */
    override fun itemSelected(item: CompactAssessment) {}
}
