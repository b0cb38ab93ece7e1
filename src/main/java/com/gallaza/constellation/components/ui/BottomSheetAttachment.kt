/*
 * Shows a bottom sheet with four attachment actions: take a picture, record audio, record video
 * and upload a file. instantiate packs the id and an optional type filter into the arguments,
 * onCreate copies them into fields, and setupDialog then builds one header-less section of text
 * rows. Each row's click sends the matching AddAttachmentVM broadcast with the stored id and
 * closes the sheet.
 */
package com.gallaza.constellation.components.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.enumerations.MimeType
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.ui.other.documents.viewmodels.AddAttachmentVM

class BottomSheetAttachment: BottomSheetDialogFragment() {
    /**
     * Null until onCreate finds an "_id" argument; while it is null, every row click is ignored
     * and the sheet stays open.
     */
    var id: String? = null
    /**
     * Defaults to MimeType.All.code and is replaced only when the type filter argument exists.
     */
    var mimeType: String = MimeType.All.code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate runs before setupDialog, so both fields are filled before any click handler can
        // read them; a missing key leaves the field at its default.
        arguments?.getString(MIME_TYPE)?.let { mimeType = it }
        arguments?.getString("_id")?.let { id = it }
    }

    /**
     * setupDialog is marked restricted in the support dialog fragment, which this lint suppression
     * silences.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val view = View.inflate(context, R.layout.bottom_sheet, null)

        val recyclerView = view.findViewById<RecyclerView>(R.id.bottom_sheet_recycler_view)!!
        val adapter = SectionAdapter(*ViewTypes.list)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        val items = mutableListOf<Any>()

        // The four rows share one shape of icon, label, no divider and click handler; only the
        // icon, label and broadcast differ.
        items.add(
            TextRI.Builder(ViewTypes.TEXT_ONE_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_menu_camera).build())
                .primary(getString(R.string.document_take_picture))
                .divider(DividerMode.NONE)
                .onClickListener(object : View.OnClickListener
                {
                    // Both context and id are required; if either is null the broadcast is not
                    // sent and dismiss is skipped.
                    override fun onClick(v: View?) {
                        context?.let {
                            id?.let { attachmentId ->
                                AddAttachmentVM.sendTakePhotoBroadcast(it, attachmentId)
                                // Dismissal follows the broadcast, so the sheet closes only after
                                // the request has been sent.
                                dismiss()
                            }
                        }
                    }
                })
                .build()
        )


        items.add(
            TextRI.Builder(ViewTypes.TEXT_ONE_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_mic_black_24dp).build())
                .primary(getString(R.string.document_record_audio))
                .divider(DividerMode.NONE)
                .onClickListener(object : View.OnClickListener
                {
                    override fun onClick(v: View?) {
                        context?.let {
                            id?.let { attachmentId ->
                                AddAttachmentVM.sendRecordAudioBroadcast(it, attachmentId)
                                dismiss()
                            }
                        }
                    }
                })
                .build()
        )

        items.add(
            TextRI.Builder(ViewTypes.TEXT_ONE_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_videocam_black_24dp).build())
                .primary(getString(R.string.document_record_video))
                .divider(DividerMode.NONE)
                .onClickListener(object : View.OnClickListener
                {
                    override fun onClick(v: View?) {
                        context?.let {
                            id?.let { attachmentId ->
                                AddAttachmentVM.sendRecordVideoBroadcast(it, attachmentId)
                                dismiss()
                            }
                        }
                    }
                })
                .build()
        )

        items.add(
            TextRI.Builder(ViewTypes.TEXT_ONE_ITEM)
                .icon(Icon.Builder().resource(R.drawable.ic_file_upload_black_24dp).build())
                .primary(getString(R.string.document_upload_file))
                .divider(DividerMode.NONE)
                .onClickListener(object : View.OnClickListener
                {
                    override fun onClick(v: View?) {
                        context?.let {
                            id?.let { attachmentId ->
                                AddAttachmentVM.sendLoadAttachmentBroadcast(it, attachmentId)
                                dismiss()
                            }
                        }
                    }
                })
                .build()
        )

        // Unlike the address sheet, this section has no header; rows appear in the order they were
        // added.
        adapter.addSection(
            RecyclerSection.Builder(adapter, R.layout.list_item_text)
                .list(items)
                .build()
        )

        dialog.setContentView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Argument key shared by instantiate and onCreate for the type filter.
         */
        private const val MIME_TYPE = "type_filter"

        @JvmStatic
        fun instantiate(id: String, mimeTypeProvided: String? = null): BottomSheetAttachment {
            return BottomSheetAttachment().apply {
                arguments = Bundle().apply {
                    putString("_id", id)
                    mimeTypeProvided?.let {
                        putString(MIME_TYPE, it)
                    }
                }
            }
        }
    }
}
