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

/**
 * Basic observer that creates [com.gallaza.constellation.components.recyclerview.items.TextRI]
 * out of [Identifiable]s.
 * Takes 3 arguments:
 * [singleLine]: whether or not to display the secondary text
 * [onItemClickAction]: the action invoked with the clicked item
 * [section]: the section in which to create these items
 */
@Suppress("UNCHECKED_CAST")
private class AssociatedObjectsObserver(
  private val singleLine: Boolean,
  private val onItemClickAction: (Identifiable) -> Unit,
  private val section: RecyclerSection
) : Observer<ObservableList<Identifiable>> {
  /**
   * A null list is mapped to an empty one, so the section is updated to hold no items rather than
   * left unchanged.
   */
  override fun onChanged(objects: ObservableList<Identifiable>?) {

    // Every element must also implement Listable: the cast throws ClassCastException for any that
    // does not, and no item is built.
    val items = (objects?.map { item ->
      val listableItem = item as Listable
      // In single-line mode the secondary text is passed as null and the smaller one-item height
      // is used. Items whose id is null get an empty tag.
      TextRI.Builder(ViewTypes.TEXT_TWO_ITEM)
          .primary(listableItem.listItemPrimaryText)
          .secondary(if(!singleLine) listableItem.listItemSecondaryText else null)
          .icon(Icon.Gone)
          .backgroundColor(listableItem.listItemBackgroundColor)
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
    section.update(items)

  }
}

/**
 * The observer that shows a list of [Identifiable]s (that are also [Listable]) as text rows of
 * [section]; tapping a row hands its object to [onItemClickAction].
 */
@Suppress("UNCHECKED_CAST")
internal fun <S> genericAssociatedObjectsObserver(
  singleLine: Boolean,
  onItemClickAction: (S) -> Unit,
  section: RecyclerSection
): Observer<ObservableList<S>?> where S : Identifiable, S : Listable =
  AssociatedObjectsObserver(singleLine, { onItemClickAction(it as S) }, section) as Observer<ObservableList<S>?>
