/*
 * Reads a report's location so that a LiveData of reports can be mapped to one of locations. The
 * report parameter is declared non-null.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.arch.core.util.Function

import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

object LocationMapper : Function<FieldReport, Location> {
    override fun apply(report: FieldReport) = report.location
}
