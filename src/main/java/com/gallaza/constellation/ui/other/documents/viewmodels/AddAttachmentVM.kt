/*
 * Handles one attachment at a time per view model. The last AttachmentInfo set decides which
 * object the sheet's broadcasts and picked files belong to, and outputFiles remembers where each
 * capture screen writes. The receiver stays registered with the local broadcast manager for the
 * view model's life and is removed in onCleared. Files become attachments in addAttachment on
 * viewModelScope through a work request: either a legacy processing worker that the view model
 * watches until it finishes, or a locally saved upload document followed by a save worker that
 * waits for a network.
 */
package com.gallaza.constellation.ui.other.documents.viewmodels

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import cafe.adriel.androidaudiorecorder.AudioRecorderActivity
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.Event
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.components.viewmodels.NetworkBaseViewModel
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.workers.LegacyAttachmentProcessingWorker
import com.gallaza.constellation.services.data.workers.SaveObjectWorker
import com.gallaza.constellation.ui.other.documents.models.UploadDocument
import com.gallaza.constellation.utils.createAudioFile
import com.gallaza.constellation.utils.createImageFile
import com.gallaza.constellation.utils.createVideoFile
import com.jmolsmobile.landscapevideocapture.VideoCaptureActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.net.URLConnection

/**
 * Adds a photo, an audio recording, a video or a file to an object.
 *
 * [startAttachmentProcess] asks the screen for the attachment sheet ([attachmentDialogMimeType]);
 * the sheet's choice comes back as a local broadcast (send*Broadcast), which makes the intent of
 * the capture screen or file picker ([takePhotoIntent], [recordAudioBundle], [recordVideoIntent],
 * [loadFileIntent]) for the screen to start. Its result ([newAttachmentCreated], [fileLoaded])
 * becomes the attachment: in [legacyMode] it is embedded in the object's documents by
 * LegacyAttachmentProcessingWorker, otherwise it is sent to the server as an upload document,
 * whose saving tells the object screens that their documents changed.
 *
 * The attachment id the sheet and the screens pass around is the id of the object attached to.
 */
