/*
 * A photo list item wrapping a Document. It is blank when the document's Base64 text is null or
 * blank, and it yields image bytes by decoding that text anew on every read.
 */
package com.gallaza.constellation.components.recyclerview.items

import android.util.Base64

import com.gallaza.constellation.components.recyclerview.interfaces.ImageItem
import com.gallaza.constellation.ui.other.documents.models.Document

import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

class PhotoRI(type: CustomViewType, val document: Document) : RecyclerItem(type),
    ImageItem {

    override val isBlank: Boolean
        get() = document.base64Data.isNullOrBlank()

    override val data: ByteArray?
        get() = document.base64Data?.let { Base64.decode(it, Base64.DEFAULT) }
}
