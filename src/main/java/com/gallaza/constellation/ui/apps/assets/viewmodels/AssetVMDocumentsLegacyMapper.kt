package com.gallaza.constellation.ui.apps.assets.viewmodels

import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.other.documents.models.Document
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object AssetVMDocumentsLegacyMapper : Lambda<List<Document>?>(1), Function1<Asset?,List<Document>?> {

    /**
     * A null asset or an asset without documents both give null rather than an empty list.
     */
    override fun invoke(asset: Asset?): List<Document>? {
        return asset?.documents
    }
}
