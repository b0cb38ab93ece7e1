package com.gallaza.constellation.components.fragments

import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.interfaces.OnItemSelectedCallback

/**
 * OnItemSelectedCallback implementation that forwards the selected item to the fragment
 *
 * @property fragment The list fragment
 */
internal class ListAdapterCallback<T>(private val fragment: ListFragment<T>) : OnItemSelectedCallback<T>
        where T: JsonDecodable, T: Identifiable, T: Listable, T: MetaModel {

    /**
     * Pass the selected item to the fragment
     *
     * @param obj The selected item
     */
    override fun onItemSelected(obj: T) {
        fragment.itemSelected(obj)
    }
}
