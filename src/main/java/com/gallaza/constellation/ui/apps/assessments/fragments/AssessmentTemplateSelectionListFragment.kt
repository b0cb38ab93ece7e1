/*
 * Sets the base ListFragment up as a single-choice picker of AssessmentTemplate rows, with no FAB
 * and a fixed toolbar title.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentTemplate
import com.gallaza.constellation.utils.mutableLiveDataOf

/**
 * The assessment templates to pick one from; the pick is shared with the screen that opened the
 * list (see ListFragment.createBundle).
 */
class AssessmentTemplateSelectionListFragment : ListFragment<AssessmentTemplate>() {

    override val selectable = true

    /**
     * With selectable on, this turns off multiple checks.
     */
    override val multiSelectable = false

    /**
     * lazy, so getString runs on first read, when the fragment has a context.
     */
    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.assessment_create_template)) }

    override fun hasFAB() = false

    override fun getTemplate(): AssessmentTemplate = AssessmentTemplate()

    /**
     * Tapping a template only checks it.
     */
    override fun itemSelected(item: AssessmentTemplate) {}
}
