/*
 * Supplies the adapter for a ListFragment as a zero-argument function, so each invoke builds a new
 * CursorAdapter chosen from the fragment's current selection flags.
 */
package com.gallaza.constellation.components.fragments

import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.recyclerview.adapters.CursorAdapter
import com.gallaza.constellation.components.recyclerview.adapters.SelectableListAdapter

/**
 * Builds the list adapter: a selectable adapter when selection is enabled,
 * otherwise one that forwards item clicks to the fragment.
 */
internal class AdapterProvider<T>(val fragment: ListFragment<T>): () -> CursorAdapter<T>
        where T : JsonDecodable, T : Identifiable, T : Listable, T : MetaModel {
    override fun invoke(): CursorAdapter<T> {
        // Selectable fragments get SelectableListAdapter, which is handed multiSelectable and the
        // view model's selectedItems as given.
        return if (fragment.selectable) {
            @Suppress("UNCHECKED_CAST")
            SelectableListAdapter(fragment.multiSelectable, fragment.listFragmentVM.selectedItems)
        } else {
            // Otherwise each item selection is routed through ListAdapterCallback to
            // fragment.itemSelected.
            CursorAdapter(ListAdapterCallback(fragment))
        }
    }
}
