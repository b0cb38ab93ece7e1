/*
 * Switches to Dispatchers.Main only to show the loading state at the start and to report and
 * navigate at the end. The database reads, local saves and WorkManager enqueues run on the
 * caller's dispatcher. The form is read through fragment.vm and each asset through
 * fragment.dataMediator.database. Every locally saved assessment gets its own SaveObjectWorker
 * request, enqueued on its own.
 */
package com.gallaza.constellation.ui.apps.assessments.fragments

import androidx.navigation.fragment.findNavController
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.services.data.workers.SaveObjectWorker
import com.gallaza.constellation.ui.apps.assessments.metamodels.AssessmentMetaModel
import com.gallaza.constellation.ui.apps.assessments.models.Assessment
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentStatus
import com.gallaza.constellation.ui.apps.assessments.models.AssessmentTemplate
import com.gallaza.constellation.ui.apps.assessments.models.AssetCopy
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.toJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * Makes one assessment from [template] for each asset chosen on [fragment]'s form, with the
 * form's name, assignee, dates, tags and permissions (without permissions, each keeps its asset's),
 * saves them on the device and queues their upload; then leaves the form. A failed local save
 * keeps the form open with the unsuccessful-save message.
 */
suspend fun createAssessmentsTask(fragment: AssessmentCreateFragment, template: AssessmentTemplate) {
    val vm = fragment.vm
    val database = fragment.dataMediator.database
    val loadingKey = AssessmentMetaModel.LOADING_KEY
    withContext(Dispatchers.Main) {
        // The same loading key is passed to onObjectSaved at the end.
        fragment.loadingStatusViewModel.loadingMap.updateLoadingStatus(loadingKey, LoadingStatus(true))
    }

    // Copied once, so every assessment gets the same permission list even if the form's value
    // changes during the loop.
    val permission = vm.permission.value.toList()
    // Stays true only if every local save succeeds; one failure makes the result an error, while
    // the other assessments are still saved and queued.
    var saved = true
    // With no assets nothing is saved and saved stays true, so the form closes with success.
    vm.assets.value.toList().forEach { compactAsset ->
        // The copy is made from the asset as it is stored on the device
        val assetJson = database.getObject(compactAsset.id) ?: mapOf(MNObject.Keys.ID to compactAsset.id)
        // An asset missing from the database leaves a map holding only its id, so the copy and its
        // security are built from that alone.
        val assetSecurity = Security().applyFrom(assetJson[MNObject.Keys.SECURITY])

        val assessment = Assessment().apply {
            asset = AssetCopy(assetJson).apply { created = DateTime.now() }
            sections.applyFrom(template.sections.toJson())
            name = vm.name.value ?: ""
            status = AssessmentStatus.NOT_STARTED.name
            templateName = template.name
            templateId = template.id
            templateCreated = template.security?.createdDate
            startDate = vm.startDate.value
            endDate = vm.endDate.value
            assignedTo = vm.assignedTo.value ?: ""
            tags.addAll(vm.tags.value)
            // Counts the sections just filled from the template, so it must come after them: a
            // template with 4 sections gives "0/4".
            ratioComplete = "0/${sections.size}"
            percentComplete = 0.0
            setSecurity = Security().apply {
                // An empty form permission falls back to the asset's readers and writers; a
                // non-empty one is used for readers, writers and groups alike.
                readers.addAll(permission.ifEmpty { assetSecurity.readers })
                writers.addAll(permission.ifEmpty { assetSecurity.writers })
                // The asset's groups are its readers where none are named and readers equal writers
                // (as SecurityLiveData shows them): the server gives readers from the groups
                visibilityGroups.addAll(permission.ifEmpty {
                    // Worked: asset groups empty, readers [a, b] and writers [a, b] give groups
                    // [a, b]; with writers [a], takeIf gives null and orEmpty an empty list, so
                    // there are no groups.
                    assetSecurity.visibilityGroups.ifEmpty { assetSecurity.readers.takeIf { it == assetSecurity.writers }.orEmpty() }
                })
            }
            // A new object: saved whole, on the device and on the server
            setDKP("_id")
        }

        if (fragment.dataMediator.saveObjectLocally(assessment, assessment.cblDKP, assessment.metaModel)) {
            // The request waits for a network connection and is tagged with the assessment id and
            // the collection name, so it can be looked up by either.
            val request = OneTimeWorkRequest.Builder(SaveObjectWorker::class.java)
                .setInputData(SaveObjectWorker.makeInputData(assessment.id, assessment.collection))
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(assessment.id)
                .addTag(assessment.collection.name)
                .build()
            WorkManager.getInstance(fragment.requireContext().applicationContext).enqueue(request)
        } else {
            saved = false
        }
    }

    withContext(Dispatchers.Main) {
        fragment.onObjectSaved(if (saved) SuccessCode.SUCCESS else SuccessCode.ERROR_CUSTOM_MESSAGE, loadingKey)
        if (saved) fragment.findNavController().navigateUp()
    }
}
