/*
 * Builds one recycler section of up to three rows from the DocumentLD in the view model: a picture
 * row for image types, a details row with name, type and icon, and an editable caption row. Edits
 * to the caption row land in the DocumentLD's caption LiveData. Nothing is fetched, so every load
 * finishes at once; saving copies that caption into the document, while cancelling puts the
 * document's caption back. The photo and details row builders here are shared with
 * LegacyDocumentFragment.
 */
package com.gallaza.constellation.ui.other.documents.fragments

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.EmbeddedObjectFragment2
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.interfaces.ImageItem
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.services.data.DataChannel
import com.gallaza.constellation.ui.other.documents.interfaces.DocumentInterface
import com.gallaza.constellation.ui.other.documents.livedata.DocumentLD
import com.gallaza.constellation.ui.other.documents.models.LinkDocument
import com.gallaza.constellation.utils.mutableLiveDataOf
import kotlinx.coroutines.launch

/**
 * Shows a document attached to an object (a link document): its picture, its name and type, and
 * its caption, which can be edited. The DocumentLD is handed over by DocumentLD.open through the
 * activity's EmbeddedObjectVM kept under the vm_tag.
 */
class DocumentFragment : EmbeddedObjectFragment2<LinkDocument, DocumentLD>() {

    override val isEditFragment = true

    override val isSwipeRefreshable: Boolean = false

    override val obj: LinkDocument?
        get() = vm.ld?.value

    /**
     * Built once, on first access, from the file name, or empty when there is no document; a later
     * rename won't change it.
     */
    override val toolbarTitle: LiveData<String> by lazy {
        mutableLiveDataOf(obj?.fileName ?: "")
    }

    private fun makeSection(): RecyclerSection {
        // The section already in the adapter is reused when there is one, so each rebuild updates
        // the same section; without a DocumentLD or a document it is returned as it is.
        val section = adapter.getSection(DOCUMENT) as? RecyclerSection
            ?: RecyclerSection.Builder(adapter, R.layout.list_item_text).footer().build()
        val documentLD = vm.ld ?: return section
        val document = documentLD.value ?: return section
        // listOfNotNull drops the picture row when contentType doesn't start with "image":
        // "image/png" gets three rows, while "application/pdf" or a null type gets two.
        section.update(listOfNotNull(
            if (document.contentType?.startsWith("image") == true) makeDocumentPhotoRI(this, documentLD.smallFile) else null,
            makeDocumentDetailsRI(document),
            EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .icon(Icon.Gone)
                .primary(getString(R.string.document_caption))
                .secondary(documentLD.caption.value)
                .secondaryMaxLines(Int.MAX_VALUE)
                .editable(true)
                .updateCallback(object : UpdateCallback<String> {
                    override fun set(value: String) {
                        // Each edit only updates the caption LiveData; the document itself changes
                        // in saveEdit.
                        documentLD.caption.value = value
                    }
                })
                .build()
        ))
        return section
    }

    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = linkedMapOf(DOCUMENT to makeSection())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Link documents are synced without their small file; it is fetched when the screen opens.
        vm.ld?.takeIf { it.value?.fileSmall == null }?.let { documentLD ->
            scope.launch { documentLD.updateSmallFile() }
        }
        // The document is already held by the DocumentLD, so the rows can be shown at once.
        onLoadFinished(SuccessCode.SUCCESS)
    }

    override fun onLoadStarted(dataChannel: DataChannel) {
        super.onLoadStarted(dataChannel)
        // Every load request is answered with success right away, since the rows come from the
        // DocumentLD alone.
        onLoadFinished(SuccessCode.SUCCESS)
    }

    /** Nothing is saved when the caption was not changed. */
    override fun shouldCancelEdit(): Boolean =
        super.shouldCancelEdit() || (vm.ld?.caption?.value ?: "") == (obj?.caption ?: "")

    override fun cancelEdit() {
        // Resets the LiveData before the base cancel, so the caption row shows the saved caption
        // again.
        vm.ld?.caption?.value = obj?.caption
        super.cancelEdit()
    }

    /** The new caption goes into the document, which is saved locally and then to the server. */
    override fun saveEdit() {
        super.saveEdit()
        val documentLD = vm.ld ?: return
        val document = documentLD.value ?: return
        // The caption is copied into the document first, then CAPTION is given to setDKP, then
        // observers are told, and only then does save run, so the save sees the new caption.
        document.caption = documentLD.caption.value
        document.setDKP(LinkDocument.Keys.CAPTION)
        documentLD.notifyObservers()
        documentLD.save()
    }

    companion object {
        const val DOCUMENT = "document"
    }
}

/**
 * The picture row of a document screen; it shows the bytes [bytes] holds and is redrawn when they
 * change.
 */
internal class DocumentPhotoRI(private val bytes: LiveData<ByteArray?>) : RecyclerItem(ViewTypes.PHOTO_ITEM), ImageItem {

    override val isBlank: Boolean
        get() = bytes.value == null

    override val data: ByteArray?
        get() = bytes.value
}

internal fun makeDocumentPhotoRI(fragment: EmbeddedObjectFragment2<*, *>, bytes: LiveData<ByteArray?>): RecyclerItem =
    DocumentPhotoRI(bytes).apply {
        // showIfBlank keeps the row in the list while the bytes are still null, and the observer,
        // tied to the fragment's lifecycle, redraws it once they arrive.
        showIfBlank = true
        bytes.observe(fragment, Observer { notifyItemChanged() })
    }

/** The name and type of a document, with the icon of its kind. */
internal fun makeDocumentDetailsRI(document: DocumentInterface): RecyclerItem {
    // Chosen by the top-level MIME type: "video/mp4" gets the movie icon, while a null or unknown
    // type such as "application/pdf" gets the plain document icon.
    val icon = when {
        document.contentType?.startsWith("image") == true -> R.drawable.ic_image_black_24dp
        document.contentType?.startsWith("video") == true -> R.drawable.ic_movie_black_24dp
        document.contentType?.startsWith("audio") == true -> R.drawable.ic_voicemail_black_24dp
        else -> R.drawable.ic_document_black_24dp
    }
    return TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
        .icon(Icon(icon))
        .primary(document.fileName ?: "")
        .secondary(document.contentType)
        .build()
}
