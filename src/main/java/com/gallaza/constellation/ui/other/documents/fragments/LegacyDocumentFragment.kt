/*
 * Builds the same document section as DocumentFragment, with the same section key and shared row
 * builders, from a LegacyDocumentLD. Here the picture row shows the full file instead of the small
 * one, and the caption row gets no update callback. Loads finish at once; cancelling puts the
 * restore value back in the LiveData, and saving hands over to the LegacyDocumentLD's own save.
 */
package com.gallaza.constellation.ui.other.documents.fragments

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.fragments.EmbeddedObjectFragment2
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.services.data.DataChannel
import com.gallaza.constellation.ui.other.documents.livedata.LegacyDocumentLD
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.mutableLiveDataOf

/**
 * Shows a document embedded in its object (legacy documents): the whole picture, downloaded when
 * the object holds only its id, its name and type, and its caption, which can be edited. The
 * LegacyDocumentLD is handed over by LegacyDocumentLD.open or the main photo row through the
 * activity's EmbeddedObjectVM kept under the vm_tag; they keep a copy of the document as its
 * restore value.
 */
class LegacyDocumentFragment : EmbeddedObjectFragment2<Document, LegacyDocumentLD<*>>() {

    override val isEditFragment = true

    override val isSwipeRefreshable: Boolean = false

    override val obj: Document?
        get() = vm.ld?.value

    /**
     * Built once, from the file name, when first read.
     */
    override val toolbarTitle: LiveData<String> by lazy {
        mutableLiveDataOf(obj?.fileName ?: "")
    }

    private fun makeSection(): RecyclerSection {
        val section = adapter.getSection(DocumentFragment.DOCUMENT) as? RecyclerSection
            ?: RecyclerSection.Builder(adapter, R.layout.list_item_text).footer().build()
        val documentLD = vm.ld ?: return section
        val document = documentLD.value ?: return section
        // The picture row observes the full file rather than the small one; for a non-image type
        // only the details and caption rows remain.
        section.update(listOfNotNull(
            if (document.contentType?.startsWith("image") == true) makeDocumentPhotoRI(this, documentLD.file) else null,
            makeDocumentDetailsRI(document),
            EditTextRI.Builder(ViewTypes.EDIT_TEXT_ITEM)
                .icon(Icon.Gone)
                .primary(getString(R.string.document_caption))
                .secondary(documentLD.caption)
                .secondaryMaxLines(Int.MAX_VALUE)
                .editable(true)
                .build()
        ))
        return section
    }

    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = linkedMapOf(DocumentFragment.DOCUMENT to makeSection())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The document is already held by the LegacyDocumentLD, so the rows can be shown at once.
        onLoadFinished(SuccessCode.SUCCESS)
    }

    override fun onLoadStarted(dataChannel: DataChannel) {
        super.onLoadStarted(dataChannel)
        // The rows need no fetch, so any load request ends with success at once.
        onLoadFinished(SuccessCode.SUCCESS)
    }

    /** Nothing is saved when the document is as it was when the screen opened. */
    override fun shouldCancelEdit(): Boolean =
        super.shouldCancelEdit() || obj == vm.ld?.restoreValue

    override fun cancelEdit() {
        // Without a restore value the LiveData keeps what it has; the base cancel runs after the
        // value is put back.
        vm.ld?.let { documentLD -> documentLD.restoreValue?.let { documentLD.value = it } }
        super.cancelEdit()
    }

    /** The caption was written into the object holding the document, which is saved. */
    override fun saveEdit() {
        super.saveEdit()
        // Nothing is saved when there is no LegacyDocumentLD.
        vm.ld?.save()
    }
}
