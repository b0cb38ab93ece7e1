/*
 * Binds a SpinnerRI item to a list row built from four included layouts: a divider, a left icon, a
 * spinner and a right icon. setItem or setVariable stores the item, sets a dirty bit and schedules
 * a rebind. executeBindings later reads the item's margins, icons and divider mode and pushes them
 * into the included bindings and the text container. The left icon is read through a
 * MutableLiveData observed in slot 4, so a new icon value re-runs only the left-icon step. One
 * mDirtyFlags long, guarded by synchronized(this), is shared by the setters, the change callbacks
 * and executeBindings.
 */
package com.gallaza.constellation.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.SpinnerRI;

/**
 * Concrete row binding: the abstract parent holds the view and child-binding fields, while this
 * class owns the dirty bits and the update logic.
 */
public class ListItemSpinnerBindingImpl extends ListItemSpinnerBinding  {

    /**
     * Records, for each tagged container view, which layout is included inside it and which slot
     * of the nine-entry bindings array receives that included binding.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings finds views only through their binding tags and not by id lookup.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine slots: five container views at indexes 0 to 4, plus four included bindings at
        // indexes 5 to 8.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // Container 1 (visibilityContainer) receives the divider binding in slot 5. The calls
        // below place the left icon in slot 6 under container 2, the spinner in slot 7 under
        // container 3 and the right icon in slot 8 under container 4.
        sIncludes.setIncludes(
            1, new String[] {"list_item_divider"},
            new int[] {5}, new int[] {R.layout.list_item_divider});
        sIncludes.setIncludes(
            2, new String[] {"component_icon"},
            new int[] {6}, new int[] {R.layout.component_icon});
        sIncludes.setIncludes(
            3, new String[] {"list_spinner"},
            new int[] {7}, new int[] {R.layout.list_spinner});
        sIncludes.setIncludes(
            4, new String[] {"component_icon"},
            new int[] {8}, new int[] {R.layout.component_icon});
        sViewsWithIds = null;
    }

    public ListItemSpinnerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and returns the nine-entry array, which the
        // private constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ListItemSpinnerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed slots: 0 to 3 watch the four included bindings and 4
        // watches the item's icon LiveData, matching the cases in onFieldChange. Slot 0 of the
        // array is the root listItemContainer.
        super(bindingComponent, root, 5
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[6]
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[8]
            , (com.gallaza.constellation.databinding.ListSpinnerBinding) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.gallaza.constellation.databinding.ListItemDividerBinding) bindings[5]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // These tags only served mapBindings to locate the containers; the views are held in
        // fields from here on.
        this.iconContainer.setTag(null);
        this.listItemContainer.setTag(null);
        this.listItemTextContainer.setTag(null);
        this.rightIconContainer.setTag(null);
        this.visibilityContainer.setTag(null);
        // Stores this binding on the root view, so a later lookup from the view returns this
        // instance instead of mapping the tree again.
        setRootTag(root);
        // Replaces the all-ones initial flags with the full-refresh bit and schedules the first
        // bind of this row and its four children.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 6 (0x40) is assigned, not OR-ed. It passes both masks that executeBindings
                // tests (0x70 and 0x60), so every value is re-read on the next pass and any
                // narrower pending bits add nothing.
                mDirtyFlags = 0x40L;
        }
        // The children are invalidated as well, because executeBindingsOn at the end of
        // executeBindings only does work in a child that has something pending.
        listItemDivider.invalidateAll();
        componentIcon.invalidateAll();
        editText.invalidateAll();
        componentIconRight.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The own bits are checked under the same lock the setters use; the children are asked
        // only after the lock is released.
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
        // Only variable id 1 is recognised. Any other id changes nothing and returns false. A
        // non-null value of a type other than SpinnerRI makes the cast throw ClassCastException.
        if (1 == variableId) {
            setItem((SpinnerRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(SpinnerRI Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 5 means the whole item changed, so both read branches in executeBindings run on
            // the next pass.
            mDirtyFlags |= 0x20L;
        }
        // Notifies listeners on this binding under id 1, the same id that setVariable accepts;
        // requestRebind then schedules the view update instead of running it now.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The owner is passed down to every included binding, because LiveData observed by a
        // binding is only watched while a lifecycle owner is set.
        super.setLifecycleOwner(lifecycleOwner);
        listItemDivider.setLifecycleOwner(lifecycleOwner);
        componentIcon.setLifecycleOwner(lifecycleOwner);
        editText.setLifecycleOwner(lifecycleOwner);
        componentIconRight.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by observed slot. Each handler sets its own bit only when fieldId is 0 and
        // then returns true so a rebind is scheduled. An unknown slot or any other fieldId returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeComponentIcon((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 1 :
                return onChangeListItemDivider((com.gallaza.constellation.databinding.ListItemDividerBinding) object, fieldId);
            case 2 :
                return onChangeEditText((com.gallaza.constellation.databinding.ListSpinnerBinding) object, fieldId);
            case 3 :
                return onChangeComponentIconRight((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 4 :
                return onChangeItemIcon((androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon>) object, fieldId);
        }
        return false;
    }
    /**
     * Bits 0 to 3, set by the four child handlers, are never tested in executeBindings. They only
     * make hasPendingBindings true and start a pass whose sole effect is running executeBindingsOn
     * on the children.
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
    private boolean onChangeEditText(com.gallaza.constellation.databinding.ListSpinnerBinding EditText, int fieldId) {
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
     * Bit 4 passes the 0x70 mask but not 0x60, so a new icon value updates componentIcon without
     * touching the margins, the divider, the right icon or the spinner.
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
        // Copying and clearing the flags under the lock keeps any bit set during this pass for the
        // following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once into a local, so the whole pass uses a single item even if setItem
        // runs meanwhile.
        com.gallaza.constellation.components.recyclerview.items.SpinnerRI item = mItem;
        int itemMarginEnd = 0;
        com.gallaza.constellation.components.models.Icon itemRightIcon = null;
        int itemMarginStart = 0;
        androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon> itemIcon = null;
        com.gallaza.constellation.components.models.Icon itemIconGetValue = null;
        com.gallaza.constellation.components.enumerations.DividerMode itemDividerMode = null;

        // 0x70 covers bits 4, 5 and 6 (icon value, item, full refresh); 0x60 covers bits 5 and 6.
        // Example: only the icon LiveData changed, so the flags are 0x10; 0x10 & 0x70 is non-zero,
        // while 0x10 & 0x60 is 0.
        if ((dirtyFlags & 0x70L) != 0) {


            if ((dirtyFlags & 0x60L) != 0) {

                // With a null item the defaults stay in place: margins of 0 and a null right icon
                // and divider mode are pushed below.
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
                // Moves the slot 4 observer to the item's current icon LiveData, or drops it when
                // the item or its icon is null, so onChangeItemIcon reacts only to the LiveData
                // now shown.
                updateLiveDataRegistration(4, itemIcon);


                // A LiveData holding no value yet yields null, and componentIcon is then given
                // null.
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
            // The spinner binding receives the whole item rather than a single property.
            this.editText.setItem(item);
            this.listItemDivider.setItem(itemDividerMode);
            // Both margins apply to listItemTextContainer; with a null item both are 0.
            com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginEndRes(this.listItemTextContainer, itemMarginEnd);
            com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginStartRes(this.listItemTextContainer, itemMarginStart);
        }
        // Flushes pending work in the included bindings within this pass instead of leaving it to
        // their own scheduling. This runs whichever bits were set.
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
