/*
 * Base fragment for editing one element of a list stored inside an MNObject. The element is picked
 * by the "index_key" argument, and a flag of 1 in "flag_key" marks it as newly added. Cancelling
 * drops a new element from the list and saves the parent; saving persists the parent after the
 * base class finishes. createArguments builds the Bundle these getters read.
 */
package com.gallaza.constellation.components.fragments

import android.os.Bundle
import com.gallaza.constellation.components.interfaces.CBLObject
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.models.MNObject

abstract class EmbeddedObjectFragment<T: MNObject, S>: MNObjectFragment<T>()
        where T: CBLObject, T: Recyclable<T> {

    abstract val embeddedObjects: MutableList<S>?

    abstract val embeddedObjectsKeyPath: String
    abstract val embeddedObjectTemplate: S

    /**
     * Null when there is no index or it is out of range.
     */
    val embeddedObject: S? get() = index?.let { embeddedObjects?.getOrNull(it) }

    /**
     * Bundle.getInt gives 0 for a missing key, so this is null only when arguments is null.
     */
    val index: Int? get() = arguments?.getInt("index_key")
    val isNewEmbeddedObject: Boolean get() =
        arguments?.getIntArray("flag_key")?.contains(1) == true

    /**
     * Also cancels when serverDKP is empty or the element still equals the untouched template.
     */
    override fun shouldCancelEdit(): Boolean {
        return super.shouldCancelEdit() ||
                obj?.serverDKP?.isEmpty() == true ||
                embeddedObject == embeddedObjectTemplate
    }

    override fun cancelEdit() {
        mnObjectVM.obj.cancelEdit()

        // A new element is removed so cancelling leaves no blank entry in the saved parent.
        if (isNewEmbeddedObject) {
            embeddedObjects?.remove(embeddedObject)
            obj?.setDKP(embeddedObjectsKeyPath)
            mnObjectVM.obj.save(obj ?: return)
        }

        super.cancelEdit()
    }

    override fun saveEdit() {
        super.saveEdit()
        obj?.let { mnObjectVM.obj.save(it) }
    }

    /**
     * Passing 1 among flags marks the element as new, e.g. createArguments(id, "Title", 2, 1).
     */
    fun createArguments(id: String?, title: String, index: Int, vararg flags: Int) = Bundle().apply {
        putString("id", id)
        putString("title", title)
        putInt("index_key", index)
        putIntArray("flag_key", flags)
    }
}
