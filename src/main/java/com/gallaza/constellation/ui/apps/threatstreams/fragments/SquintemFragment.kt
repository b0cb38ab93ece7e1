/*
 * Shows one threat-stream item. SquintemVM loads it by id, and the fragment observes its LiveData
 * with the base class's objectObserver. Each rebuild produces a single section through
 * ThreatStreamFragment.makeSquintemSection, and edits made in that section go back through save.
 */
package com.gallaza.constellation.ui.apps.threatstreams.fragments

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import com.gallaza.constellation.components.fragments.ObjectFragment
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.ui.apps.threatstreams.models.Squintem
import com.gallaza.constellation.ui.apps.threatstreams.viewmodels.SquintemVM
import com.gallaza.constellation.ui.apps.threatstreams.viewmodels.SquintemVMFactory

/**
 * Shows one threat-stream item, fetched from the server by the "id" argument (e.g. from its map
 * callout), with the same rows and actions as in its stream, opened.
 */
class SquintemFragment : ObjectFragment<Squintem>() {

    override val objectVM: SquintemVM by lazy {
        // A missing id argument becomes an empty string.
        ViewModelProviders.of(this, SquintemVMFactory(requireActivity().application,
                arguments?.getString("id") ?: "", loadingStatusViewModel.loadingMap)).get(SquintemVM::class.java)
    }

    override val obj: Squintem? get() = objectVM.squintem.value

    override val toolbarTitle: LiveData<String>? by lazy {
        // Until the item has a header, the title argument is used, and after that an empty string.
        Transformations.map(objectVM.squintem) { it.header ?: arguments?.getString("title") ?: "" }
    }

    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() {
            val sections = LinkedHashMap<String, RecyclerSection>()
            // There are no sections until the item has loaded.
            val squintem = obj ?: return sections
            // Edits made in the section are passed to objectVM.save.
            sections[SECTION] = ThreatStreamFragment.makeSquintemSection(this, SECTION, squintem, false, adapter) {
                objectVM.save(it)
            }
            return sections
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // objectObserver is attached in onCreate, so it follows every load for as long as the
        // fragment lives.
        objectVM.squintem.observe(this, objectObserver)
    }

    override fun onSwipeRefreshAction() {
        // Pull to refresh reloads the item through the view model.
        objectVM.load()
    }

    companion object {
        private const val SECTION = "squintem"
    }
}
