/*
 * Binds a SpinnerLiveRI item to a list row made of an included divider, a left icon, a live
 * spinner and a right icon. setItem or setVariable stores the item, raises a dirty bit and
 * requests a rebind. executeBindings then copies the item's margins, icons and divider mode into
 * the children and the text container. The left icon comes from a MutableLiveData watched in
 * observed slot 4, so an icon update redoes only that step. All of this coordinates through one
 * mDirtyFlags long locked on this instance.
 */
package com.gallaza.constellation.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI;

/**
 * Concrete row binding: the abstract parent declares the fields, and this class tracks what
 * changed and applies it.
 */
public class ListItemSpinnerLiveBindingImpl extends ListItemSpinnerLiveBinding  {

    /**
     * For each tagged container, names the layout included in it and the bindings-array slot that
     * receives that binding.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null: views are found only through binding tags, never by id.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine entries: container views take indexes 0 to 4 and included bindings take 5 to 8.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // Divider goes to slot 5 under container 1. The following calls map the left icon to slot
        // 6 (container 2), the live spinner to slot 7 (container 3) and the right icon to slot 8
        // (container 4).
        sIncludes.setIncludes(
            1, new String[] {"list_item_divider"},
            new int[] {5}, new int[] {R.layout.list_item_divider});
        sIncludes.setIncludes(
            2, new String[] {"component_icon"},
            new int[] {6}, new int[] {R.layout.component_icon});
        sIncludes.setIncludes(
            3, new String[] {"list_spinner_live"},
            new int[] {7}, new int[] {R.layout.list_spinner_live});
        sIncludes.setIncludes(
            4, new String[] {"component_icon"},
            new int[] {8}, new int[] {R.layout.component_icon});
        sViewsWithIds = null;
    }

    public ListItemSpinnerLiveBindingImpl(DataBindingComponent bindingComponent, View root) {
        // One walk of the view tree fills the nine-entry array, which the private constructor
        // reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ListItemSpinnerLiveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed slots: 0 to 3 for the included bindings and 4 for the icon LiveData, the
        // same cases onFieldChange handles. Array slot 0 is the root listItemContainer.
        super(bindingComponent, root, 5
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[6]
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[8]
            , (com.gallaza.constellation.databinding.ListSpinnerLiveBinding) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.gallaza.constellation.databinding.ListItemDividerBinding) bindings[5]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // The tags were needed only while mapping; the fields now hold the views directly.
        this.iconContainer.setTag(null);
        this.listItemContainer.setTag(null);
        this.listItemTextContainer.setTag(null);
        this.rightIconContainer.setTag(null);
        this.visibilityContainer.setTag(null);
        // Attaches this binding to the root view, so a later lookup from that view finds this
        // instance.
        setRootTag(root);
        // Overwrites the all-ones starting flags with the refresh bit and schedules the first bind
        // of the row and its children.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x40 (bit 6) satisfies both the 0x70 and the 0x60 tests in
                // executeBindings, so the next pass re-reads everything.
                mDirtyFlags = 0x40L;
        }
        // The children must be invalidated too; otherwise executeBindingsOn would find nothing
        // pending in them.
        listItemDivider.invalidateAll();
        componentIcon.invalidateAll();
        editText.invalidateAll();
        componentIconRight.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the own bits under the setters' lock, then asks each child outside it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (listItemDivider.hasPendingBindings()) {
            return true;
        }
        if (componentIcon.hasPendingBindings()) {
            return true;
        }
        if (editText.hasPendingBindings()) {
            return true;
        }
        if (componentIconRight.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only accepted variable. Other ids return false and change nothing, and a
        // non-null value that is not a SpinnerLiveRI fails the cast.
        if (1 == variableId) {
            setItem((SpinnerLiveRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(SpinnerLiveRI Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 5 marks the whole item as changed, which selects both read branches of
            // executeBindings.
            mDirtyFlags |= 0x20L;
        }
        // Fires a property change for id 1, then schedules, but does not run, the view update.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Each included binding receives the same owner, since the LiveData a binding observes is
        // only watched while an owner is set.
        super.setLifecycleOwner(lifecycleOwner);
        listItemDivider.setLifecycleOwner(lifecycleOwner);
        componentIcon.setLifecycleOwner(lifecycleOwner);
        editText.setLifecycleOwner(lifecycleOwner);
        componentIconRight.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by observed slot. A handler sets its bit and returns true only for fieldId 0,
        // which lets a rebind be scheduled; everything else returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeComponentIcon((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 1 :
                return onChangeListItemDivider((com.gallaza.constellation.databinding.ListItemDividerBinding) object, fieldId);
            case 2 :
                return onChangeEditText((com.gallaza.constellation.databinding.ListSpinnerLiveBinding) object, fieldId);
            case 3 :
                return onChangeComponentIconRight((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 4 :
                return onChangeItemIcon((androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon>) object, fieldId);
        }
        return false;
    }
    /**
     * Bits 0 to 3 from the child handlers are not read by executeBindings; they only keep
     * hasPendingBindings true and cause a pass that just flushes the children.
     */
    private boolean onChangeComponentIcon(com.gallaza.constellation.databinding.ComponentIconBinding ComponentIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComponentIconRight(com.gallaza.constellation.databinding.ComponentIconBinding ComponentIconRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEditText(com.gallaza.constellation.databinding.ListSpinnerLiveBinding EditText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeListItemDivider(com.gallaza.constellation.databinding.ListItemDividerBinding ListItemDivider, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 4 matches 0x70 only, so an icon change re-reads the icon and updates componentIcon while
     * the margins, the divider, the right icon and the spinner stay as they are.
     */
    private boolean onChangeItemIcon(androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon> ItemIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and zeroed under the lock, so bits set during this pass survive for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A single read of mItem keeps the pass consistent if setItem is called meanwhile.
        com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI item = mItem;
        int itemMarginEnd = 0;
        com.gallaza.constellation.components.models.Icon itemRightIcon = null;
        int itemMarginStart = 0;
        androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon> itemIcon = null;
        com.gallaza.constellation.components.models.Icon itemIconGetValue = null;
        com.gallaza.constellation.components.enumerations.DividerMode itemDividerMode = null;

        // Mask 0x70 selects bits 4 to 6 and mask 0x60 selects bits 5 and 6. Example: after setItem
        // the flags hold 0x20, which passes both masks, so every value below is refreshed.
        if ((dirtyFlags & 0x70L) != 0) {


            if ((dirtyFlags & 0x60L) != 0) {

                // A null item leaves margins at 0 and the right icon and divider mode at null, and
                // those values are applied.
                if (item != null) {
                    // read item.getMarginEnd()
                    itemMarginEnd = item.getMarginEnd();
                    // read item.getRightIcon()
                    itemRightIcon = item.getRightIcon();
                    // read item.getMarginStart()
                    itemMarginStart = item.getMarginStart();
                    // read item.getDividerMode()
                    itemDividerMode = item.getDividerMode();
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {
                if (item != null) {
                    // read item.getIcon()
                    itemIcon = item.getIcon();
                }
                // Re-targets slot 4 to the icon LiveData of the current item, or clears it when
                // there is none, so changes from a previous item's LiveData are no longer
                // received.
                updateLiveDataRegistration(4, itemIcon);


                // An icon LiveData with no value gives null, which componentIcon receives as is.
                if (itemIcon != null) {
                    // read item.getIcon().getValue()
                    itemIconGetValue = itemIcon.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x70L) != 0) {

            this.componentIcon.setItem(itemIconGetValue);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.componentIconRight.setItem(itemRightIcon);
            // The live spinner binding is handed the complete item.
            this.editText.setItem(item);
            this.listItemDivider.setItem(itemDividerMode);
            // Both margins apply to listItemTextContainer and fall back to 0 when there is no
            // item.
            com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginEndRes(this.listItemTextContainer, itemMarginEnd);
            com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginStartRes(this.listItemTextContainer, itemMarginStart);
        }
        // Runs the children's pending bindings now, in this same pass, whatever bits were set.
        executeBindingsOn(listItemDivider);
        executeBindingsOn(componentIcon);
        executeBindingsOn(editText);
        executeBindingsOn(componentIconRight);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): componentIcon
        flag 1 (0x2L): listItemDivider
        flag 2 (0x4L): editText
        flag 3 (0x8L): componentIconRight
        flag 4 (0x10L): item.icon
        flag 5 (0x20L): item
        flag 6 (0x40L): null
    flag mapping end*/
}
