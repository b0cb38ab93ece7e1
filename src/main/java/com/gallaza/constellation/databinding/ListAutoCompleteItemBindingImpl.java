/*
 * Implements the auto-complete list row. It locates the row containers and the four included
 * layouts and keeps a set of dirty bits. On each rebind it writes the item's background colour,
 * margins, icons, divider mode and the item itself into those views and nested bindings. The
 * nested ListAutoCompleteBinding receives the same item and binds the text field on its own.
 * Invalidation, pending checks and the lifecycle owner are passed down to all four nested
 * bindings, and executeBindings ends by running theirs, so one pass updates the whole row.
 */
package com.gallaza.constellation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ListAutoCompleteItemBindingImpl extends ListAutoCompleteItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are nine binding slots. Each setIncludes call names the parent view index, the
        // slot the included binding takes and its layout. The divider sits in view 1 at slot 5,
        // the left icon in view 2 at slot 6, the text field in view 3 at slot 7 and the right icon
        // in view 4 at slot 8.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"list_item_divider"},
            new int[] {5},
            new int[] {com.gallaza.constellation.R.layout.list_item_divider});
        sIncludes.setIncludes(2, 
            new String[] {"component_icon"},
            new int[] {6},
            new int[] {com.gallaza.constellation.R.layout.component_icon});
        sIncludes.setIncludes(4, 
            new String[] {"component_icon"},
            new int[] {8},
            new int[] {com.gallaza.constellation.R.layout.component_icon});
        sIncludes.setIncludes(3, 
            new String[] {"list_auto_complete"},
            new int[] {7},
            new int[] {com.gallaza.constellation.R.layout.list_auto_complete});
        sViewsWithIds = null;
    }

    public ListAutoCompleteItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ListAutoCompleteItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The literal 6 is the number of observable slots, matching the six cases in
        // onFieldChange. The arguments take slot 6 for the left icon, 8 for the right icon and 7
        // for the text field. They take 2 and 4 for the icon frames, 0 for the root, 5 for the
        // divider, 3 for the text frame and 1 for the visibility container.
        super(bindingComponent, root, 6
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[6]
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[8]
            , (com.gallaza.constellation.databinding.ListAutoCompleteBinding) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.gallaza.constellation.databinding.ListItemDividerBinding) bindings[5]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // Clears the layout's binding tags on the five plain views before setRootTag links the
        // root to this binding.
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
                // Only bit 0x80 stays set, and it lies in every mask of executeBindings, so every
                // group is read again. The nested bindings are invalidated too, so the whole row
                // rebinds.
                mDirtyFlags = 0x80L;
        }
        listItemDivider.invalidateAll();
        componentIcon.invalidateAll();
        editText.invalidateAll();
        componentIconRight.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending when this binding, or any of the four nested bindings, still has dirty bits.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the item. Any other id returns false.
        if (1 == variableId) {
            setItem((com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x40 is in every mask used in executeBindings, so a new item causes every row
            // value to be read and written again.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner down, so LiveData in the nested bindings is observed with the same
        // lifecycle as this row.
        super.setLifecycleOwner(lifecycleOwner);
        listItemDivider.setLifecycleOwner(lifecycleOwner);
        componentIcon.setLifecycleOwner(lifecycleOwner);
        editText.setLifecycleOwner(lifecycleOwner);
        componentIconRight.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 and 5 are the item's background colour and icon, registered in executeBindings.
        // Slots 1 to 4 are the nested bindings. Each handler reacts only to fieldId 0 and returns
        // false otherwise.
        switch (localFieldId) {
            case 0 :
                return onChangeItemBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeComponentIcon((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 2 :
                return onChangeListItemDivider((com.gallaza.constellation.databinding.ListItemDividerBinding) object, fieldId);
            case 3 :
                return onChangeEditText((com.gallaza.constellation.databinding.ListAutoCompleteBinding) object, fieldId);
            case 4 :
                return onChangeComponentIconRight((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 5 :
                return onChangeItemIcon((androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemBackgroundColor(androidx.databinding.ObservableInt Item_backgroundColor, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeComponentIcon(com.gallaza.constellation.databinding.ComponentIconBinding ComponentIcon, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeListItemDivider(com.gallaza.constellation.databinding.ListItemDividerBinding ListItemDivider, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeEditText(com.gallaza.constellation.databinding.ListAutoCompleteBinding EditText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeComponentIconRight(com.gallaza.constellation.databinding.ComponentIconBinding ComponentIconRight, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeItemIcon(androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon> Item_icon, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change during this pass marks the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These are the defaults used when the item is null: null references and zero ints.
        androidx.databinding.ObservableInt itemBackgroundColor = null;
        com.gallaza.constellation.components.models.Icon itemIconGetValue = null;
        com.gallaza.constellation.components.enumerations.DividerMode itemDividerMode = null;
        int itemBackgroundColorGet = 0;
        int itemMarginEnd = 0;
        int itemMarginStart = 0;
        com.gallaza.constellation.components.models.Icon itemRightIcon = null;
        androidx.lifecycle.LiveData<com.gallaza.constellation.components.models.Icon> itemIcon = null;
        com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI item = mItem;

        // Mask 0xe1 groups bits 0x80, 0x40, 0x20 and 0x1. Below it, 0xc1 selects the background,
        // 0xc0 the item-only properties and 0xe0 the icon. For example, if only item.icon changed,
        // the flags are 0x20. Then 0x20 & 0xe0 is nonzero, so the left icon is read and set again,
        // while 0x20 & 0xc1 and 0x20 & 0xc0 are zero, so the background, margins, divider and text
        // field are left alone.
        if ((dirtyFlags & 0xe1L) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {

                    if (item != null) {
                        // read item.backgroundColor
                        itemBackgroundColor = item.getBackgroundColor();
                    }
                    // backgroundColor is an ObservableInt, so it uses updateRegistration rather
                    // than the LiveData variant. The call also runs with null, so slot 0 follows
                    // the current item.
                    updateRegistration(0, itemBackgroundColor);

                    if (itemBackgroundColor != null) {
                        // read item.backgroundColor.get()
                        itemBackgroundColorGet = itemBackgroundColor.get();
                    }
            }
            if ((dirtyFlags & 0xc0L) != 0) {

                    if (item != null) {
                        // read item.marginEnd
                        itemMarginEnd = item.getMarginEnd();
                        // read item.rightIcon
                        itemRightIcon = item.getRightIcon();
                        // read item.marginStart
                        itemMarginStart = item.getMarginStart();
                        // read item.dividerMode
                        itemDividerMode = item.getDividerMode();
                    }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (item != null) {
                        // read item.icon
                        itemIcon = item.getIcon();
                    }
                    // Slot 5 follows the icon LiveData, and only its current value is passed on to
                    // the icon binding.
                    updateLiveDataRegistration(5, itemIcon);

                    if (itemIcon != null) {
                        // read item.icon.value
                        itemIconGetValue = itemIcon.getValue();
                    }
            }




            if ((dirtyFlags & 0xe0L) != 0) {

                // The left icon binding receives null when the item, its icon LiveData or that
                // LiveData's value is null.
                this.componentIcon.setItem(itemIconGetValue);
            }
            if ((dirtyFlags & 0xc0L) != 0) {

                this.componentIconRight.setItem(itemRightIcon);
                // The text-field binding receives the whole item and reads its own fields from it.
                this.editText.setItem(item);
                this.listItemDivider.setItem(itemDividerMode);
                // The margins and the background go through the project's DataBindingAdapters with
                // the item's raw int values, or 0 when there is no item.
                com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginEndRes(this.listItemTextContainer, itemMarginEnd);
                com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginStartRes(this.listItemTextContainer, itemMarginStart);
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                com.gallaza.constellation.utils.DataBindingAdapters.setBackgroundDrawable(this.listItemContainer, itemBackgroundColorGet);
            }
        }
        // batch finished
        executeBindingsOn(listItemDivider);
        // Together with the divider call above, these calls run the nested bindings after their
        // items have been set, so they show the new values in the same pass. They run even when
        // none of this binding's own bits were set.
        executeBindingsOn(componentIcon);
        executeBindingsOn(editText);
        executeBindingsOn(componentIconRight);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.backgroundColor
        flag 1 (0x2L): componentIcon
        flag 2 (0x4L): listItemDivider
        flag 3 (0x8L): editText
        flag 4 (0x10L): componentIconRight
        flag 5 (0x20L): item.icon
        flag 6 (0x40L): item
        flag 7 (0x80L): null
    flag mapping end*/
}
