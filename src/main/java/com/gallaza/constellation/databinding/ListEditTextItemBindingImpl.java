/*
 * Binds one EditTextRI to a list row built from a container, a text container that includes the
 * list_edit_text binding, and an included divider binding. Setting the item or invalidating marks
 * the row dirty. executeBindings then reads the item's margins and divider mode, pushes the item
 * and the divider mode into the two nested bindings, and applies the margins. It finishes by
 * running the nested bindings' own passes. invalidateAll, hasPendingBindings and setLifecycleOwner
 * are forwarded to both nested bindings.
 */
package com.gallaza.constellation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.enumerations.DividerMode;
import com.gallaza.constellation.components.recyclerview.items.EditTextRI;
import com.gallaza.constellation.utils.DataBindingAdapters;

public class ListEditTextItemBindingImpl extends ListEditTextItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Four mapped bindings: the root container (0) includes the divider layout as binding 2, and
    // the text container (1) includes list_edit_text as binding 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, new String[] {"list_item_divider"}, new int[] {2}, new int[] {R.layout.list_item_divider});
    sIncludes.setIncludes(1, new String[] {"list_edit_text"}, new int[] {3}, new int[] {R.layout.list_edit_text});
    sViewsWithIds = null;
  }

  // dirty flags: 0x1 listItemDivider, 0x2 editText, 0x4 item, 0x8 full rebind
  private long mDirtyFlags = -1L;

  public ListEditTextItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ListEditTextItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields: slot 0 is the divider binding and slot 1 the nested edit text binding,
    // matching the cases in onFieldChange.
    super(bindingComponent, root, 2
        , (ListEditTextBinding) bindings[3]
        , (RelativeLayout) bindings[0]
        , (ListItemDividerBinding) bindings[2]
        , (FrameLayout) bindings[1]
    );
    this.listItemContainer.setTag(null);
    this.listItemTextContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 stands for a full rebind. The nested bindings are invalidated too, because they keep
      // their own separate flags.
      mDirtyFlags = 0x8L;
    }
    listItemDivider.invalidateAll();
    editText.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in either nested binding counts, so the row reports pending bindings until the
    // nested bindings have run.
    if (listItemDivider.hasPendingBindings()) {
      return true;
    }
    if (editText.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // variable id 1: item
    if (1 == variableId) {
      setItem((EditTextRI) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(EditTextRI Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    // The owner is passed down so the nested edit text binding gets the same lifecycle owner for
    // its item.secondary LiveData.
    super.setLifecycleOwner(lifecycleOwner);
    listItemDivider.setLifecycleOwner(lifecycleOwner);
    editText.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeListItemDivider((ListItemDividerBinding) object, fieldId);
      case 1 :
        return onChangeEditText((ListEditTextBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeListItemDivider(ListItemDividerBinding ListItemDivider, int fieldId) {
    // Field id 0 sets this nested binding's bit (0x1 for the divider, 0x2 for the edit text) and
    // returns true. Neither bit alone re-runs the item block in executeBindings, which checks 0xc.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeEditText(ListEditTextBinding EditText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    int itemMarginEnd = 0;
    int itemMarginStart = 0;
    DividerMode itemDividerMode = null;
    EditTextRI item = mItem;

    // 0xc is item (0x4) or full rebind (0x8).
    if ((dirtyFlags & 0xcL) != 0) {



        // A null item leaves both margins 0 and the divider mode null, and the null item is still
        // pushed to the nested edit text binding.
        if (item != null) {
          // read item.marginStart
          itemMarginStart = item.getMarginStart();
          // read item.dividerMode
          itemDividerMode = item.getDividerMode();
          // read item.marginEnd
          itemMarginEnd = item.getMarginEnd();
        }
    }
    // batch finished
    if ((dirtyFlags & 0xcL) != 0) {
      // Setting the item on the nested binding sets its own 0x2 bit, which the executeBindingsOn
      // call below then applies.
      this.editText.setItem(item);
      this.listItemDivider.setItem(itemDividerMode);
      DataBindingAdapters.setLayoutMarginEndRes(this.listItemTextContainer, itemMarginEnd);
      DataBindingAdapters.setLayoutMarginStartRes(this.listItemTextContainer, itemMarginStart);
    }
    // The nested bindings run after their inputs are set in this pass, so they bind the new values
    // in the same pass.
    executeBindingsOn(listItemDivider);
    executeBindingsOn(editText);
  }
}
