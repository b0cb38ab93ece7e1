/*
 * Turns a layout resource ID and an inflated root view into the binding object for that layout,
 * and answers the reverse lookups the binding runtime asks for. A resource ID is first folded into
 * a local number from 1 to 31 through INTERNAL_LAYOUT_ID_LOOKUP, and that number picks a switch
 * case that checks the root view's tag before building the matching binding class. getLayoutId
 * runs the other way, from tag string to resource ID, through InnerLayoutIdLookup, and
 * convertBrIdToString maps variable IDs to names through InnerBrLookup. All tables are static and
 * filled once, so instances keep no state of their own.
 */
package com.gallaza.constellation;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.gallaza.constellation.databinding.ComponentButtonBindingImpl;
import com.gallaza.constellation.databinding.ComponentCheckboxBindingImpl;
import com.gallaza.constellation.databinding.ComponentIconBindingImpl;
import com.gallaza.constellation.databinding.ListAutoCompleteBindingImpl;
import com.gallaza.constellation.databinding.ListAutoCompleteItemBindingImpl;
import com.gallaza.constellation.databinding.ListEditTextBindingImpl;
import com.gallaza.constellation.databinding.ListEditTextItemBindingImpl;
import com.gallaza.constellation.databinding.ListIconEditTextItemBindingImpl;
import com.gallaza.constellation.databinding.ListIconItemBindingImpl;
import com.gallaza.constellation.databinding.ListItemActionBindingImpl;
import com.gallaza.constellation.databinding.ListItemCheckbox2BindingImpl;
import com.gallaza.constellation.databinding.ListItemCheckboxLiveBindingImpl;
import com.gallaza.constellation.databinding.ListItemDividerBindingImpl;
import com.gallaza.constellation.databinding.ListItemMultiBindingImpl;
import com.gallaza.constellation.databinding.ListItemPrimaryTextBindingImpl;
import com.gallaza.constellation.databinding.ListItemSecondaryTextBindingImpl;
import com.gallaza.constellation.databinding.ListItemSpinnerBindingImpl;
import com.gallaza.constellation.databinding.ListItemSpinnerLiveBindingImpl;
import com.gallaza.constellation.databinding.ListItemSpinnerMultiSelectBindingImpl;
import com.gallaza.constellation.databinding.ListItemTextBindingImpl;
import com.gallaza.constellation.databinding.ListMultiAutoCompleteBindingImpl;
import com.gallaza.constellation.databinding.ListMultiAutoCompleteItemBindingImpl;
import com.gallaza.constellation.databinding.ListSectionHeaderBindingImpl;
import com.gallaza.constellation.databinding.ListSectionHeaderCardviewBindingImpl;
import com.gallaza.constellation.databinding.ListSectionHeaderDividerBindingImpl;
import com.gallaza.constellation.databinding.ListSectionHeaderNoCardviewBindingImpl;
import com.gallaza.constellation.databinding.ListSpinnerBindingImpl;
import com.gallaza.constellation.databinding.ListSpinnerLiveBindingImpl;
import com.gallaza.constellation.databinding.ListSpinnerMultiSelectBindingImpl;
import com.gallaza.constellation.databinding.ListSwitchItemBindingImpl;
import com.gallaza.constellation.databinding.ListTextBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout is wired in four places that must stay in step: a LAYOUT_ constant, a put in the
 * static block below, a case in the single-view getDataBinder, and a tag entry in
 * InnerLayoutIdLookup. Without the put, getDataBinder returns null for that layout. Without the
 * case, the switch is left and null is returned. Without the tag entry, getLayoutId answers 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 and run without gaps to 31. Zero is kept free because
   * SparseIntArray.get returns 0 for an absent key, and getDataBinder treats 0 as a layout this
   * mapper does not handle.
   */
  private static final int LAYOUT_COMPONENTBUTTON = 1;

  private static final int LAYOUT_COMPONENTCHECKBOX = 2;

  private static final int LAYOUT_COMPONENTICON = 3;

  private static final int LAYOUT_LISTAUTOCOMPLETE = 4;

  private static final int LAYOUT_LISTAUTOCOMPLETEITEM = 5;

  private static final int LAYOUT_LISTEDITTEXT = 6;

  private static final int LAYOUT_LISTEDITTEXTITEM = 7;

  private static final int LAYOUT_LISTICONEDITTEXTITEM = 8;

  private static final int LAYOUT_LISTICONITEM = 9;

  private static final int LAYOUT_LISTITEMACTION = 10;

  private static final int LAYOUT_LISTITEMCHECKBOX2 = 11;

  private static final int LAYOUT_LISTITEMCHECKBOXLIVE = 12;

  private static final int LAYOUT_LISTITEMDIVIDER = 13;

  private static final int LAYOUT_LISTITEMMULTI = 14;

  private static final int LAYOUT_LISTITEMPRIMARYTEXT = 15;

  private static final int LAYOUT_LISTITEMSECONDARYTEXT = 16;

  private static final int LAYOUT_LISTITEMSPINNER = 17;

  private static final int LAYOUT_LISTITEMSPINNERLIVE = 18;

  private static final int LAYOUT_LISTITEMSPINNERMULTISELECT = 19;

  private static final int LAYOUT_LISTITEMTEXT = 20;

  private static final int LAYOUT_LISTMULTIAUTOCOMPLETE = 21;

  private static final int LAYOUT_LISTMULTIAUTOCOMPLETEITEM = 22;

  private static final int LAYOUT_LISTSECTIONHEADER = 23;

  private static final int LAYOUT_LISTSECTIONHEADERCARDVIEW = 24;

  private static final int LAYOUT_LISTSECTIONHEADERDIVIDER = 25;

  private static final int LAYOUT_LISTSECTIONHEADERNOCARDVIEW = 26;

  private static final int LAYOUT_LISTSPINNER = 27;

  private static final int LAYOUT_LISTSPINNERLIVE = 28;

  private static final int LAYOUT_LISTSPINNERMULTISELECT = 29;

  private static final int LAYOUT_LISTSWITCHITEM = 30;

  /**
   * This is the highest local number and matches the 31 entries that both lookup tables are sized
   * for, so a new layout would take 32.
   */
  private static final int LAYOUT_LISTTEXT = 31;

  /**
   * Keys are R.layout resource IDs and values are the local numbers above. The initial capacity of
   * 31 equals the number of puts in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(31);

  static {
    // The static block runs once during class initialisation, before any method can read the
    // table. The order of the puts does not matter because SparseIntArray keeps its keys sorted on
    // its own.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.component_button, LAYOUT_COMPONENTBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.component_checkbox, LAYOUT_COMPONENTCHECKBOX);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.component_icon, LAYOUT_COMPONENTICON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_auto_complete, LAYOUT_LISTAUTOCOMPLETE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_auto_complete_item, LAYOUT_LISTAUTOCOMPLETEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_edit_text, LAYOUT_LISTEDITTEXT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_edit_text_item, LAYOUT_LISTEDITTEXTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_icon_edit_text_item, LAYOUT_LISTICONEDITTEXTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_icon_item, LAYOUT_LISTICONITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_action, LAYOUT_LISTITEMACTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_checkbox_2, LAYOUT_LISTITEMCHECKBOX2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_checkbox_live, LAYOUT_LISTITEMCHECKBOXLIVE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_divider, LAYOUT_LISTITEMDIVIDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_multi, LAYOUT_LISTITEMMULTI);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_primary_text, LAYOUT_LISTITEMPRIMARYTEXT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_secondary_text, LAYOUT_LISTITEMSECONDARYTEXT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_spinner, LAYOUT_LISTITEMSPINNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_spinner_live, LAYOUT_LISTITEMSPINNERLIVE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_spinner_multi_select, LAYOUT_LISTITEMSPINNERMULTISELECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_text, LAYOUT_LISTITEMTEXT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_multi_auto_complete, LAYOUT_LISTMULTIAUTOCOMPLETE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_multi_auto_complete_item, LAYOUT_LISTMULTIAUTOCOMPLETEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_section_header, LAYOUT_LISTSECTIONHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_section_header_cardview, LAYOUT_LISTSECTIONHEADERCARDVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_section_header_divider, LAYOUT_LISTSECTIONHEADERDIVIDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_section_header_no_cardview, LAYOUT_LISTSECTIONHEADERNOCARDVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_spinner, LAYOUT_LISTSPINNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_spinner_live, LAYOUT_LISTSPINNERLIVE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_spinner_multi_select, LAYOUT_LISTSPINNERMULTISELECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_switch_item, LAYOUT_LISTSWITCHITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_text, LAYOUT_LISTTEXT);
      }

  /**
   * Returns a fresh list on every call, holding the base adapters mapper from the androidx data
   * binding library and a second mapper from another package. This lets the caller consult them
   * alongside this one, which covers only its own 31 layouts.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.percula.ktx.DataBinderMapperImpl());
    return result;
  }

  /**
   * Example: for R.layout.list_text the lookup yields 31 and case LAYOUT_LISTTEXT is taken. Only a
   * root tag exactly equal to "layout/list_text_0" produces a ListTextBindingImpl, and any other
   * tag, such as "layout/list_text_1", throws IllegalArgumentException. A layout ID that is not in
   * the table yields 0, and the method returns null without touching the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get without a default returns 0 for an unknown key, which is what the check
    // below relies on.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to be one of the 31, so views of other
      // layouts are never inspected here.
      final Object tag = view.getTag();
      // A null tag fails for every known layout before the switch is reached, and it raises a
      // plain RuntimeException rather than the per-layout IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so no case falls through into the next
      // one.
      switch(localizedLayoutId) {
        case  LAYOUT_COMPONENTBUTTON: {
          // equals is called on the literal, so a tag that is not a String is simply unequal and
          // ends in the throw below rather than in a ClassCastException.
          if ("layout/component_button_0".equals(tag)) {
            // A new binding is constructed on every call and nothing is cached here, so two calls
            // for the same view give two separate objects.
            return new ComponentButtonBindingImpl(bindingComponent, view);
          }
          // The message embeds the received tag through string concatenation, so any tag object
          // appears through its toString.
          throw new IllegalArgumentException("The tag for component_button is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPONENTCHECKBOX: {
          if ("layout/component_checkbox_0".equals(tag)) {
            return new ComponentCheckboxBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_checkbox is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPONENTICON: {
          if ("layout/component_icon_0".equals(tag)) {
            return new ComponentIconBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for component_icon is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTAUTOCOMPLETE: {
          // list_auto_complete and list_auto_complete_item have separate local numbers, 4 and 5.
          // Tags are compared whole, so the item's tag is rejected in this case even though it
          // shares the prefix.
          if ("layout/list_auto_complete_0".equals(tag)) {
            return new ListAutoCompleteBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_auto_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTAUTOCOMPLETEITEM: {
          if ("layout/list_auto_complete_item_0".equals(tag)) {
            return new ListAutoCompleteItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_auto_complete_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTEDITTEXT: {
          if ("layout/list_edit_text_0".equals(tag)) {
            return new ListEditTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_edit_text is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTEDITTEXTITEM: {
          if ("layout/list_edit_text_item_0".equals(tag)) {
            return new ListEditTextItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_edit_text_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTICONEDITTEXTITEM: {
          if ("layout/list_icon_edit_text_item_0".equals(tag)) {
            return new ListIconEditTextItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_icon_edit_text_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTICONITEM: {
          if ("layout/list_icon_item_0".equals(tag)) {
            return new ListIconItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_icon_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMACTION: {
          if ("layout/list_item_action_0".equals(tag)) {
            return new ListItemActionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_action is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHECKBOX2: {
          // The layout name already ends in _2, so its tag is that name followed by the same _0
          // suffix every tag here carries.
          if ("layout/list_item_checkbox_2_0".equals(tag)) {
            return new ListItemCheckbox2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_checkbox_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHECKBOXLIVE: {
          if ("layout/list_item_checkbox_live_0".equals(tag)) {
            return new ListItemCheckboxLiveBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_checkbox_live is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDIVIDER: {
          if ("layout/list_item_divider_0".equals(tag)) {
            return new ListItemDividerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_divider is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMMULTI: {
          if ("layout/list_item_multi_0".equals(tag)) {
            return new ListItemMultiBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_multi is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPRIMARYTEXT: {
          if ("layout/list_item_primary_text_0".equals(tag)) {
            return new ListItemPrimaryTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_primary_text is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSECONDARYTEXT: {
          if ("layout/list_item_secondary_text_0".equals(tag)) {
            return new ListItemSecondaryTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_secondary_text is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSPINNER: {
          if ("layout/list_item_spinner_0".equals(tag)) {
            return new ListItemSpinnerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_spinner is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSPINNERLIVE: {
          if ("layout/list_item_spinner_live_0".equals(tag)) {
            return new ListItemSpinnerLiveBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_spinner_live is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSPINNERMULTISELECT: {
          if ("layout/list_item_spinner_multi_select_0".equals(tag)) {
            return new ListItemSpinnerMultiSelectBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_spinner_multi_select is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMTEXT: {
          if ("layout/list_item_text_0".equals(tag)) {
            return new ListItemTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_text is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTMULTIAUTOCOMPLETE: {
          if ("layout/list_multi_auto_complete_0".equals(tag)) {
            return new ListMultiAutoCompleteBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_multi_auto_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTMULTIAUTOCOMPLETEITEM: {
          if ("layout/list_multi_auto_complete_item_0".equals(tag)) {
            return new ListMultiAutoCompleteItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_multi_auto_complete_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTSECTIONHEADER: {
          if ("layout/list_section_header_0".equals(tag)) {
            return new ListSectionHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_section_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTSECTIONHEADERCARDVIEW: {
          // The cardview, divider and no_cardview variants each have their own case and tag. The
          // plain "layout/list_section_header_0" tag matches none of them.
          if ("layout/list_section_header_cardview_0".equals(tag)) {
            return new ListSectionHeaderCardviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_section_header_cardview is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTSECTIONHEADERDIVIDER: {
          if ("layout/list_section_header_divider_0".equals(tag)) {
            return new ListSectionHeaderDividerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_section_header_divider is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTSECTIONHEADERNOCARDVIEW: {
          if ("layout/list_section_header_no_cardview_0".equals(tag)) {
            return new ListSectionHeaderNoCardviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_section_header_no_cardview is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTSPINNER: {
          if ("layout/list_spinner_0".equals(tag)) {
            return new ListSpinnerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_spinner is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTSPINNERLIVE: {
          if ("layout/list_spinner_live_0".equals(tag)) {
            return new ListSpinnerLiveBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_spinner_live is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTSPINNERMULTISELECT: {
          if ("layout/list_spinner_multi_select_0".equals(tag)) {
            return new ListSpinnerMultiSelectBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_spinner_multi_select is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTSWITCHITEM: {
          if ("layout/list_switch_item_0".equals(tag)) {
            return new ListSwitchItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_switch_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTTEXT: {
          // This is the last case and covers local number 31. A new layout needs its own case
          // added alongside it.
          if ("layout/list_text_0".equals(tag)) {
            return new ListTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_text is invalid. Received: " + tag);
        }
      }
    }
    // Reached when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, or when a local number has no
    // case. The null tells the caller this mapper built no binding.
    return null;
  }

  /**
   * For a null or empty array it returns null at once. For a known layout it only insists that the
   * first view carries a tag, throwing RuntimeException if it does not. No branch builds a binding
   * from several views, so every path that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view overload, where 0 marks a layout outside the 31 handled
    // here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; later entries in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * This is the inverse of the tag checks in getDataBinder: "layout/list_text_0" gives
   * R.layout.list_text. A null tag, or any string outside the 31 keys, gives 0, the same value
   * INTERNAL_LAYOUT_ID_LOOKUP uses for unknown layouts.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning here for null means InnerLayoutIdLookup is not touched, so its table is not built
    // by a call with a null tag.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup triggers its static initialiser, which the JVM runs
    // once. The map is therefore built on the first call with a non-null tag and shared by every
    // later call.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for a missing key, and the conditional turns that into 0 before
    // unboxing, so an unknown tag never causes a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps 0 to "_all" and 1 to "item". Any other ID gives null, because SparseArray.get returns
   * null for an absent key and the value is passed straight through.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * This table is kept in its own nested class so it is built only when convertBrIdToString first
   * runs. Its capacity of 3 leaves room beyond the two entries put.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
    }
  }

  /**
   * Keys are the exact tag strings that getDataBinder compares against, each formed as "layout/"
   * plus the layout name plus "_0". Values are the R.layout IDs that key
   * INTERNAL_LAYOUT_ID_LOOKUP. A tag edited here but not in the switch, or the reverse, makes
   * getLayoutId and getDataBinder disagree about the same view.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The fully qualified R references below name the same R class used unqualified above, since
     * both are in this package.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(31);

    static {
      // HashMap.put would silently overwrite a repeated key. Each of the 31 tags listed is
      // distinct, one per layout.
      sKeys.put("layout/component_button_0", com.gallaza.constellation.R.layout.component_button);
      sKeys.put("layout/component_checkbox_0", com.gallaza.constellation.R.layout.component_checkbox);
      sKeys.put("layout/component_icon_0", com.gallaza.constellation.R.layout.component_icon);
      sKeys.put("layout/list_auto_complete_0", com.gallaza.constellation.R.layout.list_auto_complete);
      sKeys.put("layout/list_auto_complete_item_0", com.gallaza.constellation.R.layout.list_auto_complete_item);
      sKeys.put("layout/list_edit_text_0", com.gallaza.constellation.R.layout.list_edit_text);
      sKeys.put("layout/list_edit_text_item_0", com.gallaza.constellation.R.layout.list_edit_text_item);
      sKeys.put("layout/list_icon_edit_text_item_0", com.gallaza.constellation.R.layout.list_icon_edit_text_item);
      sKeys.put("layout/list_icon_item_0", com.gallaza.constellation.R.layout.list_icon_item);
      sKeys.put("layout/list_item_action_0", com.gallaza.constellation.R.layout.list_item_action);
      sKeys.put("layout/list_item_checkbox_2_0", com.gallaza.constellation.R.layout.list_item_checkbox_2);
      sKeys.put("layout/list_item_checkbox_live_0", com.gallaza.constellation.R.layout.list_item_checkbox_live);
      sKeys.put("layout/list_item_divider_0", com.gallaza.constellation.R.layout.list_item_divider);
      sKeys.put("layout/list_item_multi_0", com.gallaza.constellation.R.layout.list_item_multi);
      sKeys.put("layout/list_item_primary_text_0", com.gallaza.constellation.R.layout.list_item_primary_text);
      sKeys.put("layout/list_item_secondary_text_0", com.gallaza.constellation.R.layout.list_item_secondary_text);
      sKeys.put("layout/list_item_spinner_0", com.gallaza.constellation.R.layout.list_item_spinner);
      sKeys.put("layout/list_item_spinner_live_0", com.gallaza.constellation.R.layout.list_item_spinner_live);
      sKeys.put("layout/list_item_spinner_multi_select_0", com.gallaza.constellation.R.layout.list_item_spinner_multi_select);
      sKeys.put("layout/list_item_text_0", com.gallaza.constellation.R.layout.list_item_text);
      sKeys.put("layout/list_multi_auto_complete_0", com.gallaza.constellation.R.layout.list_multi_auto_complete);
      sKeys.put("layout/list_multi_auto_complete_item_0", com.gallaza.constellation.R.layout.list_multi_auto_complete_item);
      sKeys.put("layout/list_section_header_0", com.gallaza.constellation.R.layout.list_section_header);
      sKeys.put("layout/list_section_header_cardview_0", com.gallaza.constellation.R.layout.list_section_header_cardview);
      sKeys.put("layout/list_section_header_divider_0", com.gallaza.constellation.R.layout.list_section_header_divider);
      sKeys.put("layout/list_section_header_no_cardview_0", com.gallaza.constellation.R.layout.list_section_header_no_cardview);
      sKeys.put("layout/list_spinner_0", com.gallaza.constellation.R.layout.list_spinner);
      sKeys.put("layout/list_spinner_live_0", com.gallaza.constellation.R.layout.list_spinner_live);
      sKeys.put("layout/list_spinner_multi_select_0", com.gallaza.constellation.R.layout.list_spinner_multi_select);
      sKeys.put("layout/list_switch_item_0", com.gallaza.constellation.R.layout.list_switch_item);
      sKeys.put("layout/list_text_0", com.gallaza.constellation.R.layout.list_text);
    }
  }
}
