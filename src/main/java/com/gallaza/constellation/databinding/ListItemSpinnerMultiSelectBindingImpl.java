/*
 * Binds a list row to a MultiSelectSpinnerRI item: a divider, a left icon, a multi-select spinner
 * and a right icon, each supplied by an included child binding. Setting the item, or a change in
 * the item's icon LiveData, sets bits in mDirtyFlags and requests a rebind. executeBindings later
 * snapshots and clears those bits and pushes only the affected values into the children and the
 * text container's margins. Every read and write of mDirtyFlags happens under the instance lock,
 * so changes that arrive during a pass are kept for the next one, and every pass ends by running
 * the children's own pending bindings.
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

public class ListItemSpinnerMultiSelectBindingImpl extends ListItemSpinnerMultiSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine binding slots: indices 0 to 4 are this layout's own views and 5 to 8 hold the
        // included child bindings. Each setIncludes call names the view index that hosts an
        // include and the slot its binding fills; for example, view 3 hosts
        // list_spinner_multi_select in slot 7.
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
            new String[] {"list_spinner_multi_select"},
            new int[] {7},
            new int[] {R.layout.list_spinner_multi_select});
        sIncludes.setIncludes(4, 
            new String[] {"component_icon"},
            new int[] {8},
            new int[] {R.layout.component_icon});
        // Null because every view this binding keeps is found through the slot indices above
        // rather than by view id.
        sViewsWithIds = null;
    }
    // status bit map
    private long mDirtyFlags = -1L;

    public ListItemSpinnerMultiSelectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and returns the nine-element slot array that the
        // private constructor casts into the typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ListItemSpinnerMultiSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable slots this binding can watch, matching localFieldId
        // cases 0 to 4 in onFieldChange. The casts rely on the slot layout set up in sIncludes, so
        // changing one without the other makes construction fail with a ClassCastException.
        super(bindingComponent, root, 5
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[6]
            , (com.gallaza.constellation.databinding.ComponentIconBinding) bindings[8]
            , (com.gallaza.constellation.databinding.ListSpinnerMultiSelectBinding) bindings[7]
            , (FrameLayout) bindings[2]
            , (RelativeLayout) bindings[0]
            , (com.gallaza.constellation.databinding.ListItemDividerBinding) bindings[5]
            , (FrameLayout) bindings[3]
            , (FrameLayout) bindings[4]
            , (RelativeLayout) bindings[1]
            );
        // Clearing the tags removes the markers that mapBindings used to locate these views.
        this.iconContainer.setTag(null);
        this.listItemContainer.setTag(null);
        this.listItemTextContainer.setTag(null);
        this.rightIconContainer.setTag(null);
        this.visibilityContainer.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts at -1 only until this call replaces it with the single full-refresh
        // bit, so the first pass still reads every item property.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-refresh bit. It falls inside both masks that executeBindings
                // tests (0x70 and 0x60), so the next pass re-reads the item, the icon LiveData and
                // every value derived from them.
                mDirtyFlags = 0x40L;
        }
        // The children are invalidated too, since executeBindingsOn only re-renders what each
        // child itself has marked dirty.
        listItemDivider.invalidateAll();
        componentIcon.invalidateAll();
        editText.invalidateAll();
        componentIconRight.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the child-change bits 0x1 to 0x8 that no
            // mask in executeBindings tests; after that, each child is asked in turn.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1: item
        if (1 == variableId) {
            // A value of another type fails this cast with ClassCastException. Any other id
            // returns false, so the caller knows this layout has no such variable.
            setItem((com.gallaza.constellation.components.recyclerview.items.MultiSelectSpinnerRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.MultiSelectSpinnerRI Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x20 lies in both executeBindings masks, so a new item refreshes every value
            // derived from it, including the icon LiveData registration.
            mDirtyFlags |= 0x20L;
        }
        // Tells listeners on this binding that property id 1, the item, changed, before the rebind
        // is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down lets LiveData bound inside each included layout follow the same
        // lifecycle as this row.
        listItemDivider.setLifecycleOwner(lifecycleOwner);
        componentIcon.setLifecycleOwner(lifecycleOwner);
        editText.setLifecycleOwner(lifecycleOwner);
        componentIconRight.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the observed slot that changed: slot 4 is the icon LiveData registered
        // in executeBindings, and slots 0 to 3 are the four child bindings. The result says
        // whether a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeComponentIcon((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 1 :
                return onChangeListItemDivider((com.gallaza.constellation.databinding.ListItemDividerBinding) object, fieldId);
            case 2 :
                return onChangeEditText((com.gallaza.constellation.databinding.ListSpinnerMultiSelectBinding) object, fieldId);
            case 3 :
                return onChangeComponentIconRight((com.gallaza.constellation.databinding.ComponentIconBinding) object, fieldId);
            case 4 :
                return onChangeItemIcon((androidx.lifecycle.MutableLiveData<com.gallaza.constellation.components.models.Icon>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeComponentIcon(com.gallaza.constellation.databinding.ComponentIconBinding ComponentIcon, int fieldId) {
        // Only field id 0 marks the child as changed; any other field id returns false and leaves
        // the flags alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
    private boolean onChangeEditText(com.gallaza.constellation.databinding.ListSpinnerMultiSelectBinding EditText, int fieldId) {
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
                    // Bit 0x10 is inside mask 0x70 but not 0x60, so a new icon value re-reads only
                    // item.icon and updates componentIcon, leaving the margins, divider and right
                    // icon untouched.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a change arriving while this
            // pass runs sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null item leaves every derived value at its default (margins 0; icons and divider mode
        // null), and these defaults are still pushed to the children.
        com.gallaza.constellation.components.recyclerview.items.MultiSelectSpinnerRI item = mItem;
        int itemMarginEnd = 0;
        androidx.lifecycle.LiveData<com.gallaza.constellation.components.models.Icon> itemIcon = null;
        com.gallaza.constellation.components.models.Icon itemIconGetValue = null;
        com.gallaza.constellation.components.models.Icon itemRightIcon = null;
        int itemMarginStart = 0;
        com.gallaza.constellation.components.enumerations.DividerMode itemDividerMode = null;

        // Worked example: after setItem the flags are 0x20, which matches both 0x70 and 0x60, so
        // everything is read; after only an icon change the flags are 0x10, which matches 0x70
        // alone.
        if ((dirtyFlags & 0x70L) != 0) {

            if ((dirtyFlags & 0x60L) != 0) {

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


                if (item != null) {
                    // read item.icon
                    itemIcon = item.getIcon();
                }
            // Points slot 4 at the item's current icon LiveData so later values reach
            // onChangeItemIcon; when itemIcon is null the earlier registration is dropped.
            updateLiveDataRegistration(4, itemIcon);


            if (itemIcon != null) {
                // read item.icon.getValue()
                itemIconGetValue = itemIcon.getValue();
            }
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // Receives null when the item, its icon LiveData or that LiveData's current value is
            // null.
            this.componentIcon.setItem(itemIconGetValue);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.componentIconRight.setItem(itemRightIcon);
            // The spinner binding gets the whole item, not a single property.
            this.editText.setItem(item);
            this.listItemDivider.setItem(itemDividerMode);
            // Both margin ints are passed as read from the item, or as 0 when the item is null.
            com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginEndRes(this.listItemTextContainer, itemMarginEnd);
            com.gallaza.constellation.utils.DataBindingAdapters.setLayoutMarginStartRes(this.listItemTextContainer, itemMarginStart);
        }
        // Runs after the setters above so each child renders the values just given to it within
        // this same pass.
        executeBindingsOn(listItemDivider);
        executeBindingsOn(componentIcon);
        executeBindingsOn(editText);
        executeBindingsOn(componentIconRight);
    }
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
