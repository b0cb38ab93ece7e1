/*
 * Binds a CheckboxLiveRI to a list row made of a checkbox, a text block, a right icon, a divider
 * and a colored background. It keeps the checkbox's checked state in two-way sync with the item's
 * MutableLiveData. Setters and change callbacks only set bits in mDirtyFlags under the object lock
 * and ask for a rebind. executeBindings later takes and clears those bits, re-reads just the item
 * parts they cover, pushes them into the views and then runs the three included bindings. LiveData
 * values are observed only once a lifecycle owner has been given through setLifecycleOwner, which
 * this class also hands to each included binding.
 */
package com.gallaza.constellation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.enumerations.DividerMode;
import com.gallaza.constellation.components.models.Icon;
import com.gallaza.constellation.components.models.ui.TextViewProperties;
import com.gallaza.constellation.components.recyclerview.items.CheckboxLiveRI;
import com.gallaza.constellation.utils.DataBindingAdapters;

public class ListItemCheckboxLiveBindingImpl extends ListItemCheckboxLiveBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // two-way binding: writes the checkbox state back into item.checked
    private InverseBindingListener checkboxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when the user toggles the box. The new state is written into item.checked only
            // when both the item and its checked LiveData exist; otherwise the toggle is dropped.
            // Writing the LiveData reaches onChangeItemChecked, whose rebind calls setChecked with
            // the same value, which CompoundButtonBindingAdapter leaves alone when the box already
            // shows it, so the round trip ends there.
            boolean checkedReturnValue = checkbox.isChecked();
            CheckboxLiveRI item = mItem;
            MutableLiveData<Boolean> itemChecked = null;
            boolean itemCheckedJavaLangObjectNull = false;
            boolean itemJavaLangObjectNull = false;

            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {
                itemChecked = item.getChecked();

                itemCheckedJavaLangObjectNull = (itemChecked) != (null);
                if (itemCheckedJavaLangObjectNull) {
                    itemChecked.setValue(checkedReturnValue);
                }
            }
        }
    };
    /**
     * Bit layout: 0x1 shouldViewBeEnabled, 0x2 componentIconRight, 0x4 listText, 0x8
     * backgroundColor, 0x10 listItemDivider, 0x20 checked, 0x40 item, 0x80 full invalidate.
     * Starting at -1 (all bits set) marks everything pending until the constructor's invalidateAll
     * narrows it to 0x80.
     */
    private long mDirtyFlags = -1L;

    static {
        // Nine slots in all. The views in slots 1, 3 and 4 each include one layout, whose bindings
        // are stored in slots 5, 6 and 7. Slot 8 holds the view found by R.id.icon_container
        // rather than by a binding tag.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(
                1
                , new String[]{"list_item_divider"}
                , new int[]{5}
                , new int[]{R.layout.list_item_divider});
        sIncludes.setIncludes(
                3
                , new String[]{"list_text"}
                , new int[]{6}
                , new int[]{R.layout.list_text});
        sIncludes.setIncludes(
                4
                , new String[]{"component_icon"}
                , new int[]{7}
                , new int[]{R.layout.component_icon});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_container, 8);
    }

    public ListItemCheckboxLiveBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and fills the nine-slot array that the private
        // constructor casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ListItemCheckboxLiveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the count of local observable fields, matching the ids 0 to 5 handled in
        // onFieldChange.
        super(bindingComponent, root, 6
                , (CheckBox) bindings[2]
                , (ComponentIconBinding) bindings[7]
                , (RelativeLayout) bindings[8]
                , (FrameLayout) bindings[0]
                , (ListItemDividerBinding) bindings[5]
                , (FrameLayout) bindings[3]
                , (ListTextBinding) bindings[6]
                , (FrameLayout) bindings[4]
                , (RelativeLayout) bindings[1]
        );
        // Clears the binding tags that mapBindings used to locate these views.
        this.checkbox.setTag(null);
        this.listItemContainer.setTag(null);
        this.listItemTextContainer.setTag(null);
        this.rightIconContainer.setTag(null);
        this.visibilityContainer.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);

        // Schedules the first full bind, so the views get their values on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 alone passes every mask tested in executeBindings, so the next pass rebinds all
            // values and also attaches the checkbox listener, which only this bit does. The
            // included bindings are invalidated too, so they rebind in the same pass.
            mDirtyFlags = 128L;
        }
        listItemDivider.invalidateAll();
        listText.invalidateAll();
        componentIconRight.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The binding is pending if it or any included binding still has dirty bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (listItemDivider.hasPendingBindings()) {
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted and routed to setItem; any other id returns false, so the
        // caller knows it was not consumed.
        if (1 == variableId) {
            setItem((CheckboxLiveRI) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(CheckboxLiveRI Item) {
        this.mItem = Item;
        synchronized (this) {
            // 0x40 makes the next pass re-read every item-derived value but leaves the checkbox
            // listener in place, since setListeners runs only on 0x80. notifyPropertyChanged(1)
            // tells observers of this binding that item changed, and requestRebind schedules
            // executeBindings.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each included binding needs the owner as well, or any LiveData it binds would not be
        // observed.
        listItemDivider.setLifecycleOwner(lifecycleOwner);
        listText.setLifecycleOwner(lifecycleOwner);
        componentIconRight.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0 to 5 map to the observed objects below. Returning true marks a rebind
        // as needed; false ignores the event.
        switch (localFieldId) {
            case 0:
                return onChangeItemShouldViewBeEnabled((LiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeComponentIconRight((ComponentIconBinding) object, fieldId);
            case 2:
                return onChangeListText((ListTextBinding) object, fieldId);
            case 3:
                return onChangeItemBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 4:
                return onChangeListItemDivider((ListItemDividerBinding) object, fieldId);
            case 5:
                return onChangeItemChecked((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItemShouldViewBeEnabled(LiveData<Boolean> ItemShouldViewBeEnabled, int fieldId) {
        // Field id 0 means the whole object changed, which is what LiveData and ObservableInt
        // report here; other ids are ignored. The same pattern holds for each handler below, and
        // each one owns a single dirty bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeComponentIconRight(ComponentIconBinding ComponentIconRight, int fieldId) {
        // Bits 0x2, 0x4 and 0x10 steer no branch in executeBindings. They only keep this binding
        // pending so the next pass reaches the executeBindingsOn calls for the included layouts.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeListText(ListTextBinding ListText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemBackgroundColor(androidx.databinding.ObservableInt ItemBackgroundColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeListItemDivider(ListItemDividerBinding ListItemDivider, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemChecked(MutableLiveData<Boolean> ItemChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are taken and cleared under the lock, and the work runs outside it. A change
            // that arrives mid-pass sets new bits and schedules another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean itemShouldViewBeEnabledGetValue = false;
        TextViewProperties itemHintProperties = null;
        View.OnClickListener itemOnClickListener = null;
        DividerMode itemDividerMode = null;
        String hintPropertiesGetTextContext = null;
        int itemBackgroundColorGet = 0;
        MutableLiveData<Boolean> itemChecked = null;
        boolean itemCheckedGetValue = false;
        Icon itemRightIcon = null;
        CheckboxLiveRI item = mItem;
        LiveData<Boolean> itemShouldViewBeEnabled = null;
        androidx.databinding.ObservableInt itemBackgroundColor = null;
        int itemMarginStart = 0;
        int itemMarginEnd = 0;

        // 0xe9 gathers every bit that leads to a value read from item (0x1, 0x8, 0x20, 0x40,
        // 0x80). Example: a change to the checked LiveData alone gives 0x20, which passes this
        // test and the 0xe0 test but none of the others, so only setChecked runs.
        if ((dirtyFlags & 0xe9L) != 0) {

            if ((dirtyFlags & 0xc1L) != 0) {

                    if (item != null) {
                        // read item.shouldViewBeEnabled
                        itemShouldViewBeEnabled = item.getShouldViewBeEnabled();
                    }
                    // Observes the current LiveData in slot 0, replacing any earlier one. A null
                    // item passes null, which leaves slot 0 unobserved. safeUnbox then turns a
                    // missing value into false, so a null item or an empty LiveData disables the
                    // checkbox.
                    updateLiveDataRegistration(0, itemShouldViewBeEnabled);

                // read safeUnbox(item.shouldViewBeEnabled.getValue())
                itemShouldViewBeEnabledGetValue = ViewDataBinding.safeUnbox(itemShouldViewBeEnabled != null ? itemShouldViewBeEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0xc0L) != 0) {

                    if (item != null) {
                        // read item.marginEnd
                        itemMarginEnd = item.getMarginEnd();
                        // read item.rightIcon
                        itemRightIcon = item.getRightIcon();
                        // read item.hintProperties
                        itemHintProperties = item.getHintProperties();
                        // read item.onClickListener
                        itemOnClickListener = item.getOnClickListener();
                        // read item.marginStart
                        itemMarginStart = item.getMarginStart();
                        // read item.dividerMode
                        itemDividerMode = item.getDividerMode();
                    }

                // hintProperties resolves its text against the root view's context; with no
                // hintProperties the checkbox text is set to null.
                if (itemHintProperties != null) {
                    // read item.hintProperties.getText(getRoot().getContext())
                    hintPropertiesGetTextContext = itemHintProperties.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (item != null) {
                        // read item.backgroundColor
                        itemBackgroundColor = item.getBackgroundColor();
                    }
                    // The ObservableInt is registered as slot 3, so a later set() on it reaches
                    // onChangeItemBackgroundColor. With no color object, the background value
                    // stays 0.
                    updateRegistration(3, itemBackgroundColor);

                if (itemBackgroundColor != null) {
                    // read item.backgroundColor.get()
                    itemBackgroundColorGet = itemBackgroundColor.get();
                }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (item != null) {
                        // read item.checked
                        itemChecked = item.getChecked();
                    }
                    // Slot 5 observation feeds onChangeItemChecked. A null or unset checked value
                    // binds the box as unchecked.
                    updateLiveDataRegistration(5, itemChecked);

                // read safeUnbox(item.checked.getValue())
                itemCheckedGetValue = ViewDataBinding.safeUnbox(itemChecked != null ? itemChecked.getValue() : null);
            }
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // All of these come from item itself, so they rebind only on 0x40 or 0x80. listText
            // receives the whole item rather than one of its fields.
            this.checkbox.setOnClickListener(itemOnClickListener);
            TextViewBindingAdapter.setText(this.checkbox, hintPropertiesGetTextContext);
            this.componentIconRight.setItem(itemRightIcon);
            this.listItemDivider.setItem(itemDividerMode);
            DataBindingAdapters.setLayoutMarginEndRes(this.listItemTextContainer, itemMarginEnd);
            DataBindingAdapters.setLayoutMarginStartRes(this.listItemTextContainer, itemMarginStart);
            this.listText.setItem(item);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.checkbox.setEnabled(itemShouldViewBeEnabledGetValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // The adapter leaves the box alone when it already shows this state, which stops the
            // inverse listener from feeding back into item.checked in a loop.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkbox, itemCheckedGetValue);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // Attached only on a full invalidate. null means no extra OnCheckedChangeListener,
            // while the inverse listener writes user toggles into item.checked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkbox, null, checkboxandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            DataBindingAdapters.setBackgroundDrawable(this.listItemContainer, itemBackgroundColorGet);
        }
        // The children run last, after they got their new items above, so they apply them in this
        // same pass.
        executeBindingsOn(listItemDivider);
        executeBindingsOn(listText);
        executeBindingsOn(componentIconRight);
    }
}
