/*
 * Turns each change of an observed list into text rows for one recycler section. onChanged casts
 * each object to Listable and builds a dense TextRI row for it, with the object's id as the tag
 * and a click that hands the object to onItemClickAction. It then replaces the section's rows. The
 * generic factory wraps a typed click action, casting the object back to S, so callers can observe
 * lists of their own Identifiable and Listable type.
 */
package com.gallaza.constellation.factories

import androidx.databinding.ObservableList
import androidx.lifecycle.Observer
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection

@Suppress("UNCHECKED_CAST")
class SimpleAssociatedObjectsObserver(
  private val singleLine: Boolean,
  private val onItemClickAction: (Identifiable) -> Unit,
  private val section: RecyclerSection
) : Observer<ObservableList<Identifiable>> {
  override fun onChanged(objects: ObservableList<Identifiable>?) {

    // A null list yields no rows; a non-null element that is not Listable throws
    // ClassCastException.
    val items = (objects?.map { item ->
      val listableItem = item as Listable
      // The view type is always TEXT_TWO_ITEM; singleLine only drops the secondary text and picks
      // the smaller minimum height.
      TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
          .primary(listableItem.listItemPrimaryText)
          .secondary(if(!singleLine) listableItem.listItemSecondaryText else null)
          .icon(Icon.Gone)
          .tag(item.id ?: "")
          .divider(DividerMode.FULL)
          .paddingBottom(R.dimen.list_padding_top_bottom_dense)
          .paddingTop(R.dimen.list_padding_top_bottom_dense)
          .minHeight(if (singleLine) R.dimen.list_one_item_height_dense
          else R.dimen.list_two_item_with_icon_height_dense)
          .onClickListener{ onItemClickAction(item)}
          .selectable(true)
          .build() } ?: emptyList()) as List<RecyclerItem>
    RecyclerSection.removeBlankItems(ArrayList(items))
    // The whole rebuilt list goes to the section on every change, including an empty one for null
    // input.
    section.update(items)

  }
}

/**
 * A [SimpleAssociatedObjectsObserver] for a list of [S]: tapping a row hands its object to
 * [onItemClickAction].
 */
@Suppress("UNCHECKED_CAST")
internal fun <S> genericAssociatedObjectsObserver2(
  singleLine: Boolean,
  onItemClickAction: (S) -> Unit,
  section: RecyclerSection
): Observer<ObservableList<S>?> where S : Identifiable, S : Listable =
  SimpleAssociatedObjectsObserver(singleLine, { onItemClickAction(it as S) }, section) as Observer<ObservableList<S>?>
