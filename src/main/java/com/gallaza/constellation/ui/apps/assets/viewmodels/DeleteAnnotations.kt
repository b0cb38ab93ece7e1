/*
 * Deletion callback for the annotations list binding: when rows are removed, each removed
 * annotation is deleted through DeleteObjectWorker.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import com.gallaza.constellation.services.data.workers.DeleteObjectWorker
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import kotlin.jvm.internal.Lambda

object DeleteAnnotations : Lambda<Unit>(1), Function1<List<Annotation>, Unit> {

    /**
     * Deletes each annotation by id in its own meta-model collection; an empty list issues no
     * deletions.
     */
    override fun invoke(p1: List<Annotation>) {
        p1.forEach {
            // Each annotation names its own collection through its meta-model, so one call can
            // cover annotations from different collections.
            DeleteObjectWorker.deleteObject(it.id, it.metaModel.collection)
        }
    }
}
