/*
 * Binds a list row to a TextRI item: a divider, a left icon, a text block and a right icon, each
 * from an included child binding, plus a background on the outer container. Three sources mark
 * work in mDirtyFlags: setItem, the item's backgroundColor ObservableInt and its icon LiveData.
 * executeBindings compares a snapshot of those flags with several masks, so each source refreshes
 * only the values that depend on it. Flag changes are made under the instance lock, and every pass
 * ends by running the four children's pending bindings.
 */
package com.gallaza.constellation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.gallaza.constellation.R;

public class ListItemTextBindingImpl extends ListItemTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views 0 to 4 are this layout's own containers and slots 5 to 8 hold the included
        // bindings; for example, view 1 hosts list_item_divider in slot 5 and view 3 hosts
        // list_text in slot 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"list_item_divider"},
            new int[] {5},
            new int[] {R.layout.list_item_divider});
        sIncludes.setIncludes(2, 
            new String[] {"component_icon"},
            new int[] {6},
            new int[] {R.layout.component_icon});
        sIncludes.setIncludes(3, 
            new String[] {"list_text"},
            new int[] {7},
            new int[] {R.layout.list_text});
        sIncludes.setIncludes(4, 
            new String[] {"component_icon"},
            new int[] {8},
            new int[] {R.layout.component_icon});
        // Null because every kept view comes from the slot indices rather than from view ids.
        sViewsWithIds = null;
    }
    // status bit map
    private long mDirtyFlags = -1L;

    public ListItemTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the nine-slot array that the private constructor casts into the typed
        // fields; here index 0, the root listItemContainer, is a FrameLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ListItemTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six observable slots, matching onFieldChange cases 0 to 5: slot 0 is the background
        // ObservableInt, slot 4 the icon LiveData, and the rest are child bindings.
        super(bindingComponent, root, 6
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[6]
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[8]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[0]
            , (com.gallaza.constellation.databinding.ListItemDividerBinding) bindings[5]
            , (FrameLayout) bindings[3]
            , (com.gallaza.constellation.databinding.ListTextBinding) bindings[7]
            , (FrameLayout) bindings[4]
            , (RelativeLayout) bindings[1]
            );
        this.iconContainer.setTag(null);
        this.listItemContainer.setTag(null);
        this.listItemTextContainer.setTag(null);
        this.rightIconContainer.setTag(null);
        this.visibilityContainer.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 flags with only the full-refresh bit before the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 falls inside every mask used by executeBindings (0xd1, 0xc1, 0xc0 and
                // 0xd0), so the next pass re-reads every value and re-registers both observables.
                mDirtyFlags = 0x80L;
        }
        listItemDivider.invalidateAll();
        componentIcon.invalidateAll();
        listText.invalidateAll();
        componentIconRight.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The child-change bits 0x2, 0x4, 0x8 and 0x20 make this true, even though no mask in
            // executeBindings tests them; after that, each child is asked in turn.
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
        // variable id 1: item
        if (1 == variableId) {
            // A value of another type fails this cast with ClassCastException; any other id
            // returns false.
            setItem((com.gallaza.constellation.components.recyclerview.items.TextRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.TextRI Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x40 is in every mask, so a new item re-reads its background color, icon,
            // margins, right icon and divider mode and moves both observer registrations to the
            // new item.
            mDirtyFlags |= 0x40L;
        }
        // Tells listeners on this binding that property id 1, the item, changed, before the rebind
        // is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passing the owner down lets LiveData bound inside each included layout follow this row's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        listItemDivider.setLifecycleOwner(lifecycleOwner);
        componentIcon.setLifecycleOwner(lifecycleOwner);
        listText.setLifecycleOwner(lifecycleOwner);
        componentIconRight.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case routes a change from one observed slot to the handler that sets its bit; an
        // unknown slot returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeItemBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeComponentIcon((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 2 :
                return onChangeListItemDivider((com.gallaza.constellation.databinding.ListItemDividerBinding) object, fieldId);
            case 3 :
                return onChangeComponentIconRight((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 4 :
                return onChangeItemIcon((androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon>) object, fieldId);
            case 5 :
                return onChangeListText((com.gallaza.constellation.databinding.ListTextBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemBackgroundColor(androidx.databinding.ObservableInt ItemBackgroundColor, int fieldId) {
        // Only field id 0 sets the bit; other field ids return false and leave the flags
        // unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 matches only the outer mask 0xd1 and the 0xc1 mask, so a new color
                    // re-reads backgroundColor and repaints listItemContainer without touching the
                    // icons, margins or text.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComponentIcon(com.gallaza.constellation.databinding.ComponentIconBinding ComponentIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeListItemDivider(com.gallaza.constellation.databinding.ListItemDividerBinding ListItemDivider, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
    private boolean onChangeItemIcon(androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon> ItemIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 matches only 0xd1 and 0xd0, so a new icon value refreshes
                    // componentIcon alone.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeListText(com.gallaza.constellation.databinding.ListTextBinding ListText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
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
            // Snapshot and clear happen in one locked step, so changes arriving mid-pass set fresh
            // bits for another pass.
            mDirtyFlags = 0;
        }
        com.gallaza.constellation.components.recyclerview.items.TextRI item = mItem;
        androidx.databinding.ObservableInt itemBackgroundColor = null;
        int itemMarginEnd = 0;
        androidx.lifecycle.LiveData<com.gallaza.constellation.components.models.Icon> itemIcon = null;
        com.gallaza.constellation.components.models.Icon itemIconGetValue = null;
        com.gallaza.constellation.components.models.Icon itemRightIcon = null;
        int itemMarginStart = 0;
        com.gallaza.constellation.components.enumerations.DividerMode itemDividerMode = null;
        // Stays 0 when the item or its backgroundColor is null, and that 0 is then passed to
        // setBackgroundDrawable.
        int itemBackgroundColorGet = 0;

        // Worked example: flags 0x1 skip the 0xc0 and 0xd0 blocks; flags 0x10 skip the 0xc1 and
        // 0xc0 blocks; flags 0x40 or 0x80 run all three.
        if ((dirtyFlags & 0xd1L) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {



                    if (item != null) {
                        // read item.backgroundColor
                        itemBackgroundColor = item.getBackgroundColor();
                    }
                // Points slot 0 at the current item's backgroundColor so later set calls on it
                // reach onChangeItemBackgroundColor; a null value drops the old registration.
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
            if ((dirtyFlags & 0xd0L) != 0) {



                    if (item != null) {
                        // read item.icon
                        itemIcon = item.getIcon();
                    }
                // Slot 4 follows the current icon LiveData; a null item drops the previous
                // observer, and componentIcon then receives null.
                updateLiveDataRegistration(4, itemIcon);


                if (itemIcon != null) {
                    // read item.icon.getValue()
                    itemIconGetValue = itemIcon.getValue();
                }
            }
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            this.componentIcon.setItem(itemIconGetValue);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.componentIconRight.setItem(itemRightIcon);
            this.listItemDivider.setItem(itemDividerMode);
            // Both margin ints are passed as read from the item, or as 0 when the item is null.
            com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginEndRes(this.listItemTextContainer, itemMarginEnd);
            com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginStartRes(this.listItemTextContainer, itemMarginStart);
            // listText gets the whole item rather than one property.
            this.listText.setItem(item);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // Runs only when the color, the item or the full-refresh bit changed.
            com.gallaza.constellation.utils.DataBindingAdapters.setBackgroundDrawable(this.listItemContainer, itemBackgroundColorGet);
        }
        // Children run after receiving their new values, so the whole row updates within this
        // pass.
        executeBindingsOn(listItemDivider);
        executeBindingsOn(componentIcon);
        executeBindingsOn(listText);
        executeBindingsOn(componentIconRight);
    }
    /* flag mapping
        flag 0 (0x1L): item.backgroundColor
        flag 1 (0x2L): componentIcon
        flag 2 (0x4L): listItemDivider
        flag 3 (0x8L): componentIconRight
        flag 4 (0x10L): item.icon
        flag 5 (0x20L): listText
        flag 6 (0x40L): item
        flag 7 (0x80L): null
    flag mapping end*/
}
