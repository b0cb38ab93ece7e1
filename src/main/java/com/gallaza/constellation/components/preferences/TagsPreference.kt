/*
 * Shows an editable list of tags inside a preference and stores them as a persisted string set.
 * The tags field holds the working copy: initial setup and update() reload it from storage, and
 * each bind builds a tag section over it. Every change the section reports through its callback
 * writes the whole list back to storage as a set. Storage and the list are synced only at those
 * points.
 */
package com.gallaza.constellation.components.preferences

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.interfaces.objectdescriptors.Tags
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.factories.makeTagSection
import com.gallaza.constellation.ui.apps.map.models.BaseMapLayer

/**
 * Preference that lets a user edit a persisted set of tags
 */
class TagsPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr), Tags {
    val adapter = SectionAdapter(*ViewTypes.list)
    /**
     * The same list object is given to every tag section. It is cleared and refilled in place,
     * never replaced.
     */
    override val tags = mutableListOf<String>()

    init {
        layoutResource = R.layout.component_recycler_view
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.isClickable = false

        // If the layout has no recycler_view, the bind only changes clickability.
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view)?.let { view ->
            view.setHasFixedSize(false)
            view.layoutManager = LinearLayoutManager(context)
            view.adapter = adapter
            // The tag section is made anew on every bind, replacing the one of the last bind.
            adapter.removeAllSections()
            adapter.addSection(
                makeTagSection(
                    context, adapter, tags, null, object : UpdateCallback<Void> {
                        // The list is copied into a HashSet before it is stored, so duplicates
                        // collapse and order is lost; for example ["a", "b", "a"] is stored as
                        // {"a", "b"}.
                        override fun set() {
                            setValues(tags.toHashSet())
                        }
                    },
                    R.string.app_common_tags,
                    R.layout.list_section_header_no_cardview,
                    R.layout.list_section_footer_no_cardview
                )
            )
            adapter.notifyDataSetChanged()
        }
    }

    override fun onGetDefaultValue(array: TypedArray, index: Int): Any? {
        return BaseMapLayer.DEFAULT.toString()
    }

    override fun onSetInitialValue(restorePersistedValue: Boolean, defaultValue: Any?) {
        super.onSetInitialValue(restorePersistedValue, defaultValue)
        tags.clear()
        // The stored set is loaded only when restoring. Otherwise the list stays empty, and
        // defaultValue is not applied.
        if(restorePersistedValue) {
            tags.addAll(
                getPersistedStringSet(emptySet()))
        }
        // This can run before any bind, when the adapter may still have no section.
        adapter.notifyDataSetChanged()
    }

    fun setValues(values: Set<String>) {
        // Only writes storage; the tags list and adapter are left as they are.
        persistStringSet(values)
    }

    fun update() {
        tags.clear()
        // Replaces the list with what is stored, dropping in-memory changes not yet persisted.
        // Because the source is a set, the order afterwards may differ from before.
        tags.addAll(getPersistedStringSet(emptySet()))
        adapter.notifyDataSetChanged()
    }
}
