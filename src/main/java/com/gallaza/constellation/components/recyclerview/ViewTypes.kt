/*
 * Pairs each kind of list row with a view holder class and a layout resource, using the sectioned
 * adapter library's CustomViewType, and collects every pair in one array. The named fields let
 * callers choose the row kind for an item, and list supplies the whole set for code that must
 * register every type. @JvmField makes each entry a plain static field, so Java code reads it
 * without a getter.
 */
package com.gallaza.constellation.components.recyclerview

import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.viewholders.ActionItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.BaseItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.BinaryToggleItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.CheckboxItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.EditTextItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.MapItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.MultiSelectSpinnerItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.MultiVH
import com.gallaza.constellation.components.recyclerview.viewholders.PhotoItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.SpinnerItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.SpinnerLiveItemVH
import com.gallaza.constellation.components.recyclerview.viewholders.TextItemVH

import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

object ViewTypes {
    /**
     * TEXT_ONE_ITEM, TEXT_TWO_ITEM and DOCUMENT_ITEM are built from identical arguments, so their
     * class and layout alone cannot tell them apart.
     */
    @JvmField val TEXT_ONE_ITEM = CustomViewType(TextItemVH::class.java, R.layout.list_item_text)
    @JvmField val TEXT_TWO_ITEM = CustomViewType(TextItemVH::class.java, R.layout.list_item_text)
    @JvmField val MAP_ITEM = CustomViewType(MapItemVH::class.java, R.layout.list_map_item)
    @JvmField val PHOTO_ITEM = CustomViewType(PhotoItemVH::class.java, R.layout.list_photo_item)
    /**
     * These three entries build one holder class, EditTextItemVH, over three different layouts.
     */
    @JvmField val EDIT_TEXT_ITEM = CustomViewType(EditTextItemVH::class.java, R.layout.list_icon_edit_text_item)
    @JvmField val AUTO_COMPLETE_ITEM = CustomViewType(EditTextItemVH::class.java, R.layout.list_auto_complete_item)
    @JvmField val MULTI_AUTO_COMPLETE_ITEM = CustomViewType(EditTextItemVH::class.java, R.layout.list_multi_auto_complete_item)
    @JvmField val SPINNER_ITEM = CustomViewType(SpinnerItemVH::class.java, R.layout.list_item_spinner)
    @JvmField val SPINNER_LIVE_ITEM = CustomViewType(SpinnerLiveItemVH::class.java, R.layout.list_item_spinner_live)
    @JvmField val MULTI_SELECT_SPINNER_ITEM = CustomViewType(MultiSelectSpinnerItemVH::class.java, R.layout.list_item_spinner_multi_select)
    @JvmField val DOCUMENT_ITEM = CustomViewType(TextItemVH::class.java, R.layout.list_item_text)
    @JvmField val CHECKBOX_ITEM = CustomViewType(CheckboxItemVH::class.java, R.layout.list_item_checkbox)
    /**
     * CHECKBOX_LIVE_ITEM and CHECKBOX_ITEM_2 bind their checkbox layouts through TextItemVH, not
     * CheckboxItemVH.
     */
    @JvmField val CHECKBOX_LIVE_ITEM = CustomViewType(TextItemVH::class.java, R.layout.list_item_checkbox_live)
    @JvmField val CHECKBOX_ITEM_2 = CustomViewType(TextItemVH::class.java, R.layout.list_item_checkbox_2)
    /**
     * CHECKBOX_STANDALONE_ITEM and SWITCH_ITEM share BinaryToggleItemVH over different layouts.
     */
    @JvmField val CHECKBOX_STANDALONE_ITEM = CustomViewType(BinaryToggleItemVH::class.java, R.layout.component_checkbox)
    @JvmField val ACTION_ITEM = CustomViewType(ActionItemVH::class.java, R.layout.list_item_action)
    @JvmField val MULTI_ITEM = CustomViewType(MultiVH::class.java, R.layout.list_item_multi)
    @JvmField val ICON_ITEM = CustomViewType(BaseItemVH::class.java, R.layout.list_icon_item)
    @JvmField val SWITCH_ITEM = CustomViewType(BinaryToggleItemVH::class.java, R.layout.list_switch_item)

    /**
     * Holds all 19 entries above, but CHECKBOX_STANDALONE_ITEM comes last here although it is
     * declared before ACTION_ITEM, so any lookup by array position follows this order. A new row
     * kind must be added both as a field and here. The array is declared after the fields, so they
     * are already set when it is built.
     */
    @JvmField val list = arrayOf(
        TEXT_ONE_ITEM,
        TEXT_TWO_ITEM,
        MAP_ITEM,
        PHOTO_ITEM,
        EDIT_TEXT_ITEM,
        AUTO_COMPLETE_ITEM,
        MULTI_AUTO_COMPLETE_ITEM,
        SPINNER_ITEM,
        SPINNER_LIVE_ITEM,
        MULTI_SELECT_SPINNER_ITEM,
        DOCUMENT_ITEM,
        CHECKBOX_ITEM,
        CHECKBOX_LIVE_ITEM,
        CHECKBOX_ITEM_2,
        ACTION_ITEM,
        MULTI_ITEM,
        ICON_ITEM,
        SWITCH_ITEM,
        CHECKBOX_STANDALONE_ITEM
    )
}
