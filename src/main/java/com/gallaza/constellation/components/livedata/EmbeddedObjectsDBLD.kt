/*
 * Exposes list as a list of per-element LiveData.
 */
package com.gallaza.constellation.components.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.models.MNObject

class EmbeddedObjectsDBLD<R: Identifiable,S: LiveData<R>,T: MNObject>(
    key: String? = null,
    syncedObjectLD: LiveData<T>? = null,
    val list: LiveData<MutableList<R>>,
    makeLD: (R,Int) -> S
) : ListDataBindingLiveData<S,T>(key, syncedObjectLD, getValue =  Transformations.map(list) {
    /**
     * Each change to list rebuilds every element through makeLD with its position, for example
     * makeLD(r, 0) for the first.
     */
    it.mapIndexed { index, r ->
        makeLD(r,index)
    }
}, mutable = true) {
}
