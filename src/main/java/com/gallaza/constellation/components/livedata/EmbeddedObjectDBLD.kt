/*
 * Binds one element of a shared mutable list to a synced object. Its write handler works in place
 * on the current value of list and matches elements by id. Writing null removes the element whose
 * id equals initializedValue's id and then calls removeThis with this instance. Writing an item
 * replaces the element that has the same id.
 */
package com.gallaza.constellation.components.livedata

import androidx.lifecycle.LiveData

import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.models.MNObject

open class EmbeddedObjectDBLD<R : Identifiable, T : MNObject>: DataBindingLiveData<R,T> {

    val list: LiveData<MutableList<R>>? // usually I am a list member
    var removeThis: ((EmbeddedObjectDBLD<R,T>) -> Unit)?

    constructor(
        key: String? = null,
        syncedObjectLD: LiveData<T>?,
        getValue: LiveData<R>? = null,
        list: LiveData<MutableList<R>>? = null,
        removeThis: ((EmbeddedObjectDBLD<R,T>) -> Unit)? = null,
        mutable: Boolean = true
    ) : super(key, syncedObjectLD, getValue = getValue,  mutable = mutable) {
        this.list = list
        this.removeThis = removeThis
        // The second argument is ignored, and the branch depends only on whether the new item is
        // null.
        setValue = { itemUpdated, _ ->
            if (itemUpdated == null) { val item = initializedValue
                item?.id?.let { itemId ->
                    val superValueList = this.list?.value
                    superValueList?.let {
                        // Remove it from the embedded list
                        var myIndex = it.indexOfFirst {
                            it.id == itemId
                        }
                        myIndex.let {
                            // indexOfFirst returns -1 when no id matches, which turns into null so
                            // that nothing is removed and removeThis is not called; with ids [a,
                            // b, c] and id b, index 1 is removed.
                            if (it >= 0) it else null
                        }?.let {
                            it.let { it1 ->
                                superValueList.removeAt(it1)
                                this.removeThis?.invoke(this)
                            }
                        }
                    }
                }
            } else {
                itemUpdated?.let { it1 ->
                    val superValueList = this.list?.value
                    superValueList?.let {
                        // update to this
                        var myIndex = it.indexOfFirst {
                            it1.id == it.id
                        }
                        // When no element has the id, the item is not appended.
                        if (myIndex >= 0 && it.size >  myIndex) {
                            it[myIndex] = it1
                        }
                    }
                }
            }
        }
    }

}
