/*
 * Deletes a batch of annotations by passing each one's id and its meta model's collection to
 * DeleteObjectWorker.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.services.data.workers.DeleteObjectWorker
import com.gallaza.constellation.ui.other.annotations.models.Annotation

object EventVMAnnotationsDelete : (List<Annotation>) -> Unit {
	override fun invoke(annotations: List<Annotation>) {
		// Makes one delete call per entry in list order, so an empty list makes no calls.
		annotations.forEach { annotation ->
			DeleteObjectWorker.deleteObject(annotation.id, annotation.metaModel.collection)
		}
	}
}
