/*
 * Exposes the text, creator and caption of the Annotation held in the base view model's obj as
 * live values, each read through a map over obj and written by a setter that changes obj's current
 * Annotation in place.
 */
package com.gallaza.constellation.ui.other.annotations.viewmodels

import android.app.Application
import androidx.lifecycle.Transformations

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.other.annotations.models.Annotation

class AnnotationVM(
        application: Application,
        template: Annotation = Annotation(),
        id: String,
        loading: LoadingLiveData?,
        val editable: Boolean)
    : MNObjectVM<Annotation>(application, template, id, loading) {

    /**
     * Built lazily on first access, so the map over obj is only set up once something reads text;
     * the setter does nothing while obj holds no Annotation, because the safe call skips the
     * assignment.
     */
    val text: DataBindingLiveData<String, Annotation> by lazy {
        val data = Transformations.map(obj) { t -> t.text }
        DataBindingLiveData("text", obj, { value, _ -> obj.value?.text = value }, data)
    }

    val creator: DataBindingLiveData<String, Annotation> by lazy {
        val data = Transformations.map(obj) { t -> t.creator }
        DataBindingLiveData("creator", obj, { value, _ -> obj.value?.creator = value }, data)
    }

    val caption: DataBindingLiveData<String, Annotation> by lazy {
        val data = Transformations.map(obj) { t -> t.caption }
        DataBindingLiveData("caption", obj, { value, _ -> obj.value?.caption = value }, data)
    }

}
