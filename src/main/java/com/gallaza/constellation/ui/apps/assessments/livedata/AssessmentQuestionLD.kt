package com.gallaza.constellation.ui.apps.assessments.livedata

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.livedata.EmbeddedObjectDBLD
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentChoice
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentQuestion
import com.gallaza.constellation.ui.other.documents.livedata.EmbeddedDocumentsLD
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.makeKeyPath
import dev.percula.ktx.replaceWith
import kotlinx.coroutines.CoroutineScope

/**
 * Subclass of [EmbeddedObjectDBLD] for the question objects in the questions list in assessments
 */

class AssessmentQuestionLD(key:String? = null,
                           syncedObjectLD: LiveData<Assessment>?,
                           getValue: LiveData<AssessmentQuestion>? = null,
                           list: LiveData<MutableList<AssessmentQuestion>>? = null,
                           removeThis: ((EmbeddedObjectDBLD<AssessmentQuestion, Assessment>) -> Unit)? = null,
                           mutable: Boolean = true
                           ):
    EmbeddedObjectDBLD<AssessmentQuestion, Assessment>(key, syncedObjectLD, getValue, list, removeThis, mutable) {

    //Below are the live data for the fields of the question that will be edited in the view. Their
    // setters write into the question and notify observers, except the one for the answer

    /**
     * Livedata to hold and edit the question within an assessment
     */
    val question: DataBindingLiveData<String, Assessment> by lazy {
        // Built lazily, so this binding and its map over this live data exist only once question
        // is first read; the same holds for moreInfo.
        DataBindingLiveData(
            key = makeKeyPath(key),
            syncedObjectLD = syncedObjectLD,
            setValue = { value, ld ->
                value?.let { this.value?.question = it }
                notifyObservers()
            },
            getValue = Transformations.map(this){ it?.question }
        )
    }

    /**
     * Livedata to hold and edit the more info section of a question
     */
    val moreInfo: DataBindingLiveData<String, Assessment> by lazy {
        // A null value skips the write but still notifies observers, so setting null re-emits the
        // current question unchanged.
        DataBindingLiveData(
            key = makeKeyPath(key),
            syncedObjectLD = syncedObjectLD,
            setValue = {value, ld ->
                value?.let { this.value?.moreInfo = it }
                notifyObservers()
            },
            getValue = Transformations.map(this){ it?.moreInfo }
        )
    }

    /**
     * Livedata to hold and edit the choices for a question
     */
    val choices: ListDataBindingLiveData<AssessmentChoice, Assessment> =
        ListDataBindingLiveData(
            key = makeKeyPath(key),
            syncedObjectLD = syncedObjectLD,
            setValue = { value, ld ->
                value?.let { list -> this.value?.choices?.replaceWith(list) }
                notifyObservers()
            },
            getValue = Transformations.map(this){ it?.choices }
        )

    /**
     * Livedata to hold the answer for the question
     */
    val answer: AssessmentAnswerLD =
        AssessmentAnswerLD(
            key = makeKeyPath(key),
            syncedObjectLD = syncedObjectLD,
            setValue = { value, ld ->
                value?.let { this.value?.answer?.applyFrom(it) }
            },
            ld = Transformations.map(this){ it?.answer }
        )

    /**
     * Livedata to hold and edit the selected choice for the question
     */
    val choice: DataBindingLiveData<AssessmentChoice, Assessment> =
        DataBindingLiveData(
            key = makeKeyPath(key),
            syncedObjectLD = syncedObjectLD,
            setValue = {value, ld ->
                value?.let { this.value?.answer?.text = it.choice }
                notifyObservers()
            },
            getValue = Transformations.map(answer){ choice -> choices.value?.find { it.choice == choice.text } }
        )

    /**
     * Livedata to hold and edit the photos for the question
     */
    val photos: ListDataBindingLiveData<String, Assessment> =
        ListDataBindingLiveData(
            key = makeKeyPath(key),
            syncedObjectLD = syncedObjectLD,
            setValue = { value, ld ->
                value?.let { list -> this.value?.documents?.replaceWith(list) }
                notifyObservers()
            },
            getValue = Transformations.map(this){ it?.documents }
        )

    /**
     * Storage for the documents of the question
     */
    var documents: EmbeddedDocumentsLD? = null

    /**
     * Function creates a new EmbeddedDocumentsLD instance if documents is null, based on
     * the given id, and returns the stored instance.
     *
     * @param id: key of the documents live data
     * @param meta: name of 'documents' field in assessment question
     */
    fun getDocuments(id: String, meta: String, loading: LoadingLiveData?, dataMediator: DataMediator, scope: CoroutineScope, app: Application): EmbeddedDocumentsLD {
        // Caches the first instance, so later calls ignore their id, meta, loading, dataMediator,
        // scope and app arguments and return the one built on the first call.
        if(documents == null){
            // The question live data itself is the parent, so the documents follow whatever
            // question value this holds rather than the whole assessment.
            documents = EmbeddedDocumentsLD(
                //Key is the given id
                id = id,
                //Parent is this question live data
                questionLD = this,
                //Collection is the documents field in the question object
                meta = meta,
                //Loading live data, or make new loading if one is not provided
                loading = loading?: LoadingLiveData(),
                //Data object
                dataMediator = dataMediator,
                scope = scope,
                //Application context
                app = app
            )
        }
        // Non-null here because the block above assigns documents whenever it was null; a later
        // reassignment of documents to null makes the next call build a fresh instance.
        return documents!!
    }
}
