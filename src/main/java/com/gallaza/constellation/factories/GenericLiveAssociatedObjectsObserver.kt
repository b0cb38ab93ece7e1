/*
 * Keeps a RecyclerSection in step with an observable list of LiveData by turning each element into
 * a text row on every change. The row texts are LiveData mapped from the element through
 * PrimaryTextSelector and SecondaryTextSelector, so they follow the element after the row is
 * built. Clicks go to a LiveItemClickAction built from the element and this observer, and an
 * optional swipe hands the element back. The generic factory below wraps typed callbacks into the
 * Any-typed ones this class stores.
 */
package com.gallaza.constellation.factories

import androidx.databinding.ObservableList
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.interfaces.OnSwipeListener
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.models.Swipeable
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection

/**
 * The casts are unchecked, so each LiveData in the list is treated as holding an Identifiable or
 * null.
 */
@Suppress("UNCHECKED_CAST")
internal class GenericLiveAssociatedObjectsObserver(
    private val singleLine: Boolean,
    val onItemClickAction: (Any) -> Unit,
    private val section: RecyclerSection,
    private val onSwipeAction: ((Any) -> Unit)? = null
) : Observer<ObservableList<LiveData<*>>> {
    /**
     * Every row is built anew on each change, and none from the previous list is kept here.
     */
    override fun onChanged(objects: ObservableList<LiveData<*>>?) {
        // A null list maps to an empty one, so the section is emptied rather than left as it was.
        // The tag is read once from the element's current value, with an empty string when that
        // value is null.
        val newItems = objects?.map {
            // The two-line view type is used even when singleLine is set. That mode only drops the
            // secondary text and uses the one-line minimum height.
            TextRI
                .Builder(ViewTypes.TEXT_TWO_ITEM)
                .primary(TextViewProperties(
                    textFLD = (it as LiveData<Identifiable?>).map(PrimaryTextSelector) as LiveData<String>,
                    style = R.style.ListItem_Primary,
                    maxLines = 1
                ))
                .secondary(if (singleLine) null else (it as LiveData<Identifiable?>).map(SecondaryTextSelector))
                .icon(Icon.Gone)
                .tag((it.value as Identifiable?)?.id ?: "")
                .divider(DividerMode.FULL)
                .paddingBottom(R.dimen.list_padding_top_bottom_dense)
                .paddingTop(R.dimen.list_padding_top_bottom_dense)
                .minHeight(
                    if (singleLine) R.dimen.list_one_item_height_dense
                    else R.dimen.list_two_item_with_icon_height_dense
                )
                .onClickListener(LiveItemClickAction(it, this))
                .selectable(true)
                .apply { onSwipeAction?.let { swipe -> swipeable(Swipeable(true, object : OnSwipeListener {
                    // Here it is still the map element, because apply binds this and let names its
                    // parameter swipe. The callback therefore gets the row's LiveData, not the
                    // section or the swiped item.
                    override fun onSwipe(section: RecyclerSection, recyclerItem: RecyclerItem) = swipe(it)
                })) } }
                .build()
            } ?: emptyList()
        // The whole new list is handed over in one call, so removals and additions in the source
        // list both show up.
        section.update(newItems)
        }
}

/**
 * A [GenericLiveAssociatedObjectsObserver] for a list of LiveData [U]: tapping a row hands its
 * LiveData to [onItemClickAction].
 */
@Suppress("UNCHECKED_CAST")
internal fun <U : LiveData<*>> genericLiveAssociatedObjectsObserver(
    singleLine: Boolean,
    onItemClickAction: (U) -> Unit,
    section: RecyclerSection,
    onSwipeAction: ((U) -> Unit)? = null
): Observer<ObservableList<U>?> =
    GenericLiveAssociatedObjectsObserver(singleLine, { onItemClickAction(it as U) }, section, onSwipeAction?.let { swipe -> { swipe(it as U) } }) as Observer<ObservableList<U>?>
