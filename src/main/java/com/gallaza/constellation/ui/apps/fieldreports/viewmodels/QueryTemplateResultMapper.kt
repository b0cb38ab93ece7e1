/*
 * Converts a query result row into a FieldReportTemplate off the caller's thread. Each invoke
 * starts an async job in the given scope that turns the row into a map and builds a compact object
 * from it through the shared meta-model.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import com.couchbase.lite.Result
import com.gallaza.constellation.ui.apps.fieldreports.metamodels.FieldReportTemplateMetaModel
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReportTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class QueryTemplateResultMapper(private val coroutineScope: CoroutineScope) : Function1<Result, Deferred<FieldReportTemplate?>> {

    override fun invoke(result: Result): Deferred<FieldReportTemplate?> =
        coroutineScope.async {
            // Yields null when there is no shared meta-model or the built object is not a
            // FieldReportTemplate.
            FieldReportTemplateMetaModel.shared?.makeCompactObject(result.toMap()) as? FieldReportTemplate
        }
}
