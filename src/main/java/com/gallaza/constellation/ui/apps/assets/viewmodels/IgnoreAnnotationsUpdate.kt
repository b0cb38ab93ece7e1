/*
 * Supplies the updater for the annotations binding. Annotation rows come from a database query,
 * not from the asset, so there is nothing to write into obj; removals go through DeleteAnnotations
 * instead.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import androidx.databinding.ObservableList
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import kotlin.jvm.internal.Lambda

/**
 * Updater for the annotations list binding; it receives the new list and its live data but does
 * nothing, so edits to annotations never reach the asset.
 */
object IgnoreAnnotationsUpdate : Lambda<Unit>(2), Function2<
                        ObservableList<Annotation>?,
                        DataBindingLiveData<ObservableList<Annotation>?, Asset>,
                        Unit> {

    /**
     * Both arguments are unused, and the call returns at once.
     */
    override fun invoke(p1: ObservableList<Annotation>?, p2: DataBindingLiveData<ObservableList<Annotation>?, Asset>) {

    }
}
