/*
 * Concrete binding for the list row. It maps nine bound views, four of which are included layouts
 * inside four containers, and keeps them in step with one AutoCompleteRI. Changes to the item, its
 * background color, its icon LiveData or the child bindings set bits in mDirtyFlags.
 * executeBindings reads only the values those bits cover, hands the item and its parts to the
 * child bindings, applies margins and background, then runs each child's pending bindings.
 * invalidateAll, hasPendingBindings and setLifecycleOwner each pass through to all four child
 * bindings.
 */
package com.gallaza.constellation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.gallaza.constellation.R;

public class ListMultiAutoCompleteItemBindingImpl extends ListMultiAutoCompleteItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 9 binding slots: the row root at 0, the containers at 1 to 4 and the included layouts at
        // 5 to 8.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // Each call names a container and the layout it includes. Visibility container 1 holds the
        // divider at slot 5, icon container 2 holds the left icon at 6, text container 3 holds the
        // auto-complete field at 7, and right icon container 4 holds the right icon at 8.
        sIncludes.setIncludes(1, 
            new String[] {"list_item_divider"},
            new int[] {5},
            new int[] {R.layout.list_item_divider});
        sIncludes.setIncludes(2, 
            new String[] {"component_icon"},
            new int[] {6},
            new int[] {R.layout.component_icon});
        sIncludes.setIncludes(3, 
            new String[] {"list_multi_auto_complete"},
            new int[] {7},
            new int[] {R.layout.list_multi_auto_complete});
        sIncludes.setIncludes(4, 
            new String[] {"component_icon"},
            new int[] {8},
            new int[] {R.layout.component_icon});
        sViewsWithIds = null;
    }
    /**
     * Bits: 0x1 background color, 0x2 left icon binding, 0x4 divider binding, 0x8 field binding,
     * 0x10 right icon binding, 0x20 icon LiveData, 0x40 new item, 0x80 full invalidation.
     */
    private long mDirtyFlags = -1L;

    public ListMultiAutoCompleteItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ListMultiAutoCompleteItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 local slots, matching cases 0 to 5 in onFieldChange; the casts follow the slot layout
        // set up in the static block.
        super(bindingComponent, root, 6
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[6]
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[8]
            , (com.gallaza.constellation.databinding.ListMultiAutoCompleteBinding) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.gallaza.constellation.databinding.ListItemDividerBinding) bindings[5]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // Only the five plain views have their tags cleared here.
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
                // Children are invalidated too, so a full refresh reaches every included layout.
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
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in any child counts as pending for the whole row.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setItem((com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x40 makes the next pass reread every item-derived value and pass the new item on to
            // the field binding.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Children get the same owner, so their LiveData observers follow this row's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        listItemDivider.setLifecycleOwner(lifecycleOwner);
        componentIcon.setLifecycleOwner(lifecycleOwner);
        editText.setLifecycleOwner(lifecycleOwner);
        componentIconRight.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 and 5 hold item values; slots 1 to 4 are the child bindings.
        switch (localFieldId) {
            case 0 :
                return onChangeItemBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeComponentIcon((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 2 :
                return onChangeListItemDivider((com.gallaza.constellation.databinding.ListItemDividerBinding) object, fieldId);
            case 3 :
                return onChangeEditText((com.gallaza.constellation.databinding.ListMultiAutoCompleteBinding) object, fieldId);
            case 4 :
                return onChangeComponentIconRight((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 5 :
                return onChangeItemIcon((androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemBackgroundColor(androidx.databinding.ObservableInt ItemBackgroundColor, int fieldId) {
        // fieldId 0 marks a change of the whole object. Returning true schedules a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Child-binding changes set bits 0x2 to 0x10. These fall outside every mask tested in
     * executeBindings, so the pass they cause only reaches the executeBindingsOn calls at its end.
     */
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
    private boolean onChangeEditText(com.gallaza.constellation.databinding.ListMultiAutoCompleteBinding EditText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComponentIconRight(com.gallaza.constellation.databinding.ComponentIconBinding ComponentIconRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemIcon(androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon> ItemIcon, int fieldId) {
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
            // Flags are taken and cleared under the lock, so changes during the pass set fresh
            // bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.gallaza.constellation.components.models.Icon rightIcon = null;
        int itemMarginEnd = 0;
        int itemMarginStart = 0;
        com.gallaza.constellation.components.enumerations.DividerMode dividerMode = null;
        androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon> itemIcon = null;
        com.gallaza.constellation.components.models.Icon itemIconGetValue = null;
        int itemBackgroundColor = 0;
        androidx.databinding.ObservableInt itemBackgroundColor1 = null;
        com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI item = mItem;

        // 0xc1 covers a background change, a new item or an invalidation.
        if ((dirtyFlags & 0xc1L) != 0) {

                if (item != null) {
                    // read item.backgroundColor
                    itemBackgroundColor1 = item.getBackgroundColor();
                }
                // Slot 0 observes the current ObservableInt. A null item passes null and drops the
                // old observer.
                updateRegistration(0, itemBackgroundColor1);

                if (itemBackgroundColor1 != null) {
                    // read item.backgroundColor.get
                    itemBackgroundColor = itemBackgroundColor1.get();
                }
        }
        // 0xe0 covers an icon change, a new item or an invalidation. With a null item or an empty
        // LiveData, the left icon binding receives null.
        if ((dirtyFlags & 0xe0L) != 0) {

                if (item != null) {
                    // read item.icon
                    itemIcon = item.getIcon();
                }
                updateLiveDataRegistration(5, itemIcon);

                if (itemIcon != null) {
                    // read item.icon.getValue()
                    itemIconGetValue = itemIcon.getValue();
                }
        }
        // 0xc0 covers a new item or an invalidation only. Margins, divider mode and right icon are
        // read without observers, so later changes to them show only after setItem or
        // invalidateAll.
        if ((dirtyFlags & 0xc0L) != 0) {

                if (item != null) {
                    // read item.marginEnd
                    itemMarginEnd = item.getMarginEnd();
                    // read item.marginStart
                    itemMarginStart = item.getMarginStart();
                    // read item.dividerMode
                    dividerMode = item.getDividerMode();
                    // read item.rightIcon
                    rightIcon = item.getRightIcon();
                }
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // Example: an icon LiveData update sets only 0x20, so this is the only setter that
            // runs before the child passes.
            this.componentIcon.setItem(itemIconGetValue);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            this.componentIconRight.setItem(rightIcon);
            // The field binding gets the same item, so its own setItem marks it dirty and it binds
            // text, hint and listeners from that item.
            this.editText.setItem(item);
            this.listItemDivider.setItem(dividerMode);
            // Margins go on the text container, not on the row root.
            com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginEndRes(this.listItemTextContainer, itemMarginEnd);
            com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginStartRes(this.listItemTextContainer, itemMarginStart);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // The background uses the int read above, which stays 0 when the item or its
            // ObservableInt is null.
            com.gallaza.constellation.utils.DataBindingAdapters.setBackgroundDrawable(this.listItemContainer, itemBackgroundColor);
        }
        // Child passes run last, so values handed to the children above are applied in this same
        // pass. The order is divider, left icon, field, right icon.
        executeBindingsOn(listItemDivider);
        executeBindingsOn(componentIcon);
        executeBindingsOn(editText);
        executeBindingsOn(componentIconRight);
    }
}
