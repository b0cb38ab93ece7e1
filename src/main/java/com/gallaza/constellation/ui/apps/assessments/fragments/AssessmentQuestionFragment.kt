/*
 * Shows and edits one question of an assessment. The question is found by section, subsection and
 * question indices that onCreate reads from the fragment arguments. Those indices resolve through
 * the shared AssessmentVM's live sections into an AssessmentQuestionLD. From it,
 * orderedRecyclerSections builds a "question" section (question text, answer control and comments)
 * and a "documents" section. Answer edits write into that live data and mark the assessment
 * IN_PROGRESS, flagging "status" and "sections" through setDKP. Editing is gated by isEditable,
 * and while the fragment is attached a local "documents_updated" broadcast refreshes the document
 * adapters.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.InputType.TYPE_CLASS_NUMBER
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
import android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.perf.metrics.AddTrace
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.MNObjectFragment
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.models.Icon.Companion.Gone
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes.EDIT_TEXT_ITEM
import com.gallaza.constellation.components.recyclerview.ViewTypes.MULTI_SELECT_SPINNER_ITEM
import com.gallaza.constellation.components.recyclerview.ViewTypes.SPINNER_ITEM
import com.gallaza.constellation.components.recyclerview.ViewTypes.TEXT_ONE_ITEM
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.MultiSelectSpinnerRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.SpinnerRI
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeLiveEmbeddedDocumentsList
import com.gallaza.constellation.ui.apps.assessments.livedata.AssessmentQuestionLD
import com.gallaza.constellation.ui.apps.assessments.livedata.AssessmentSubsectionLD
import com.gallaza.constellation.ui.apps.assessments.metamodels.AssessmentMetaModel
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentQuestionControl
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentStatus
import com.gallaza.constellation.ui.apps.assessments.viewmodels.AssessmentVM
import com.gallaza.constellation.ui.apps.assessments.viewmodels.AssessmentVMFactory
import com.gallaza.constellation.utils.applyJson
import com.gallaza.constellation.utils.ifNotNull
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.toCommaSeparatedString
import dev.percula.ktx.replaceWith
import java.util.ArrayList
import java.util.LinkedHashMap

class AssessmentQuestionFragment : MNObjectFragment<Assessment>() {

    // region Args
    private var sectionIndex: Int? = null
    /**
     * Like sectionIndex, these stay null until onCreate reads the arguments, so every getter built
     * on them yields null before then.
     */
    private var subsectionIndex: Int? = null
    private var questionIndex: Int? = null
    // endregion

    val location: Location by lazy { obj?.location ?: Location() }
    /**
     * The value is recomputed on every read and the backing field is never used. With no loaded
     * object, only the role's put permission counts. With an object, isLocked must be exactly
     * false, so a null lock flag counts as not editable.
     */
    private var isEditable: Boolean = false
        get() {
            val assessmentPermissions = dataMediator.currentRoles.permissions[AssessmentMetaModel.shared.permissionGroup]
            val permissionToPut = assessmentPermissions?.isPut ?: false
            return if (obj == null) {
                permissionToPut
            } else {
                obj?.let { it.isLocked == false && permissionToPut } ?: false
            }
        }

    /**
     * Looks up the adapter section registered under "answer" and returns it only when it is a
     * RecyclerSection, otherwise null.
     */
    private var answerSection: RecyclerSection? = null
        get() {
            val section = adapter.getSection("answer")
            return if(section is RecyclerSection){
                section
            } else {
                null
            }
        }

    /**
     * Nullable indices go through string templates, so an unset index becomes the text "null" in
     * the key path rather than failing.
     */
    private val questionKeyPath: String
        get() = makeKeyPath("sections", "$sectionIndex", "subsections", "$subsectionIndex", "questions", "$questionIndex")

    /**
     * The getOrNull chain returns null when any index is unset, when the sections have not loaded,
     * or when an index is out of range. It never throws for a bad index.
     */
    private val questionLD: AssessmentQuestionLD?
        get() {
            return ifNotNull(sectionIndex, subsectionIndex, questionIndex) { sectionIndex, subsectionIndex, questionIndex ->
                mnObjectVM.sections.value?.getOrNull(sectionIndex)
                    ?.subsections?.value?.getOrNull(subsectionIndex)
                    ?.questions?.value?.getOrNull(questionIndex)
            }
        }
    /**
     * An empty or missing answer splits into a list holding one empty string, not an empty list.
     * makeChoiceAnswerContent uses its own local list of the same name instead.
     */
    private val selectedChoices: List<String>
        get() = (questionLD?.answer?.text?.value ?: "").split(", ").toMutableList()
    /**
     * Resolves the subsection the same way as questionLD, stopping one level higher.
     */
    private val subSectionLD: AssessmentSubsectionLD?
        get() {
            return ifNotNull(sectionIndex, subsectionIndex) { sectionIndex, subsectionIndex ->
                mnObjectVM.sections.value?.getOrNull(sectionIndex)
                    ?.subsections?.value?.getOrNull(subsectionIndex)
            }
        }

    /**
     * Lazy, so it captures isEditable at first access. A later change in lock state or permissions
     * does not change this flag.
     */
    override val isEditFragment: Boolean by lazy { isEditable }
    /**
     * The ViewModel is scoped to the activity and keyed by mnObjectID, so fragments showing the
     * same assessment share one instance and its loaded sections. It falls back to a
     * fragment-scoped instance only when no application is available. activity!! throws if the
     * fragment is detached.
     */
    @AddTrace(name = "MNObjectFragment_mnObjectVM")
    override val mnObjectVM: AssessmentVM by lazy {
        appCompatActivity?.application?.let {
            val assessment = createObjectFromMap(hashMapOf())
            AssessmentVMFactory(it, assessment, mnObjectID, loadingStatusViewModel.loadingMap).let { factory ->
                ViewModelProviders.of(activity!!, factory)[this.mnObjectID, AssessmentVM::class.java]
            }
        } ?: ViewModelProviders.of(this)[AssessmentVM::class.java]
    }

    /**
     * Each "documents_updated" broadcast received between onAttach and onDetach rebuilds the
     * document adapters.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            mnObjectVM.updateDocumentsAdapters()
        }
    }
    override val legacyAttachmentMode: Boolean
        get() = false

    /**
     * Lazy, so questionLD is read once, at first access. If the indices or sections are not ready
     * then, no question text is bound, and a null title is shown as "!".
     */
    override val toolbarTitle: LiveData<String> by lazy {
        DataBindingLiveData<String, Assessment>(getValue = questionLD?.question).map { it ?: "!" }
    }
    override fun hasFAB(): Boolean {
        return false
    }
    override fun createObjectFromMap(map: Map<String, Any>): Assessment {
        return Assessment().applyJson(map)
    }

    /**
     * Rebuilt on every read. The map is empty when questionLD cannot be resolved. "documents" is
     * added only when the factory returns a section. questionLD.value!! throws if the question has
     * no value yet.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val sections = LinkedHashMap<String, RecyclerSection>()

            // Question
            questionLD?.let { questionLD ->
                sections["question"] = makeQuestion(questionLD)

                // Images
                makeLiveEmbeddedDocumentsList(this@AssessmentQuestionFragment, mnObjectVM.obj, questionLD.getDocuments(mnObjectID, questionLD.value!!.question, mnObjectVM.loading, mnObjectVM.dataMediator, mnObjectVM.viewModelScope, activity!!.application), adapter, addAttachmentVM, MongoCollection.assessments, questionLD.question.value, ::onDeleteDocuments)?.let {
                    // The attachment header can be used only when editable; when disabled it shows
                    // the locked message.
                    it.headerItem?.enabled?.set(isEditable)

                    it.headerItem?.setDisabledMessage(R.string.assessment_locked_message)
                    sections["documents"] = it
                }


            }

            return sections
        }

    /**
     * The registration made here is paired with the unregister call in onDetach, using the same
     * receiver instance.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val iFilter = IntentFilter()
        iFilter.addAction("documents_updated")
        activity?.let { _activity ->
            _activity.application?.let {
                LocalBroadcastManager.getInstance(it).registerReceiver(broadcastReceiver, iFilter)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the indices stay null and the screen has no question section.
        arguments?.let {
            val args = AssessmentQuestionFragmentArgs.fromBundle(it)
            sectionIndex = args.sectionIndex
            subsectionIndex = args.subsectionIndex
            questionIndex = args.questionIndex
        }
    }

    /**
     * The locked menu is inflated before the superclass adds its items. updateSubmitLocked then
     * sets the lock icon's visibility from the current object.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.locked, menu)

        super.onCreateOptionsMenu(menu, inflater)

        updateSubmitLocked()
    }

    /**
     * Removes the photos at the given indices, each applied in turn to the list as it stands after
     * earlier removals. It then marks the assessment IN_PROGRESS, reloads the question's documents
     * and saves.
     */
    fun onDeleteDocuments(indices: List<Int>) {
        indices.mapNotNull { index ->
            questionLD?.photos?.value?.removeAt(index)
        }
        obj?.apply {
            status = AssessmentStatus.IN_PROGRESS.toString()
            setDKP("status")
            setDKP("sections")
        }
        questionLD?.documents?.load()
        saveObject()
    }

    /**
     * Unregisters the receiver before calling super, so no broadcast reaches a detached fragment.
     */
    override fun onDetach() {
        activity?.application?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver)
        }
        super.onDetach()
    }

    /**
     * Invalidating the menu makes onCreateOptionsMenu run again, so the lock icon reflects the
     * object that has just loaded.
     */
    override fun onLoadFinished(successCode: SuccessCode) {
        super.onLoadFinished(successCode)
        setupFAB()
        activity?.invalidateOptionsMenu()
    }

    /**
     * The lock icon only explains why editing is blocked; selecting it shows a snackbar and
     * consumes the event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_locked -> {
                view?.let {
                    Snackbar.make(it, getString(R.string.assessment_locked_message), Snackbar.LENGTH_LONG).show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Any pending server key other than a lone "_id" marks the assessment IN_PROGRESS. For
     * example, {"_id"} leaves the status alone, while {"sections"} or {"_id","status"} sets it.
     */
    override fun shouldCancelEdit(): Boolean {
        if (obj != null && obj!!.serverDKP != null && !obj!!.serverDKP!!.isEmpty() && (obj!!.serverDKP!!.size != 1 || !obj!!.serverDKP!!.contains("_id"))) {
            obj!!.status = AssessmentStatus.IN_PROGRESS.toString()
            obj!!.setDKP("status")
        }

        // Edits are cancelled when there is no object, when serverDKP is non-null but empty, or
        // when editing is not allowed. A null serverDKP on an editable object returns false.
        return if (obj == null || (obj!!.serverDKP != null && obj!!.serverDKP!!.isEmpty()) || !isEditable) {
            true
        } else {
            false
        }
    }

    // region Make Adapter Items
    private fun makeQuestion(questionLD: AssessmentQuestionLD): RecyclerSection {
        // Reuses the existing "question" section so the adapter keeps the same section object
        // across rebuilds; otherwise it builds a new one with a footer.
        val section: RecyclerSection? = adapter.getSection("question") as? RecyclerSection ?:
                RecyclerSection.Builder(adapter, R.layout.list_item_text).footer().build()
        val items = mutableListOf<RecyclerItem>()

        items.add(
            TextRI.Builder(TEXT_ONE_ITEM)
                .icon(Gone)
                .selectable(false)
                .primary(questionLD.question)
                .secondary(
                    TextViewProperties(
                        textFLD = questionLD.moreInfo,
                        style = R.style.ListItem_Secondary,
                        maxLines = Int.MAX_VALUE
                    )
                )
                .build()
        )

        // When the control is missing, or AssessmentQuestionControl.from returns null for it, the
        // answer row is left out and only the question and comments rows are shown.
        makeAnswerContent(questionLD)?.let {
            items.add(it)
        }

        items.add(makeCommentsContent(questionLD))

        // update replaces the section's whole item list, so a rebuild never duplicates rows.
        section!!.update(items)
        return section
    }

    /**
     * The _COMMENT choice variants are built the same as their plain counterparts here, because
     * the comments row is always added separately by makeQuestion.
     */
    private fun makeAnswerContent(questionLD: AssessmentQuestionLD): RecyclerItem? {
        return questionLD.value?.control?.let {
            AssessmentQuestionControl.from(it)
        }?.let {
            when (it) {
                AssessmentQuestionControl.CHOICES, AssessmentQuestionControl.CHOICES_COMMENT -> {
                    makeChoiceAnswerContent(questionLD, false)
                }
                AssessmentQuestionControl.CHOICES_MULTI, AssessmentQuestionControl.CHOICES_MULTI_COMMENT -> {
                    makeChoiceAnswerContent(questionLD, true)
                }
                AssessmentQuestionControl.LONG_TEXT -> {
                    makeTextAnswerContent(questionLD, TYPE_CLASS_TEXT or TYPE_TEXT_FLAG_CAP_SENTENCES or TYPE_TEXT_FLAG_MULTI_LINE)
                }
                AssessmentQuestionControl.INT -> {
                    makeTextAnswerContent(questionLD, TYPE_CLASS_NUMBER)
                }
                AssessmentQuestionControl.SHORT_TEXT -> {
                    makeTextAnswerContent(questionLD, TYPE_CLASS_TEXT or TYPE_TEXT_FLAG_CAP_SENTENCES)
                }
            }
        }
    }

    private fun makeChoiceAnswerContent(questionLD: AssessmentQuestionLD, isMultiSelect: Boolean): RecyclerItem {
        // choices and choiceNames come from the same sorted list, so an index into one names the
        // same choice in the other; the callbacks below depend on this.
        val choices = questionLD.choices.value?.sortedBy { it.sequence } ?: listOf()
        val choiceNames = ArrayList<String>(choices.map { it.choice })
        val selectedChoices = java.util.ArrayList<String>()
        // Matches whole comma-separated entries, longest choices first, so a choice whose text
        // appears inside another selected choice (for example "Yes" inside "Yes, partly") is not
        // also marked selected.
        var remaining = ", ${questionLD.answer.text.value ?: ""}, "
        // Worked case: with choices "Yes", "Yes, partly" and "No" and the answer "Yes, partly",
        // remaining is ", Yes, partly, ". The longer choice matches first and leaves ", ", so
        // "Yes" no longer matches.
        val matchedChoices = choiceNames.sortedByDescending { it.length }.filter { choice ->
            remaining.contains(", $choice, ").also { if (it) remaining = remaining.replaceFirst(", $choice, ", ", ") }
        }
        // Rebuilds the selection in sequence order, because matchedChoices is ordered by length.
        choiceNames.forEach { choice ->
            if (matchedChoices.contains(choice)) {
                selectedChoices.add(choice)
            }
        }
        // Every entry comes from choiceNames, so indexOf never returns -1 here.
        val selectedItemIndexes : List<Int> = selectedChoices.map {
            choiceNames.indexOf(it)
        }

        return if(isMultiSelect) {
            MultiSelectSpinnerRI.Builder(MULTI_SELECT_SPINNER_ITEM)
                .autoComplete(choiceNames.toTypedArray())
                .selectedItems(*selectedItemIndexes.toIntArray())
                .updateCallback(object: UpdateCallback<IntArray> {
                    // Calls are ignored when not editable. The answer text, the map of chosen
                    // names and the sequence list are all rewritten from the new index set, not
                    // merged with the old answer.
                    override fun set(newSelectedItemIndexes: IntArray) {
                        if (!isEditable) return
                        val selectedChoiceNames = choiceNames.filterIndexed { index, _ -> newSelectedItemIndexes.contains(index) }
                        questionLD.answer.text.value = selectedChoiceNames.toCommaSeparatedString()
                        val experienceDict = LinkedHashMap<String, Boolean>()
                        val selectedSequences = mutableListOf<Int>()
                        questionLD.answer.sequence.initialize(emptyList())

                        // The answer's map of chosen choices is replaced by the new selection; with
                        // nothing selected it is emptied and the text is forced to "" so the stored
                        // answer shows an explicit empty selection.
                        if(selectedChoiceNames.isEmpty()) {
                            questionLD.answer.value?.value?.replaceWith(experienceDict)
                            questionLD.answer.text.value = ""
                            selectedSequences.clear()
                        } else {
                            selectedChoiceNames.forEach {
                                experienceDict[it] = true
                            }
                            questionLD.answer.value?.value?.replaceWith(experienceDict)
                            // Indexing choices with spinner indices is valid because choices
                            // shares choiceNames' order.
                            val mSelectedChoices = choices.filterIndexed { index, _ -> newSelectedItemIndexes.contains(index) }
                            mSelectedChoices.forEach {
                                selectedSequences.add(it.sequence.toInt())
                            }
                        }
                        questionLD.answer.sequence.value = selectedSequences

                        // Marks the assessment in progress and flags both status and sections as
                        // changed, so the save includes the new answer.
                        obj?.status = AssessmentStatus.IN_PROGRESS.toString()
                        obj?.setDKP("status")
                        obj?.setDKP("sections")
                    }
                })
                .icon(Gone)
                .showIfBlank(true)
                .build()
        } else {
            // With no matching answer the spinner starts on index 0; the stored answer changes
            // only when the callback fires.
            SpinnerRI.Builder(SPINNER_ITEM)
                .selectedItem(selectedItemIndexes.firstOrNull() ?: 0)
                .autoComplete(choiceNames.toTypedArray())
                .updateCallback(object: UpdateCallback<Int> {
                    override fun set(newSelectedItemIndex: Int) {
                        if (!isEditable) return
                        // A negative index means nothing is chosen. The sequence list is emptied,
                        // and getOrNull then sets the answer text to null.
                        questionLD.answer.sequence.value = if(newSelectedItemIndex < 0) {
                            listOf()
                        } else {
                            listOf(choices[newSelectedItemIndex].sequence.toInt())
                        }
                        questionLD.answer.text.value = choiceNames.getOrNull(newSelectedItemIndex)

                        obj?.status = AssessmentStatus.IN_PROGRESS.toString()
                        obj?.setDKP("status")
                        obj?.setDKP("sections")
                    }
                })
                .icon(Gone)
                .showIfBlank(true)
                .build()
        }
    }

    /**
     * The field edits answer.text directly and is disabled when the assessment cannot be edited.
     */
    private fun makeTextAnswerContent(questionLD: AssessmentQuestionLD, inputType: Int): RecyclerItem {
        return  EditTextRI.Builder(EDIT_TEXT_ITEM)
            .icon(Gone)
            .primary(R.string.assessment_question_answer)
            .secondary(questionLD.answer.text)
            .inputType(inputType)
            .enabled(isEditable)
            .build()
    }

    /**
     * Editable assessments get a multi-line input bound to the answer comment; otherwise the
     * comment is shown as plain, non-selectable text.
     */
    private fun makeCommentsContent(questionLD: AssessmentQuestionLD): RecyclerItem {
        return if(isEditable) {
            EditTextRI.Builder(EDIT_TEXT_ITEM)
                .icon(Gone)
                .primary(R.string.assessment_question_comments)
                .secondary(questionLD.answer.comment)
                .inputType(TYPE_CLASS_TEXT or TYPE_TEXT_FLAG_CAP_SENTENCES or TYPE_TEXT_FLAG_MULTI_LINE)
                .icon(Gone)
                .editable(isEditable)
                .build()
        } else {
            TextRI.Builder(TEXT_ONE_ITEM)
                .icon(Gone)
                .selectable(false)
                .primary(R.string.assessment_question_comments)
                .secondary(questionLD.answer.comment)
                .build()
        }
    }
    // endregion

    // region Update
    private fun updateSubmitLocked() {
        // The lock icon appears only when an object is loaded and its isLocked flag is true; a
        // null flag hides it.
        optionsMenu?.findItem(R.id.menu_locked)?.isVisible =
                (obj != null && obj?.isLocked == true)
    }
    // endregion

    // region Bundle Keys
    private object BundleKeys{
        /**
         * String keys for the three index arguments.
         */
        const val SECTION_INDEX = "sectionIndex"
        const val SUBSECTION_INDEX = "subsectionIndex"
        const val QUESTION_INDEX = "questionIndex"
    }
    // endregion
}
