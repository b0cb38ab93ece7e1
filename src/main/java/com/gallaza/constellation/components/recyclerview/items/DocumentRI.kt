/*
 * A text list item that wraps a DocumentInterface and serves its content as image bytes through
 * ImageItem. The builder records the document, build() passes it to the private constructor, and
 * data decodes the document's base64 text each time it is read.
 */
package com.gallaza.constellation.components.recyclerview.items

import android.util.Base64
import com.gallaza.constellation.components.recyclerview.interfaces.ImageItem
import com.gallaza.constellation.ui.other.documents.interfaces.DocumentInterface
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

class DocumentRI private constructor(builder: Builder) : TextRI(builder), ImageItem {

    var document : DocumentInterface? = builder.document

    /**
     * Not cached: every read decodes again. It is null when the document or its base64Data is
     * null.
     */
    override val data : ByteArray?
        get() {
            return document?.base64Data?.let {
                Base64.decode(it, Base64.DEFAULT)
            }
        }

    class Builder constructor(customViewType: CustomViewType) : AbstractBuilder<Builder>(customViewType) {

        var document : DocumentInterface? = null

        /**
         * Takes only a non-null document; if this is never called, document stays null and data
         * returns null.
         */
        fun document(document : DocumentInterface) : Builder {
            this.document = document
            return this
        }


        override fun build(): DocumentRI {
            return DocumentRI(this)
        }
    }

}
