/*
 * Deletes each annotation in the list by passing its id and its meta-model collection to
 * DeleteObjectWorker, making one call per annotation.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import com.gallaza.constellation.services.data.workers.DeleteObjectWorker
import com.gallaza.constellation.ui.other.annotations.models.Annotation

class AnnotationDeleter : (List<Annotation>) -> Unit {
	override fun invoke(it: List<Annotation>) {
		it.forEach { it ->
			DeleteObjectWorker.deleteObject(it.id, it.metaModel.collection)
		}
	}
}
