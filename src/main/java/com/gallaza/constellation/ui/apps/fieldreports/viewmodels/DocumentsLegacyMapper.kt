/*
 * Maps a report to its documents list, or to null when the report is null.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.ui.other.documents.models.Document

object DocumentsLegacyMapper : (FieldReport?) -> MutableList<Document>? {
    override fun invoke(fieldReport: FieldReport?) = fieldReport?.documents
}
