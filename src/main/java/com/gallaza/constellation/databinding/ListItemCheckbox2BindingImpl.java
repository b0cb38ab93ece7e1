/*
 * Applies a CheckboxRI2 to list_item_checkbox_2 by recording what changed as bits in mDirtyFlags
 * and updating only the affected views. setItem, a change in the item's background ObservableInt,
 * or invalidateAll each set a flag and request a rebind. executeBindings then takes and clears the
 * flags under the lock, reads the needed item properties, and pushes them into the included
 * bindings and the binding adapters before running those children. onFieldChange routes listener
 * callbacks by local field id to the matching flag setter.
 */
package com.gallaza.constellation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallaza.constellation.BR;
import com.gallaza.constellation.R;

public class ListItemCheckbox2BindingImpl extends ListItemCheckbox2Binding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Nine views are mapped. Index 0 is the root container, 1 to 4 are the containers that hold
    // includes, and 5 to 8 are the included layouts themselves; for example, list_item_divider
    // under view 1 becomes bindings[5].
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(1, 
            new String[] {"list_item_divider"},
            new int[] {5},
            new int[] {R.layout.list_item_divider});
    sIncludes.setIncludes(2, 
            new String[] {"component_checkbox"},
            new int[] {6},
            new int[] {R.layout.component_checkbox});
    sIncludes.setIncludes(3, 
            new String[] {"list_text"},
            new int[] {7},
            new int[] {R.layout.list_text});
    sIncludes.setIncludes(4, 
            new String[] {"component_icon"},
            new int[] {8},
            new int[] {R.layout.component_icon});
    sViewsWithIds = null;
  }

  public ListItemCheckbox2BindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ListItemCheckbox2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 5 is the count of observed local fields, ids 0 to 4 as handled in onFieldChange; each
    // bindings index must match the include table, for example bindings[6] is the
    // component_checkbox include.
    super(bindingComponent, root, 5
      , (com.gallaza.constellation.databinding.ComponentCheckboxBinding) bindings[6]
      , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[8]
      , (android.widget.RelativeLayout) bindings[2]
      , (android.widget.FrameLayout) bindings[0]
      , (com.gallaza.constellation.databinding.ListItemDividerBinding) bindings[5]
      , (android.widget.FrameLayout) bindings[3]
      , (com.gallaza.constellation.databinding.ListTextBinding) bindings[7]
      , (android.widget.FrameLayout) bindings[4]
      , (android.widget.RelativeLayout) bindings[1]
      );
    // Clears the tags mapBindings used to find these views; setRootTag then links the root to this
    // binding so that bind can find it again.
    this.iconContainer.setTag(null);
    this.listItemContainer.setTag(null);
    this.listItemTextContainer.setTag(null);
    this.rightIconContainer.setTag(null);
    this.visibilityContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. The 0x40 bit alone passes both the 0x61 and 0x60 checks in
        // executeBindings, so every expression is recomputed, and it also replaces the all-ones
        // initial value.
        mDirtyFlags = 0x40L;
    }
    listItemDivider.invalidateAll();
    componentCheckbox.invalidateAll();
    listText.invalidateAll();
    componentIconRight.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Bindings are pending if this binding has flags set or any included binding still has
        // work; the checks run in this order and stop at the first hit.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (listItemDivider.hasPendingBindings()) {
        return true;
    }
    if (componentCheckbox.hasPendingBindings()) {
        return true;
    }
    if (listText.hasPendingBindings()) {
        return true;
    }
    if (componentIconRight.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Id 1 is the same id setItem passes to notifyPropertyChanged; any other id is left unset,
      // and the method reports that by returning false.
      if (1 == variableId) {
          setItem((com.gallaza.constellation.components.recyclerview.items.CheckboxRI2) variable);
      }
      else {
          variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.CheckboxRI2 Item) {
    this.mItem = Item;
    synchronized(this) {
        // 0x20 passes both the 0x60 and 0x61 checks, so the next pass rereads every item property
        // and re-registers the background color.
        mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // Passes the owner down so the four included bindings observe with the same lifecycle as this
    // one.
    super.setLifecycleOwner(lifecycleOwner);
    this.listItemDivider.setLifecycleOwner(lifecycleOwner);
    this.componentCheckbox.setLifecycleOwner(lifecycleOwner);
    this.listText.setLifecycleOwner(lifecycleOwner);
    this.componentIconRight.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Id 0 is the background ObservableInt registered in executeBindings, and ids 1 to 4 are the
    // included bindings; returning true tells the base class that a rebind is needed.
    switch (localFieldId) {
      case 0 :
        return onChangeItemBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
      case 1 :
        return onChangeListItemDivider((com.gallaza.constellation.databinding.ListItemDividerBinding) object, fieldId);
      case 2 :
        return onChangeComponentIconRight((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
      case 3 :
        return onChangeComponentCheckbox((com.gallaza.constellation.databinding.ComponentCheckboxBinding) object, fieldId);
      case 4 :
        return onChangeListText((com.gallaza.constellation.databinding.ListTextBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeItemBackgroundColor(androidx.databinding.ObservableInt Item_backgroundColor, int fieldId) {
    // Only a whole-object change (BR._all) sets the flag; a notification for a single property id
    // returns false and causes no rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeListItemDivider(com.gallaza.constellation.databinding.ListItemDividerBinding ListItemDivider, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeComponentIconRight(com.gallaza.constellation.databinding.ComponentIconBinding ComponentIconRight, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeComponentCheckbox(com.gallaza.constellation.databinding.ComponentCheckboxBinding ComponentCheckbox, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeListText(com.gallaza.constellation.databinding.ListTextBinding ListText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copying and zeroing the flags under the lock means a change that arrives during this pass
    // sets fresh flags for the next pass rather than being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.gallaza.constellation.components.recyclerview.items.CheckboxRI2 item = mItem;
    int Item_marginStart = 0;
    com.gallaza.constellation.components.models.Icon itemRightIcon = null;
    com.gallaza.constellation.components.enumerations.DividerMode itemDividerMode = null;
    androidx.databinding.ObservableInt Item_backgroundColor = null;
    com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI itemCheckbox = null;
    int Item_backgroundColorGet = 0;
    int Item_marginEnd = 0;

    // 0x61 covers the background value, the item and full invalidation. For example, if only the
    // ObservableInt changes, the flags are 0x1, so this block rereads the color but the 0x60
    // blocks are skipped and the margins and child items stay untouched.
    if ((dirtyFlags & 0x61L) != 0) {



                if (item != null) {
                    // read Item.backgroundColor
                    Item_backgroundColor = item.getBackgroundColor();
                }
                // Re-registering under id 0 moves the listener to the current item's
                // ObservableInt, so that the new item's color changes reach
                // onChangeItemBackgroundColor.
                updateRegistration(0, Item_backgroundColor);


                if (Item_backgroundColor != null) {
                    // read Item.backgroundColor.get()
                    Item_backgroundColorGet = Item_backgroundColor.get();
                }
        if ((dirtyFlags & 0x60L) != 0) {

                if (item != null) {
                    // read Item.marginEnd
                    Item_marginEnd = item.getMarginEnd();
                    // read Item.checkbox
                    itemCheckbox = item.getCheckbox();
                    // read Item.rightIcon
                    itemRightIcon = item.getRightIcon();
                    // read Item.marginStart
                    Item_marginStart = item.getMarginStart();
                    // read Item.dividerMode
                    itemDividerMode = item.getDividerMode();
                }
        }
    }
    // A null item leaves the locals at null and 0, so the children receive null and both margins
    // are applied as 0.
    if ((dirtyFlags & 0x60L) != 0) {

        this.componentCheckbox.setItem(itemCheckbox);
        this.componentIconRight.setItem(itemRightIcon);
        this.listItemDivider.setItem(itemDividerMode);

        com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginEndRes(this.listItemTextContainer, Item_marginEnd);

        com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginStartRes(this.listItemTextContainer, Item_marginStart);
        this.listText.setItem(item);
    }
    if ((dirtyFlags & 0x61L) != 0) {

        com.gallaza.constellation.utils.DataBindingAdapters.setBackgroundDrawable(this.listItemContainer, Item_backgroundColorGet);
    }
    // The children always run last, so the values just pushed into them are applied in this same
    // pass; flags 0x2 to 0x10 change no expression here and only lead to this step.
    executeBindingsOn(listItemDivider);
    executeBindingsOn(componentCheckbox);
    executeBindingsOn(listText);
    executeBindingsOn(componentIconRight);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item.backgroundColor
      flag 1 (0x2L): listItemDivider
      flag 2 (0x4L): componentIconRight
      flag 3 (0x8L): componentCheckbox
      flag 4 (0x10L): listText
      flag 5 (0x20L): item
      flag 6 (0x40L): null
    flag mapping end*/
}