class AddAttachmentVM(
    application: Application,
    val loading: LoadingLiveData,
    val userMessage: MutableLiveData<Event<UserMessage>>,
    val legacyMode: Boolean
) : NetworkBaseViewModel(application) {

    /**
     * The object an attachment goes to, and where: [tag] is the key path of its documents list
     * (legacy documents), [meta] marks documents kept apart from the object's own (an assessment
     * question's).
     */
    data class AttachmentInfo(
        val objectID: String,
        val mongoCollection: MongoCollection,
        val objectName: String,
        val tag: String?,
        val newObject: Boolean,
        val meta: String? = null
    )

    /**
     * Each of these LiveData is an instruction for the screen: setting a value asks it to show the
     * sheet or start that intent.
     */
    val attachmentDialogMimeType = MutableLiveData<String>()
    val takePhotoIntent = MutableLiveData<Intent>()
    val recordAudioBundle = MutableLiveData<Bundle>()
    val recordVideoIntent = MutableLiveData<Intent>()
    val loadFileIntent = MutableLiveData<Intent>()

    /**
     * Replaced on each start or share; fileLoaded and the receiver ignore ids that don't match it.
     */
    private var attachmentInfo: AttachmentInfo? = null
    private var mimeType: String = "*/*"

    /** The file a capture screen writes into, by attachment id. */
    private val outputFiles = mutableMapOf<String, File>()

    /**
     * Any IOException raised while preparing a capture intent ends in the attachment warning
     * instead of escaping the receiver.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val attachmentId = intent?.getStringExtra(Keys.ATTACHMENT) ?: return
            // Every screen's view model hears the sheet; only the one attaching to that object acts.
            if (attachmentInfo?.objectID != attachmentId) return
            try {
                when (intent.action) {
                    Actions.TAKE_PHOTO -> takePhoto(attachmentId)
                    Actions.RECORD_AUDIO -> recordAudio(attachmentId)
                    Actions.RECORD_VIDEO -> recordVideo(attachmentId)
                    // CATEGORY_OPENABLE limits the picker to content that openInputStream can
                    // read, as copyToCache needs.
                    Actions.LOAD_ATTACHMENT -> loadFileIntent.value = Intent(Intent.ACTION_GET_CONTENT)
                        .setType(mimeType)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Keys.ATTACHMENT, attachmentId)
                }
            } catch (e: IOException) {
                onError(e)
            }
        }
    }

    init {
        val filter = IntentFilter()
        filter.addAction(Actions.TAKE_PHOTO)
        filter.addAction(Actions.RECORD_AUDIO)
        filter.addAction(Actions.RECORD_VIDEO)
        filter.addAction(Actions.LOAD_ATTACHMENT)
        // Registered for the view model's whole life; broadcasts arriving while no attachment has
        // been started are dropped by the id check.
        LocalBroadcastManager.getInstance(application).registerReceiver(broadcastReceiver, filter)
    }

    override fun onCleared() {
        // Without unregistering, the local broadcast manager would keep this cleared view model
        // alive and keep calling it.
        LocalBroadcastManager.getInstance(getApplication<Application>()).unregisterReceiver(broadcastReceiver)
        super.onCleared()
    }

    /**
     * Starts adding an attachment of the type [mimeType] to the object [objId]: the screen shows
     * the attachment sheet.
     */
    fun startAttachmentProcess(
        mimeType: String,
        objId: String,
        objType: MongoCollection,
        objName: String,
        keyPath: String?,
        objectType: Boolean,
        meta: String? = null
    ) {
        // objectType is stored as newObject.
        attachmentInfo = AttachmentInfo(objId, objType, objName, keyPath, objectType, meta)
        this.mimeType = mimeType
        attachmentDialogMimeType.value = mimeType
    }

    /** Attaches the file shared with the app ([uri]) to the object [info] describes. */
    fun addAttachmentFromShareIntent(info: AttachmentInfo, uri: Uri) {
        attachmentInfo = info
        // attachmentInfo is set first so that fileLoaded's id check passes.
        fileLoaded(info.objectID, uri)
    }

    /**
     * The capture screen of [attachmentId] finished: its file (or the one it names,
     * [outputFileName]) becomes the attachment.
     */
    fun newAttachmentCreated(attachmentId: String, outputFileName: String? = null) {
        // A given file name wins over the stored file, and with neither there is nothing to
        // attach. Whenever a file is found, the stored entry is dropped, so a repeat call does
        // nothing.
        val file = outputFileName?.let { File(it) } ?: outputFiles[attachmentId] ?: return
        outputFiles.remove(attachmentId)
        viewModelScope.launch {
            // guessContentTypeFromName goes by the extension, so "IMG_1.jpg" gives "image/jpeg";
            // an unknown extension gives null, which addAttachment turns into
            // application/octet-stream.
            addAttachment(file, URLConnection.guessContentTypeFromName(file.name))
        }
    }

    /** The file picked for [attachmentId] ([uri]) is copied into the cache and attached. */
    fun fileLoaded(attachmentId: String, uri: Uri) {
        // Files picked for another object are ignored.
        if (attachmentInfo?.objectID != attachmentId) return
        viewModelScope.launch {
            try {
                // The copy runs on the IO dispatcher; an IOException there or while attaching ends
                // in the attachment warning.
                val (file, type) = withContext(Dispatchers.IO) { copyToCache(uri) }
                addAttachment(file, type)
            } catch (e: IOException) {
                onError(e)
            }
        }
    }

    private fun takePhoto(attachmentId: String) {
        val app = getApplication<Application>()
        val file = createImageFile(app)
        outputFiles[attachmentId] = file
        // The camera app gets a content URI under the app's FileProvider authority, the package
        // name plus ".fileprovider", and the write grant lets it fill the file.
        val uri = FileProvider.getUriForFile(app, app.packageName + FILE_PROVIDER, file)
        takePhotoIntent.value = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            .putExtra(Keys.ATTACHMENT, attachmentId)
    }

    private fun recordAudio(attachmentId: String) {
        val file = createAudioFile(getApplication())
        outputFiles[attachmentId] = file
        recordAudioBundle.value = Bundle().apply {
            // The recorder is told the path of the file created here; the attachment id travels in
            // the same bundle.
            putString(AudioRecorderActivity.EXTRA_FILE_PATH, file.path)
            putString(Keys.ATTACHMENT, attachmentId)
        }
    }

    private fun recordVideo(attachmentId: String) {
        val file = createVideoFile(getApplication())
        outputFiles[attachmentId] = file
        // The screen sets the capture screen's class on this intent.
        recordVideoIntent.value = Intent()
            .putExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME, file.path)
            .putExtra(Keys.ATTACHMENT, attachmentId)
    }

    /** The picked file, under its display name, and its MIME type. */
    private fun copyToCache(uri: Uri): Pair<File, String?> {
        val resolver = getApplication<Application>().contentResolver
        // The name comes from the provider's display name, else the URI's last path segment, else
        // "attachment".
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        } ?: uri.lastPathSegment ?: "attachment"
        // Only the last path segment of the name is kept, so the file stays inside the cache.
        val file = File(getApplication<Application>().cacheDir, File(name).name)
        // openInputStream can return null, which is turned here into an IOException so that
        // fileLoaded reports it.
        val input = resolver.openInputStream(uri) ?: throw IOException("Cannot read $uri")
        // A cached file of the same name is overwritten.
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        // The provider's MIME type is preferred; only without it is the type guessed from the
        // name.
        return file to (resolver.getType(uri) ?: URLConnection.guessContentTypeFromName(name))
    }

    private suspend fun addAttachment(file: File, type: String?) {
        val info = attachmentInfo ?: return
        val fileType = type ?: "application/octet-stream"
        // Loading is tracked under the file name, so two attachments with the same name share one
        // key.
        val loadingKey = file.name
        if (legacyMode) {
            // Legacy documents live in the object's list at the key path.
            val documentsKeyPath = info.tag ?: return onError(null)
            loading.updateLoadingStatus(loadingKey, LoadingStatus(true))
            // The worker gets the file, its type, the object, the documents key path and the
            // loading key set just above.
            val request = OneTimeWorkRequest.Builder(LegacyAttachmentProcessingWorker::class.java)
                .setInputData(LegacyAttachmentProcessingWorker.makeInputData(
                    file, fileType, info.objectID, info.mongoCollection, documentsKeyPath, loadingKey))
                .build()
            val workManager = WorkManager.getInstance(getApplication<Application>())
            workManager.enqueue(request)
            // Once the document is in the stored object, the object screens reload that list.
            val workInfo = workManager.getWorkInfoByIdLiveData(request.id)
            // observeForever is used because a view model has no lifecycle; the observer removes
            // itself on the first finished state, and a failed or cancelled run sends nothing.
            workInfo.observeForever(object : Observer<WorkInfo?> {
                override fun onChanged(value: WorkInfo?) {
                    if (value?.state?.isFinished != true) return
                    workInfo.removeObserver(this)
                    if (value.state == WorkInfo.State.SUCCEEDED) {
                        MNObjectVM.sendLegacyDocumentsUpdatedBroadcast(getApplication(), info.objectID, documentsKeyPath)
                    }
                }
            })
        } else {
            loading.updateLoadingStatus(loadingKey, LoadingStatus(true))
            val document = UploadDocument().apply {
                this.file.fileName = file.name
                this.file.contentType = fileType
                caption = ""
                parentID = info.objectID
                parentCollection = info.mongoCollection.name
                parentTitle = info.objectName
                meta = info.meta
                // A new object: the whole document goes to the server.
                setDKP("_id")
            }
            // The Boolean from saveObjectLocally decides the next step; an IOException, such as
            // one from readBytes, counts as not saved.
            val saved = try {
                withContext(Dispatchers.IO) {
                    // The whole file is read into memory and base64 encoded without line breaks,
                    // every 3 bytes becoming 4 characters, after a data URI prefix such as
                    // "data:image/jpeg;base64,".
                    document.file.fileOriginal = "data:$fileType;base64," + Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
                    dataMediator.saveObjectLocally(document, document.cblDKP, document.metaModel)
                }
            } catch (e: IOException) {
                Timber.e(e)
                false
            }
            // The request runs only once a network is connected and is tagged with the document's
            // id and collection name.
            if (saved) {
                // Once the server has the document, the object screens update their documents.
                val request = OneTimeWorkRequest.Builder(SaveObjectWorker::class.java)
                    .setInputData(SaveObjectWorker.makeInputData(document.id, document.collection, MNObjectVM.Companion.Actions.DOCUMENTS_UPDATED))
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .addTag(document.id)
                    .addTag(document.collection.name)
                    .build()
                WorkManager.getInstance(getApplication<Application>()).enqueue(request)
            } else {
                onError(null)
            }
            // Cleared in both outcomes, once the request is queued or the warning is shown.
            loading.updateLoadingStatus(loadingKey, LoadingStatus(false))
        }
    }

    /**
     * A null exception only shows the message; the message is posted with setValue, which needs
     * the main thread that the receiver and viewModelScope both run on.
     */
    private fun onError(e: Exception?) {
        e?.let { Timber.e(it) }
        userMessage.value = Event(UserMessage(R.string.warning_attachment))
    }

    /**
     * The actions the receiver is registered for; each send helper below uses one.
     */
    object Actions {
        const val TAKE_PHOTO = "attachment_take_photo"
        const val RECORD_AUDIO = "attachment_record_audio"
        const val RECORD_VIDEO = "attachment_record_video"
        const val LOAD_ATTACHMENT = "attachment_load"
    }

    object Keys {
        /** The attachment id, on the broadcasts and on the intents the screen starts. */
        const val ATTACHMENT = "attachment"
    }

    companion object {
        /** Authority of the app's FileProvider, after the package name. */
        private const val FILE_PROVIDER = ".fileprovider"

        fun sendTakePhotoBroadcast(context: Context, attachmentId: String) =
            sendBroadcast(context, Actions.TAKE_PHOTO, attachmentId)

        fun sendRecordAudioBroadcast(context: Context, attachmentId: String) =
            sendBroadcast(context, Actions.RECORD_AUDIO, attachmentId)

        fun sendRecordVideoBroadcast(context: Context, attachmentId: String) =
            sendBroadcast(context, Actions.RECORD_VIDEO, attachmentId)

        fun sendLoadAttachmentBroadcast(context: Context, attachmentId: String) =
            sendBroadcast(context, Actions.LOAD_ATTACHMENT, attachmentId)

        /**
         * The broadcast stays inside the app's process and is delivered on the main thread to
         * every registered AddAttachmentVM.
         */
        private fun sendBroadcast(context: Context, action: String, attachmentId: String) {
            val intent = Intent(action)
            intent.putExtra(Keys.ATTACHMENT, attachmentId)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
