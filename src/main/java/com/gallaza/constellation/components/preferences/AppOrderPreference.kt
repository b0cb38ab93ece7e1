/*
 * A settings preference that shows the apps in two sections, visible and hidden, where rows can be
 * dragged to reorder them or swiped to move them. The app list comes from DataMediatorUtils, and
 * the base class rebuilds the sections through orderedRecyclerSections. Each row is tagged with
 * its app key. When the preference is detached, the tags of the visible section are saved, in
 * their current order, as one comma-separated string.
 */
package com.gallaza.constellation.components.preferences

import android.content.Context
import android.util.AttributeSet

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.interfaces.OnDragListener
import com.gallaza.constellation.components.recyclerview.interfaces.OnSwipeListener
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.models.Draggable
import com.gallaza.constellation.components.recyclerview.models.Swipeable
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.utils.toCommaSeparatedString

class AppOrderPreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0
) : RecyclerViewPreference(context, attrs, defStyleAttr) {

    /**
     * Keys of the two sections in orderedRecyclerSections, also used to find a section in the
     * adapter at swipe and save time.
     */
    object Keys {
        const val HIDDEN_APPS = "hidden_apps"
        const val VISIBLE_APPS = "visible_apps"
    }

    /**
     * Filled at construction and refilled in place by onObjectLoaded. makeAppSection splits it on
     * each app's visible flag.
     */
    val apps: MutableList<App> = DataMediatorUtils.getOrderedApps(context).toMutableList()

    /**
     * The flag picks the header, the empty-state text and which apps go in the section.
     */
    private fun makeAppSection(visible: Boolean): RecyclerSection {

        val section = RecyclerSection.Builder(adapter, R.layout.list_item_text)
                .header(
                        HeaderItem(
                                if (visible) context.getString(R.string.settings_app_order_visible_apps)
                                else context.getString(R.string.settings_app_order_hidden_apps)
                        ),
                        R.layout.list_section_header_no_cardview
                )
                .empty(
                        context,
                        if (visible) R.string.settings_app_order_visible_apps_lowercase
                        else R.string.settings_app_order_hidden_apps_lowercase
                )
                .build()

        // Keeps the order of apps within the section, so the stored order shows as the initial row
        // order.
        val items = apps.filter { it.visible == visible }.map { app ->
            TextRI.Builder(ViewTypes.TEXT_ONE_ITEM)
                    .primary(app.title)
                    .tag(app.key)
                    .icon(Icon(resource = app.iconRes))
                    .rightIcon(Icon(
                            resource = R.drawable.ic_drag_handle_black_24dp,
                            dragHandle = true
                    )).divider(DividerMode.NONE)
                    .draggable(Draggable(true, object : OnDragListener {
                        // Reordering is delegated to the adapter, and its result is returned as
                        // whether the drag was handled.
                        override fun onDrag(
                                recyclerItem: RecyclerItem,
                                fromPosition: Int,
                                toPosition: Int
                        ): Boolean = section.adapter.moveItem(fromPosition, toPosition)
                    }))
                    .swipeable(Swipeable(true, object : OnSwipeListener {
                        // Moves the swiped app into the hidden apps section
                        override fun onSwipe(section: RecyclerSection, recyclerItem: RecyclerItem) {
                            // The hidden section is looked up on each swipe. If the adapter is not
                            // a SectionAdapter or no section has that key, the row is only
                            // removed.
                            val targetSection = (adapter as? SectionAdapter)?.getSection(Keys.HIDDEN_APPS) as? RecyclerSection
                            // The index is read before removal, because afterwards the tag is gone
                            // from the section and the removal notice needs the old position.
                            val itemIndex = section.indexOf(recyclerItem.tag)
                            section.removeItem(recyclerItem)
                            section.adapter.notifyItemRemovedFromSection(section, itemIndex)
                            // The row is appended, so its new position is lastIndex after the add.
                            // Swiping a row that is already hidden removes it and appends it to
                            // the same section, moving it to the end.
                            targetSection?.addItem(recyclerItem)
                            targetSection?.let {
                                section.adapter.notifyItemInsertedInSection(targetSection, targetSection.list.lastIndex)
                            }
                        }
                    }))
                    .build()
        }
        section.update(items)

        return section

    }

    /**
     * Only the visible section is written, in its current row order. For example, rows tagged a,
     * b, c are stored as those keys joined by toCommaSeparatedString.
     */
    private fun updateAppOrder() {
        (adapter as? SectionAdapter)?.let { sectionAdapter ->
            (sectionAdapter.getSection(Keys.VISIBLE_APPS) as? RecyclerSection)?.let {
                val keys = it.list.map { it.tag }.toCommaSeparatedString()
                persistString(keys)
            }
        }
    }

    /**
     * Each read builds new sections from the current apps list. linkedMapOf keeps the visible
     * section before the hidden one.
     */
    override val orderedRecyclerSections: LinkedHashMap<String, RecyclerSection>
        get() = linkedMapOf(
                Keys.VISIBLE_APPS to makeAppSection(true),
                Keys.HIDDEN_APPS to makeAppSection(false)
        )

    /** Reads the stored app order again before the sections are rebuilt. */
    override fun onObjectLoaded() {
        // Clearing and refilling keeps the same list instance, which the val apps refers to.
        apps.clear()
        apps.addAll(DataMediatorUtils.getOrderedApps(context))
        super.onObjectLoaded()
    }

    override fun onDetached() {
        // Saves the order before the base class handles detaching.
        updateAppOrder()
        super.onDetached()
    }


}
