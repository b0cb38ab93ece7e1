/*
 * Shows one section of an assessment as a list of its subsections, each rendered as a recycler
 * section with a header and one row per question. The FAB marks the section complete, and the
 * header icons clone or remove repeatable subsections. The section index is read from the
 * arguments in onCreate. The view model is taken from the activity under the key mnObjectID. Edits
 * change the section's subsection list in place and then call notifyObservers and
 * setDKP("sections"); only the FAB toggle also calls saveObject.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.perf.FirebasePerformance
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.ui.apps.assessments.livedata.AssessmentQuestionLD
import com.gallaza.constellation.ui.apps.assessments.livedata.AssessmentSectionLD
import com.gallaza.constellation.ui.apps.assessments.livedata.AssessmentSubsectionLD
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentAnswer
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentSubsection
import com.gallaza.constellation.ui.apps.assessments.viewmodels.AssessmentVM
import com.gallaza.constellation.ui.apps.assessments.viewmodels.AssessmentVMFactory
import com.gallaza.constellation.utils.mutableLiveDataOf

class AssessmentSectionFragment : MNObjectFragment<Assessment>() {

    /**
     * The view model is stored in the activity's ViewModelStore under mnObjectID, so any fragment
     * using that key receives the same instance. The factory, built with an empty Assessment, is
     * only used when no instance exists under that key yet.
     */
    override val mnObjectVM: AssessmentVM by lazy {
        val application = appCompatActivity?.application!!
        val obj = createObjectFromMap(hashMapOf())
        val id = mnObjectID
        val factory = AssessmentVMFactory(application, obj, id, loadingStatusViewModel.loadingMap)
        ViewModelProviders.of(activity!!, factory).get(mnObjectID, AssessmentVM::class.java)
    }

    /**
     * As a lazy value this is computed on first access, so a later change to isLocked does not
     * change it.
     */
    override val isPermittedToEdit: Boolean by lazy {
        super.isPermittedToEdit && obj?.isLocked != true
    }

    /**
     * Uses the name of the section at sectionIndex, or a string resource when the object, section
     * or name is missing; it is captured once because of lazy.
     */
    override val toolbarTitle: LiveData<String>? by lazy {
        mutableLiveDataOf(obj?.sections?.getOrNull(sectionIndex)?.section ?: getString(R.string.assessment_section_title))
    }

    /**
     * Recomputed on every read. It falls back to the base drawable until an object exists, then
     * shows a checked bookmark for a complete section and an empty one otherwise.
     */
    override val fabDrawable: Int
        get() = when {
            obj == null -> super.fabDrawable
            obj?.sections?.getOrNull(sectionIndex)?.complete == true -> R.drawable.ic_bookmark_check_white_24dp
            else -> R.drawable.ic_bookmark_border_white_24dp
        }

    /**
     * The returned map is always empty. Sections reach the adapter through the observer below:
     * each emission of the subsection list clears the adapter, then observes every subsection and
     * adds a section for it.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val result = LinkedHashMap<String, RecyclerSection>()

            sectionLD?.subsections?.observe(this) { subsections ->
                adapter.apply {
                    removeAllSections()
                    notifyDataSetChanged()
                    subsections?.forEachIndexed { index, subsectionLD ->
                        subsectionLD.observe(this@AssessmentSectionFragment) { subsection ->
                            val sectionId = subsection.id
                            // A subsection LiveData can emit many times, and this guard keeps
                            // exactly one adapter section per subsection id.
                            if (!hasSection(sectionId)) {
                                addSection(sectionId, makeSubsection(subsectionLD, index))
                            }
                        }
                    }
                }
            }

            return result
        }

    /**
     * Null until the view model's sections are loaded, or when sectionIndex is out of range.
     */
    val sectionLD: AssessmentSectionLD?
        get() = mnObjectVM.sections.value?.getOrNull(sectionIndex)

    private var sectionIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to the first section when the argument is absent.
        sectionIndex = arguments?.getInt(BundleKeys.SECTION_INDEX) ?: 0
    }

    override fun onLoadFinishedUIUpdate(status: LoadingStatus?) {
        // Refreshes the FAB only after loading has finished.
        if (status?.loading == false) {
            setupFAB()
        }

        super.onLoadFinishedUIUpdate(status)
    }

    override fun onObjectLoaded(obj: Assessment?) {
        super.onObjectLoaded(obj)

        setupFAB()
        // Rebuilding the options menu runs onCreateOptionsMenu again, which re-applies the
        // visibility of the lock item.
        activity?.invalidateOptionsMenu()
    }

    /**
     * Inserts the copy directly after the original in the list. The copy is always removable and
     * keeps the same title. Its sequence is the original's plus 0.1, so 3.0 becomes 3.1. Each
     * question is copied with a fresh answer and an empty dataSet. If indexOf finds no match it
     * returns -1, and the copy goes to position 0.
     */
    private fun copySubsection(subsection: AssessmentSubsection) {
        obj?.sections?.get(sectionIndex)?.subsections?.let { subsections ->
            val index = subsections.indexOf(subsection)
            val copy = subsection.run {
                AssessmentSubsection(
                    AssessmentSubsection.RepeatableState.removable.ordinal.toDouble(),
                    0.1 + this.sequence,
                    this.subsection,
                    this.questions.map {
                        it.copy(
                            answer = AssessmentAnswer(),
                            dataSet = mutableListOf()
                        )
                    }.toMutableList()
                )
            }

            // The list is changed in place, so notifyObservers is called afterwards for observers
            // to see the change.
            sectionLD?.value?.subsections?.add(index + 1, copy)
            sectionLD?.notifyObservers()

            obj?.setDKP("sections")
            view?.let { view ->
                Snackbar.make(view, getString(R.string.assessments_subsection_copied, subsection.subsection), Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    @DrawableRes
    private fun getRepeatableIcon(repeatableState: AssessmentSubsection.RepeatableState): Int? {
        // For any other state this returns null, and the header gets no icon.
        return when (repeatableState) {
            AssessmentSubsection.RepeatableState.cloneable -> R.drawable.ic_add_white_24dp
            AssessmentSubsection.RepeatableState.removable -> R.drawable.ic_remove_black_24dp
            else -> null
        }
    }

    private fun makeQuestion(questionLD: AssessmentQuestionLD, subsectionIndex: Int, questionIndex: Int): RecyclerItem {
        // Highlighted questions get a separate background color.
        val colorRes = if (questionLD.value?.highlighted() == true) R.color.colorItemHighlight else R.color.colorItem

        val item = TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
            .icon(Icon.Gone)
            .backgroundColor(colorRes)
            .divider(DividerMode.FULL)
            .primary(Transformations.map(questionLD.question) { it ?: "..." })
            .secondary(Transformations.map(questionLD.answer.text) { it ?: "" })
            .selectable(true)
            .showIfBlank(true)
            .tag(questionIndex.toString())
            .onClickListener(onQuestionTapped(subsectionIndex, questionIndex))
            .build()

        // The comment icon is shown only for a non-blank comment; a null or blank comment hides
        // it.
        questionLD.answer.comment.observe(this) { comment ->
            if (comment == null || comment.isBlank()) {
                item.rightIcon = Icon.Gone
            } else {
                item.rightIcon = Icon(R.drawable.ic_comment_black_24dp)
            }
        }

        return item
    }

    private fun makeSubsection(subsectionLD: AssessmentSubsectionLD, subsectionIndex: Int): RecyclerSection {
        // The count suffix is added only when several subsections share a title. For the titles
        // [A, B, A, A] at index 2, the first three items hold two A's out of three in total,
        // giving "A (2/3)". A title that appears only once gets no suffix.
        val numberedTitle = Transformations.map(subsectionLD) { subsection ->
            "${subsection.subsection}${sectionLD?.value?.subsections?.let { subsections ->
                val numberedIndex = (subsections.subList(0, subsectionIndex + 1)).let {
                    it.count { it.subsection == subsection.subsection }
                }

                val total = subsections.count { it.subsection == subsection.subsection }

                if (total > 1) {
                    " ($numberedIndex/$total)"
                } else {
                    ""
                }
            } ?: ""}"
        }

        val header = HeaderItem.Builder()
            .title(TextViewProperties(
                textFLD = numberedTitle,
                style = R.style.ListItem_Subheader
            ))
            .iconOnClickListener(onSubsectionHeaderClicked(subsectionLD.value ?: AssessmentSubsection()))

        // An icon is set only when the state maps to a drawable.
        subsectionLD.value?.repeatableState?.let { repeatableState ->
            getRepeatableIcon(repeatableState)?.let { header.icon(it) }
        }

        return RecyclerSection.Builder(adapter, R.layout.list_item_text).apply {
            header(header.build(), R.layout.list_section_header_cardview)
            empty(context)
            footer()
        }.build().apply {
            // Rebuilds every question row whenever the question list emits; a null list clears the
            // section.
            subsectionLD.questions.observe(this@AssessmentSectionFragment) { questions ->
                update(questions?.mapIndexed { index, assessmentQuestionLD ->
                    makeQuestion(assessmentQuestionLD, subsectionIndex, index)
                } ?: listOf<RecyclerItem>())
            }
        }
    }

    private fun onQuestionTapped(subsectionIndex: Int, questionIndex: Int) = View.OnClickListener {
        // Passes the section, subsection and question indices so the question screen can find the
        // same question in the shared view model.
        findNavController().navigate(AssessmentSectionFragmentDirections.actionAssessmentSectionFragmentToAssessmentQuestionFragment(mnObjectID, sectionIndex, subsectionIndex, questionIndex, null))
    }

    private fun onSubsectionHeaderClicked(subsection: AssessmentSubsection) = View.OnClickListener {
        // Header taps do nothing when editing is not allowed.
        if (!isPermittedToEdit) {
            return@OnClickListener
        }

        subsection.repeatableState.run {
            // Cloneable subsections are copied and removable ones are deleted; any other state is
            // ignored.
            when (this) {
                AssessmentSubsection.RepeatableState.cloneable -> copySubsection(subsection)
                AssessmentSubsection.RepeatableState.removable -> removeSubsection(subsection)
                else -> Unit
            }
        }
    }

    private fun removeSubsection(subsection: AssessmentSubsection) {
        // Removes the first subsection equal to the given one.
        sectionLD?.value?.subsections?.remove(subsection)
        sectionLD?.notifyObservers()

        obj?.setDKP("sections")
        view?.let { view ->
            Snackbar.make(view, getString(R.string.assessments_subsection_deleted, subsection.subsection), Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onFABClicked() {
        if (!isPermittedToEdit) {
            return
        }

        // A missing section counts as incomplete, so the toggle sets it to complete.
        val completed = obj?.sections?.getOrNull(sectionIndex)?.complete ?: false
        obj?.sections?.get(sectionIndex)?.complete = !completed
        obj?.setDKP("sections")

        // The FAB icon is refreshed at once to show the new state, and then the object is saved.
        setupFAB()
        saveObject()
    }

    private fun updateSubmitLocked() {
        // The lock item is visible only while the assessment is locked.
        optionsMenu?.findItem(R.id.menu_locked)?.isVisible = obj?.isLocked == true
    }

    /**
     * The map is ignored, and a new empty Assessment is always returned.
     */
    override fun createObjectFromMap(map: Map<String, Any>): Assessment = Assessment()

    override fun hasFAB(): Boolean = true

    override val legacyAttachmentMode: Boolean
        get() = true

    object BundleKeys {
        val SECTION_INDEX = "sectionIndex"
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The lock menu is inflated before the base menu, and its visibility is set after both are
        // in place.
        inflater.inflate(R.menu.locked, menu)

        super.onCreateOptionsMenu(menu, inflater)

        updateSubmitLocked()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Tapping the lock item explains the lock in a long snackbar, and the event is still
            // passed to the base class.
            R.id.menu_locked -> view?.let { Snackbar.make(it, getString(R.string.assessment_locked_message), Snackbar.LENGTH_LONG).show() }
        }

        return super.onOptionsItemSelected(item)
    }

    // Starts and immediately stops the performance trace for the view model property.
    fun mnObjectVMAnnotations() {
        FirebasePerformance.startTrace("MNObjectFragment_mnObjectVM").stop()
    }
}
