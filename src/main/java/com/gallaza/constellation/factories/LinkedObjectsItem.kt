/*
 * Builds one dense two-line row for a link, using the linked object's title, the given secondary
 * text and icons, and the link's id as tag.
 */
package com.gallaza.constellation.factories

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.DividerMode
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.ui.other.links.models.Link
import com.gallaza.constellation.ui.other.links.models.LinkDetails

/**
 * A missing title is replaced with a fallback string, and the row is shown even when its text is
 * blank. Rows are selectable unless locked is true, so a null locked counts as unlocked.
 */
internal fun buildLinkedObjectsItem(
    fragment: Fragment,
    item: Link,
    linkedDetails: LinkDetails,
    secondaryText: String,
    icon: Icon,
    rightIcon: Icon,
    app: App?
) = TextRI
    .Builder(ViewTypes.TEXT_TWO_ITEM)
    .primary(
        linkedDetails.title ?: fragment.getString(R.string.linked_objects_no_title)
    )
    .secondary(secondaryText)
    .icon(icon)
    .rightIcon(rightIcon)
    .tag(item.id)
    .divider(DividerMode.FULL)
    .showIfBlank(true)
    .paddingBottom(R.dimen.list_padding_top_bottom_dense)
    .paddingTop(R.dimen.list_padding_top_bottom_dense)
    .minHeight(R.dimen.list_two_item_with_icon_height_dense)
    .onClickListener {
        // Navigation happens only when the linked details have an id and app and its
        // objectFragmentDirections are non-null and return directions. Otherwise the click does
        // nothing.
        linkedDetails.id
            ?.let { id ->
                app?.objectFragmentDirections
                    ?.invoke(id, null)
                    ?.let { directions -> fragment.findNavController().navigate(directions) }
            }
    }
    .selectable(item.locked?.not() ?: true)
    .build()
