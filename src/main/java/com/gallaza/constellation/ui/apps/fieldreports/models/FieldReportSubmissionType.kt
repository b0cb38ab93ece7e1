/*
 * Lists the ways a field report can be submitted and pairs each with a raw string and a display
 * string resource. from looks up a type by exact raw string and returns null when nothing matches.
 */
package com.gallaza.constellation.ui.apps.fieldreports.models

import android.content.Context
import androidx.annotation.StringRes
import com.gallaza.constellation.R

enum class FieldReportSubmissionType(val rawValue: String, @StringRes val resId: Int) {
    ANONYMOUS("Anonymous FieldReport", R.string.field_report_type_anonymous),
    TENANT_ANONYMOUS("Tenant Anonymous FieldReport", R.string.field_report_type_tenant_anonymous),
    USER("FieldReport", R.string.field_report_type_user);

    companion object {
        val rawValues: List<String> get() = values().map(FieldReportSubmissionType::rawValue)

        fun from(rawValue: String): FieldReportSubmissionType? {
            return values().firstOrNull { type -> type.rawValue == rawValue }
        }

        /**
         * Display strings come out in declaration order, so they match rawValues index for index.
         */
        fun displayValues(context: Context): List<String> {
            return values().map {
                context.getString(it.resId)
            }
        }
    }
}
