/*
 * Binds an EditTextRI item onto a row built from four included child bindings (divider, left icon,
 * edit text, right icon) plus a few container views. setItem, invalidateAll or an observed change
 * sets bits in mDirtyFlags and requests a rebind. executeBindings later takes and clears those
 * bits under the lock, reads only the item values the set bits call for, and pushes them into the
 * children and containers. It then runs each child's pending bindings. The item's background color
 * (an ObservableInt) and icon (a LiveData) are registered as observed fields, so their changes
 * mark the row dirty again without a new setItem.
 */
package com.gallaza.constellation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.enumerations.DividerMode;
import com.gallaza.constellation.components.models.Icon;
import com.gallaza.constellation.components.recyclerview.items.EditTextRI;
import com.gallaza.constellation.utils.DataBindingAdapters;

public class ListIconEditTextItemBindingImpl extends ListIconEditTextItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 9 matches the nine slots of the array mapBindings returns. Slots 0–4 are the
        // root and container views, and slots 5–8 receive the included child bindings. Each
        // setIncludes call places one included layout inside the container at index 1–4 and puts
        // its binding in slot 5–8.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(
            1, new String[] {"list_item_divider"},
            new int[] {5}, new int[] {R.layout.list_item_divider});
        sIncludes.setIncludes(
            2, new String[] {"component_icon"},
            new int[] {6}, new int[] {R.layout.component_icon});
        sIncludes.setIncludes(
            3, new String[] {"list_edit_text"},
            new int[] {7}, new int[] {R.layout.list_edit_text});
        sIncludes.setIncludes(
            4, new String[] {"component_icon"},
            new int[] {8}, new int[] {R.layout.component_icon});
        sViewsWithIds = null;
    }

    public ListIconEditTextItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and fills the nine-slot array that the private
        // constructor casts from, using the include table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ListIconEditTextItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observed local fields, ids 0–5 in onFieldChange. Slots are passed
        // in the order the base constructor declares, not in index order: slot 6 (left icon) comes
        // first, and slot 0, the root RelativeLayout, becomes listItemContainer.
        super(bindingComponent, root, 6
            , (ComponentIconBinding) bindings[6]
            , (ComponentIconBinding) bindings[8]
            , (ListEditTextBinding) bindings[7]
            , (FrameLayout) bindings[2]
            , (RelativeLayout) bindings[0]
            , (ListItemDividerBinding) bindings[5]
            , (FrameLayout) bindings[3]
            , (FrameLayout) bindings[4]
            , (RelativeLayout) bindings[1]
            );
        // Once mapBindings has found these views, their lookup tags are cleared, and setRootTag
        // stores this binding on the root so a later bind of the same view can find it.
        this.iconContainer.setTag(null);
        this.listItemContainer.setTag(null);
        this.listItemTextContainer.setTag(null);
        this.rightIconContainer.setTag(null);
        this.visibilityContainer.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes every view, even before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is flag 7, and every mask in executeBindings (0xe1, 0xc1, 0xc0, 0xe0)
                // contains it, so a full invalidate rewrites every bound value. The children keep
                // their own flags and must be invalidated separately.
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
        // Returns true if this row or any of its four children still has unapplied changes. The
        // lock only guards this row's own flags.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Id 1 is the only variable this layout accepts. Any other id returns false so the
            // caller knows it was ignored. A non-EditTextRI value fails the cast with
            // ClassCastException.
            if (1 == variableId) {
                setItem((EditTextRI) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable EditTextRI Item) {
        // Flag 0x40 (item) is inside every mask, so replacing the item, even with null, refreshes
        // every value in the next pass. notifyPropertyChanged(1) then informs listeners of the
        // bindable item property.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passes the owner to each child so LiveData they bind uses the same lifecycle as this
        // row.
        super.setLifecycleOwner(lifecycleOwner);
        listItemDivider.setLifecycleOwner(lifecycleOwner);
        componentIcon.setLifecycleOwner(lifecycleOwner);
        editText.setLifecycleOwner(lifecycleOwner);
        componentIconRight.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot, and its handler sets the flag bit of the same
        // number. For example, slot 5 (item.icon) sets 0x20. Unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeComponentIcon((ComponentIconBinding) object, fieldId);
            case 2 :
                return onChangeListItemDivider((ListItemDividerBinding) object, fieldId);
            case 3 :
                return onChangeEditText((ListEditTextBinding) object, fieldId);
            case 4 :
                return onChangeComponentIconRight((ComponentIconBinding) object, fieldId);
            case 5 :
                return onChangeItemIcon((MutableLiveData<Icon>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, which data binding uses for a change of all properties, marks the row dirty.
     * Other field ids return false and leave the flags alone. The five handlers below follow the
     * same rule for their own bit.
     */
    private boolean onChangeItemBackgroundColor(androidx.databinding.ObservableInt ItemBackgroundColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComponentIcon(ComponentIconBinding ComponentIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeListItemDivider(ListItemDividerBinding ListItemDivider, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEditText(ListEditTextBinding EditText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComponentIconRight(ComponentIconBinding ComponentIconRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Called when the registered icon LiveData emits. It sets 0x20, so only the left icon block
     * reruns.
     */
    private boolean onChangeItemIcon(MutableLiveData<Icon> ItemIcon, int fieldId) {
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
        // The flags are copied and zeroed under the lock, so a change that arrives during this
        // pass sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field item
        EditTextRI item = mItem;
        // field item.dividerMode
        DividerMode itemDividerMode = null;
        // field item.icon.liveValue
        Icon itemIconLiveValue = null;
        // field item.icon
        LiveData<Icon> itemIcon = null;
        // field item.rightIcon
        Icon itemRightIcon = null;
        // field item.backgroundColor
        androidx.databinding.ObservableInt itemBackgroundColor = null;
        // field item.backgroundColor.get()
        int itemBackgroundColorGet = 0;
        // field item.marginEnd
        int itemMarginEnd = 0;
        // field item.marginStart
        int itemMarginStart = 0;

        // 0xe1 is bits 0, 5, 6 and 7 (background color, icon, item, full invalidate). For example,
        // if only the color changed, dirtyFlags is 0x1: it passes 0xe1 and 0xc1 but fails 0xc0 and
        // 0xe0, so only the background is read and redrawn.
        if ((dirtyFlags & 0xe1L) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {

                if (item != null) {
                    // read item.backgroundColor
                    itemBackgroundColor = item.getBackgroundColor();
                }


                // Re-points observer slot 0 at the current item's ObservableInt, so the new item's
                // color changes set bit 0 and the old item's changes stop reaching this row.
                updateRegistration(0, itemBackgroundColor);


                // A null item or null color leaves itemBackgroundColorGet at 0, and that 0 is
                // still passed to setBackgroundDrawable below.
                if (itemBackgroundColor != null) {
                    // read item.backgroundColor.get()
                    itemBackgroundColorGet = itemBackgroundColor.get();
                }
            }
            // These values are not observed, so they are reread only when the item changes or
            // everything is invalidated. With a null item the margins stay 0 and the right icon
            // and divider mode stay null.
            if ((dirtyFlags & 0xc0L) != 0 && item != null) {
                    // read item.marginEnd
                    itemMarginEnd = item.getMarginEnd();
                    // read item.rightIcon
                    itemRightIcon = item.getRightIcon();
                    // read item.marginStart
                    itemMarginStart = item.getMarginStart();
                    // read item.dividerMode
                    itemDividerMode = item.getDividerMode();
            }
            // The icon LiveData is registered in slot 5, and its current value is read with
            // getValue(). A null item or null LiveData gives a null icon.
            if ((dirtyFlags & 0xe0L) != 0) {

                if (item != null) {
                    // read item.icon
                    itemIcon = item.getIcon();
                }


                updateLiveDataRegistration(5, itemIcon);


                // read item.icon.liveValue
                itemIconLiveValue = (itemIcon) != null ? itemIcon.getValue() : null;
            }
        }
        // The left icon is reapplied on a change to the item, the icon LiveData, or a full
        // invalidate.
        if ((dirtyFlags & 0xe0L) != 0) {

                this.componentIcon.setItem(itemIconLiveValue);
        }
        // Item-level values go to the right icon, the divider and the text container margins. The
        // edit-text child receives the whole item rather than a single field.
        if ((dirtyFlags & 0xc0L) != 0) {

                this.componentIconRight.setItem(itemRightIcon);
                this.editText.setItem(item);
                this.listItemDivider.setItem(itemDividerMode);
                DataBindingAdapters.setLayoutMarginEndRes(this.listItemTextContainer, itemMarginEnd);
                DataBindingAdapters.setLayoutMarginStartRes(this.listItemTextContainer, itemMarginStart);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            DataBindingAdapters.setBackgroundDrawable(this.listItemContainer, itemBackgroundColorGet);
        }
        // Children apply the inputs they just received in this same pass, so the whole row is
        // consistent when executeBindings returns.
        executeBindingsOn(listItemDivider);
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
