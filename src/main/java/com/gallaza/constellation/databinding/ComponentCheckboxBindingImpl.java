/*
 * Concrete binding for component_checkbox that keeps a CheckBox and its container in step with a
 * BinaryToggleRI item, in both directions. Five dirty bits drive executeBindings: 0x1 background
 * colour, 0x2 enabled state, 0x4 checked state, 0x8 a new item and 0x10 a full invalidate. The
 * three observed values are registered in slots 0, 1 and 2. A change in any of them returns
 * through onFieldChange, which sets its bit so a rebind follows. The inverse listener writes user
 * taps back into the item's checked LiveData.
 */
package com.gallaza.constellation.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallaza.constellation.components.models.ui.TextViewProperties;
import com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI;
import com.gallaza.constellation.utils.DataBindingAdapters;

public class ComponentCheckboxBindingImpl extends ComponentCheckboxBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // Writes the checkbox state back into Item.checked
        private InverseBindingListener checkboxandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of Item.checked.getValue()
                boolean inverseItemCheckedGetValue = checkbox.isChecked();
                // item != null
                boolean itemJavaLangObjectNull = false;
                com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI item = mItem;
                itemJavaLangObjectNull = null != item;
                if (itemJavaLangObjectNull) {

                    MutableLiveData<Boolean> itemChecked = item.getChecked();
                    // item.checked != null
                    boolean itemCheckedJavaLangObjectNull = false;




                        itemCheckedJavaLangObjectNull = (itemChecked) != (null);
                        if (itemCheckedJavaLangObjectNull) {





                            // The new value is observed through slot 2. That raises bit 0x4, and
                            // the next pass writes the same state back to the checkbox.
                            itemChecked.setValue(((boolean) (inverseItemCheckedGetValue)));
                        }
                }
            }
        };

    private long mDirtyFlags = -1L;

    public ComponentCheckboxBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The layout has two mapped views. Index 0 is the root container and index 1 is the
        // checkbox.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ComponentCheckboxBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 reserves the registration slots 0 to 2 used for the background
        // colour, enabled state and checked state.
        super(bindingComponent, root, 3
                , (CheckBox) bindings[1]
                , (RelativeLayout) bindings[0]
        );
        this.checkbox.setTag(null);
        this.listItemContainer.setTag(null);
        setRootTag(root);
        // Sets only 0x10. That bit is part of every mask in executeBindings, and it is the only
        // way the checked-change listener gets installed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the "item" variable
        if (1 == variableId) {
            setItem((BinaryToggleRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(BinaryToggleRI Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x8 is in every mask except the listener-only 0x10 check. A new item therefore
            // refreshes all values but keeps the listener already in place.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids match the registration calls in executeBindings. Any other slot reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeItemBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeItemShouldViewBeEnabled((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeItemChecked((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemBackgroundColor(androidx.databinding.ObservableInt ItemBackgroundColor, int fieldId) {
        // Only fieldId 0 counts as a change here. Returning true signals that a rebind is needed,
        // while any other id returns false and sets no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemShouldViewBeEnabled(LiveData<Boolean> ItemShouldViewBeEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemChecked(MutableLiveData<Boolean> ItemChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
        int itemBackgroundColorGetValue = 0;
        boolean shouldViewBeEnabled = false;
        View.OnClickListener itemOnClickListener = null;
        boolean safeUnboxItemCheckedGetValue = false;
        java.lang.String itemHintPropertiesGetTextContextGetValue = null;
        TextViewProperties itemHintProperties = null;
        LiveData<Boolean> ItemShouldViewBeEnabled = null;
        androidx.databinding.ObservableInt ItemBackgroundColor = null;
        Boolean ItemCheckedGetValue = null;
        Context itemHintPropertiesGetTextContext = null;
        MutableLiveData<Boolean> ItemChecked = null;
        com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI Item = mItem;
        Boolean safeUnboxItemCheckedGetValueJavaLangObjectNull = null;
        Boolean ShouldViewBeEnabledGetValue = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x19 is 0x10 | 0x08 | 0x01, meaning a full invalidate, a new item or a colour
            // change.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (Item != null) {
                        // read Item.backgroundColor
                        ItemBackgroundColor = Item.getBackgroundColor();
                    }
                    // Re-registering slot 0 moves observation to the current item's ObservableInt,
                    // or drops it when there is none.
                    updateRegistration(0, ItemBackgroundColor);

                // With no item, or no ObservableInt, the colour stays 0, and 0 is still passed to
                // the background adapter.
                if (ItemBackgroundColor != null) {
                    // read Item.backgroundColor.get()
                    itemBackgroundColorGetValue = ItemBackgroundColor.get();
                }
            }
            // Mask 0x1a is the invalidate and item bits plus the enabled bit 0x02.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (Item != null) {
                        // read Item.shouldViewBeEnabled
                        ItemShouldViewBeEnabled = Item.getShouldViewBeEnabled();
                    }
                    updateLiveDataRegistration(1, ItemShouldViewBeEnabled);


                if (ItemShouldViewBeEnabled != null) {
                    // read Item.shouldViewBeEnabled.getValue()
                    ShouldViewBeEnabledGetValue = ItemShouldViewBeEnabled.getValue();
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(Item.shouldViewBeEnabled.getValue())
                    shouldViewBeEnabled = ViewDataBinding.safeUnbox(ShouldViewBeEnabledGetValue);
            }
            // Mask 0x18 contains no observed bit. The click listener and hint text refresh only
            // when the item is replaced or all bindings are invalidated.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (Item != null) {
                        // read Item.onClickListener
                        itemOnClickListener = Item.getOnClickListener();
                        // read Item.hintProperties
                        itemHintProperties = Item.getHintProperties();
                    }


                if (itemHintProperties != null) {
                    // read Item.hintProperties.getText(context)
                    itemHintPropertiesGetTextContext = getRoot().getContext();
                    itemHintPropertiesGetTextContextGetValue = itemHintProperties.getText(itemHintPropertiesGetTextContext);
                }
            }
            // Mask 0x1c is the invalidate and item bits plus the checked bit 0x04. As with the
            // enabled state, a null value unboxes to false and unchecks the box.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (Item != null) {
                        // read Item.checked
                        ItemChecked = Item.getChecked();
                    }
                    updateLiveDataRegistration(2, ItemChecked);


                if (ItemChecked != null) {
                    // read Item.checked.getValue()
                    safeUnboxItemCheckedGetValueJavaLangObjectNull = ItemChecked.getValue();
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(Item.checked.getValue())
                    safeUnboxItemCheckedGetValue = ViewDataBinding.safeUnbox(safeUnboxItemCheckedGetValueJavaLangObjectNull);
            }
        }
        // Each view write below uses the same mask as the branch that computed its value, so only
        // freshly read values reach the views.
        if ((dirtyFlags & 0x18L) != 0) {

            this.checkbox.setOnClickListener(itemOnClickListener);
            TextViewBindingAdapter.setText(this.checkbox, itemHintPropertiesGetTextContextGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.checkbox.setEnabled(shouldViewBeEnabled);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkbox, safeUnboxItemCheckedGetValue);
        }
        // Because this runs only when bit 0x10 is set, which the constructor ensures, the inverse
        // listener is attached once and not on every item change.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkbox, null, checkboxandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            DataBindingAdapters.setBackgroundDrawable(this.listItemContainer, (int) itemBackgroundColorGetValue);
        }
    }
}
