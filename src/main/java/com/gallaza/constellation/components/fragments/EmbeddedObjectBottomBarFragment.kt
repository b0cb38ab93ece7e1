/*
 * Abstract bottom-sheet dialog that lists the subclass's sections in a RecyclerView, with drag and
 * swipe handling. The view model is fetched lazily from the activity scope through a factory built
 * from the subclass's embeddedObjectLDTemplate. setupDialog inflates the sheet, wires the shared
 * adapter, adds the sections in map order, gives the adapter an ItemTouchHelper and finally
 * captures the BottomSheetBehavior that expand() uses.
 */
package com.gallaza.constellation.components.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.DragSwipeCallback
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.viewmodels.EmbeddedObjectBottomBarVM
import com.gallaza.constellation.components.viewmodels.EmbeddedObjectBottomBarVMFactory
import java.util.LinkedHashMap

abstract class EmbeddedObjectBottomBarFragment<S, T: LiveData<S>>: BottomSheetDialogFragment() {

    private var behavior: BottomSheetBehavior<View>? = null

    /**
     * Resolved on first access, so the fragment must be attached by then or the activity!! calls
     * throw; being activity-scoped, the same instance is shared with other fragments of that
     * activity asking for the same class.
     */
    val vm by lazy {
        val application = activity?.application!!
        EmbeddedObjectBottomBarVMFactory(application, embeddedObjectLDTemplate).let {
            ViewModelProviders.of(activity!!, it)
        }.get(EmbeddedObjectBottomBarVM.getReifiedClass<S, T>(activity?.application!!, embeddedObjectLDTemplate))
    }

    /**
     * Created with the fragment and kept across dialog setups, so it can still hold sections from
     * an earlier setupDialog call.
     */
    val adapter = SectionAdapter(*ViewTypes.list)

    abstract val embeddedObjectLDTemplate: T

    fun expand() {
        // Does nothing until setupDialog has stored the behavior.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Iteration order of this map decides the order the sections appear in.
     */
    protected abstract val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.bottom_sheet, null)

        contentView.findViewById<RecyclerView>(R.id.bottom_sheet_recycler_view)!!.apply {
            adapter = this@EmbeddedObjectBottomBarFragment.adapter
            layoutManager = LinearLayoutManager(this@EmbeddedObjectBottomBarFragment.context)
        }

        for ((key, section) in orderedRecyclerSections) {
            // Skipping sections already present keeps a repeated setupDialog from adding
            // duplicates.
            if (!adapter.hasSection(section)) { adapter.addSection(key, section) }
        }
        adapter.updateSectionsState()

        contentView.findViewById<RecyclerView>(R.id.bottom_sheet_recycler_view)!!.apply {
            setHasFixedSize(true)
            // Configure drag and swipe
            ItemTouchHelper(DragSwipeCallback(this@EmbeddedObjectBottomBarFragment.adapter)).apply {
                // The adapter keeps the helper so its items can use it.
                this@EmbeddedObjectBottomBarFragment.adapter.itemTouchHelper = this
            }
        }

        dialog.setContentView(contentView)

        // The content's parent exists only after setContentView, so this lookup must come last.
        behavior = BottomSheetBehavior.from(contentView.parent as View)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
