/*
 * Shows a bottom sheet dialog listing editable address rows under one header. The address and
 * location live data come from a view model scoped to the hosting activity, so other screens of
 * that activity share the same instance. Rows are built by makeLiveEditAddressRIs from the target
 * fragment and that data, then wrapped in one section of a SectionAdapter. The inflated layout
 * becomes the dialog content only once those rows exist.
 */
package com.gallaza.constellation.components.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.factories.makeLiveEditAddressRIs

class BottomSheetAddress : BottomSheetDialogFragment() {
    /**
     * Null if the fragment has no activity on first read; lazy keeps that first result, null
     * included, for every later read.
     */
    val addressVM: AddressVM? by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(AddressVM::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Inflated without a parent; it is attached only by setContentView below.
        val view = View.inflate(context, R.layout.bottom_sheet, null)

        // Throws if the layout lacks this recycler id.
        val recyclerView = view.findViewById<RecyclerView>(R.id.bottom_sheet_recycler_view)!!
        val adapter = SectionAdapter(*ViewTypes.list)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        val items = mutableListOf<Any>()

        // The content is only set when there is a target fragment and address data to edit
        targetFragment?.let { fragment ->
            addressVM?.addressLiveData?.let {
                items.addAll(makeLiveEditAddressRIs(fragment, it, addressVM?.locationLiveData))

                adapter.addSection(
                    RecyclerSection.Builder(adapter, R.layout.list_item_text)
                        .header(HeaderItem.Builder().title(getString(R.string.address_edit)).build(), R.layout.list_section_header)
                        .list(items)
                        .build()
                )

                // With no target fragment or no address data this is never reached, and the dialog
                // gets no content from this method.
                dialog.setContentView(view)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
