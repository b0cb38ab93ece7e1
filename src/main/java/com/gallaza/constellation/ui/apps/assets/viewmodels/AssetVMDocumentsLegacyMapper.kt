/*
 * Reads an asset's documents list, for callers that take a plain function from a nullable asset.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.other.documents.models.Document
import kotlin.jvm.internal.Lambda

object AssetVMDocumentsLegacyMapper : Lambda<MutableList<Document>?>(1), Function1<Asset?,MutableList<Document>?> {

    override fun invoke(asset: Asset?): MutableList<Document>? {
        // A null asset gives null.
        return asset?.documents
    }
}
