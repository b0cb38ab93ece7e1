/*
 * Shows a bottom sheet that lists the linkable collections so the user can pick which kind of
 * object to link to the current one. instantiate packs the current object's id and the ends of its
 * existing links into the arguments. onCreate unpacks them into id and selectedItems, and
 * setupDialog builds one list section from the collections that pass its filters. Tapping a row
 * opens that collection's selection list, passing the already linked items to ignore and a query
 * that leaves out the current object, then dismisses the sheet.
 */
package com.gallaza.constellation.ui.other.links.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.database.ExpressionType
import com.gallaza.constellation.services.database.ParcelableExpression
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer
import com.gallaza.constellation.ui.other.links.models.Link
import com.gallaza.constellation.ui.other.links.models.LinkDetails
import dev.percula.ktx.replaceWith

class BottomSheetLink : BottomSheetDialogFragment() {

    object Keys {
        /**
         * Argument key under which instantiate stores the link ends and onCreate reads them back.
         */
        const val SELECTED_ITEMS = "selected_items"
    }

    companion object {
        private const val MIME_TYPE = "type_filter"

        @JvmStatic
        fun instantiate(id: String, selectedItems: Collection<Link>): BottomSheetLink {
            val sheet = BottomSheetLink()
            val args = Bundle()
            args.putString("_id", id)

            // Both ends of every link go into one list, all to-ends before all from-ends, with
            // duplicates kept; the click handler later drops entries whose id equals the sheet's
            // own id.
            val toIds = selectedItems.map { it.to }
            val fromIds = selectedItems.map { it.from }

            val selectedLinks = toIds + fromIds

            args.putParcelableArrayList(Keys.SELECTED_ITEMS, ArrayList(selectedLinks))

            sheet.arguments = args
            return sheet
        }
    }

    /**
     * Id of the object being linked, read from the "_id" argument; it is kept out of both the
     * ignore list and the selection query.
     */
    var id: String? = null

    val requestCode = 99
    val selectedItems = mutableListOf<LinkDetails>()

    /**
     * The sheet is dismissed for every result; only results whose code is not requestCode (99) are
     * also passed on to the superclass handler.
     */
    override fun onActivityResult(rc: Int, resultCode: Int, data: Intent?) {
        if (rc != requestCode) {
            super.onActivityResult(rc, resultCode, data)
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key leaves the field as it was: id stays null and selectedItems stays empty.
        arguments?.getString("_id")?.also { id = it }
        arguments?.getParcelableArrayList<LinkDetails>(Keys.SELECTED_ITEMS)
            ?.also { selectedItems.replaceWith(it) }
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.bottom_sheet, null)
        val recyclerView: RecyclerView = contentView.findViewById(R.id.bottom_sheet_recycler_view)
        val sectionAdapter = SectionAdapter(*ViewTypes.list)
        recyclerView.adapter = sectionAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // A collection stays only if it is flagged linkable and some app from getOrderedApps has a
        // meta model whose collection is this one. getOrderedApps is called once for each linkable
        // collection. If context is null, the return leaves setupDialog itself, so the dialog gets
        // no content view.
        val collections = MongoCollection.values()
            .filter { it.linkable } // Get only the "linkable" collections
            .filter { c ->
                // If the app for collection is not installed, don't show it as link
                context?.let {
                    DataMediatorUtils.getOrderedApps(it, false).any { app ->
                        app.getMetaModel?.invoke()?.collection == c
                    }
                } ?: return
            }
            .map { collection: MongoCollection ->
                val app = collection.metaModel.invoke().app
                // The tint comes from the first BasicDataLayer whose app matches, and is null when
                // none does. A null app falls back to icon resource 0 and the generic "no
                // collection" title.
                val integer: Int? =
                    BasicDataLayer.values().find { it.getApp() == app }?.clusterTintColor
                TextRI.Builder(ViewTypes.TEXT_ONE_ITEM)
                    .icon(Icon(resource = app?.iconRes ?: 0, color = integer))
                    .primary(app?.title ?: R.string.linked_objects_no_collection)
                    .divider(DividerMode.NONE) // Remove the default divider...
                    .paddingBottom(R.dimen.list_padding_top_bottom_dense)
                    .paddingTop(R.dimen.list_padding_top_bottom_dense)
                    .minHeight(R.dimen.list_two_item_with_icon_height_dense) // give some height to list items
                    .onClickListener(View.OnClickListener {
                        // Items of this collection already linked, except this object itself
                        val ignoreList = selectedItems.filter { i ->
                            i.collection == collection && i.id != id
                        }

                        // This query filter keeps the current object out of the selectable
                        // results. Example: with id "a" and selected items a and b in this
                        // collection, ignoreList is [b] and the query excludes a.
                        val filters = listOf(
                            ParcelableExpression(
                                "_id",
                                ExpressionType.NotEqual,
                                id
                            )
                        )

                        val args = ListFragment.createBundle(
                            ignoreList, null, filters
                        )

                        // If the collection has no selection list fragment, the click does nothing
                        // and the sheet stays open.
                        collection.metaModel.invoke().selectionListFragment?.also {
                            val nc = findNavController()
                            nc.navigate(it, args)
                            // The sheet is dismissed only after navigation has been requested, so
                            // it closes as the list opens.
                            dismiss()
                        }
                    })
                    .build()
            }

        // Make one section holding all collection items
        sectionAdapter.addSection(
            RecyclerSection.Builder(sectionAdapter, R.layout.list_item_text)
                .header(
                    HeaderItem.Builder()
                        .title(R.string.linked_objects_choose_type)
                        .build(), R.layout.list_section_header_no_cardview
                )
                .list(collections)
                .build()
        )

        // The content view is set last, after the adapter already holds its single section.
        dialog.setContentView(contentView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
