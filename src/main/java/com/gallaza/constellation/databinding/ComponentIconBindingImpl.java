/*
 * Binds an Icon model onto a RelativeLayout root that holds two CustomStateIcon views, the main
 * icon and a sub-icon. setItem and invalidateAll set bits in mDirtyFlags and request a rebind. Six
 * ObservableBoolean state holders, three on the item and three on its sub-icon, are watched
 * through registration slots 0–5, and onFieldChange turns their changes into their own dirty bits.
 * executeBindings takes and clears the flags, reads only the values whose bits are set and applies
 * them to the views. The item's mode picks the icon's visibility, size, padding and start margin
 * through extra branch bits set in a local copy of the flags.
 */
package com.gallaza.constellation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.models.Icon;
import com.gallaza.constellation.components.ui.CustomStateIcon;
import com.gallaza.constellation.components.ui.CustomStateIconKt;
import com.gallaza.constellation.components.ui.IconMode;
import com.gallaza.constellation.components.ui.TintIconKt;
import com.gallaza.constellation.utils.DataBindingAdapters;

/**
 * Dirty bits 0x1–0x20 stand for the six watched slots, 0x40 for a new item and 0x80 for a full
 * invalidation, so the mask 0xc0 means the item was replaced or everything is stale, and it gates
 * every property read straight from the item.
 */
public class ComponentIconBindingImpl extends ComponentIconBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no id-mapped views, mapBindings finds the three views by
        // their binding tags alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll then replaces it with 0x80. Every
     * read and write happens under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public ComponentIconBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // The 3 collects the root and the two tagged views into an array indexed 0 to 2, in the
        // order the private constructor casts them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ComponentIconBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots, matching cases 0–5 in onFieldChange and the slot
        // indices passed to updateRegistration.
        super(bindingComponent, root, 6
            , (RelativeLayout) bindings[0]
            , (com.gallaza.constellation.components.ui.CustomStateIcon) bindings[1]
            , (com.gallaza.constellation.components.ui.CustomStateIcon) bindings[2]
            );
        this.componentIcon.setTag(null);
        this.icon.setTag(null);
        this.subIcon.setTag(null);
        // setRootTag stores this binding on the root view.
        setRootTag(root);
        // Forces the first executeBindings to apply every view attribute. With mItem still null,
        // the views get default values: visible root, no listener, zero sizes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 128 is 0x80. Assigning instead of OR-ing loses nothing, because every mask that
                // executeBindings tests includes 0x80.
                mDirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags only ever holds the low eight bits; the derived branch bits live in
            // executeBindings' local copy.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 1 is the item; any other id leaves the binding unchanged and returns false.
        if (1 == variableId) {
            setItem((Icon) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(Icon Item) {
        // The item is stored before flagging 0x40. The rebind then re-reads everything from the
        // new item and re-registers all six slots, so the listeners move off the old item's state
        // holders.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 stateExpanded, 1 stateDone, 2
        // sub-icon stateDone, 3 stateNotSynced, 4 sub-icon stateNotSynced, 5 sub-icon
        // stateExpanded. Returning true marks the change as handled; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemStateExpanded((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeItemStateDone((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeItemSubIconStateDone((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeItemStateNotSynced((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeItemSubIconStateNotSynced((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeItemSubIconStateExpanded((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemStateExpanded(ObservableBoolean ItemStateExpanded, int fieldId) {
        // Only field id 0, which an ObservableBoolean reports when its value is set, marks bit
        // 0x1. The sibling handlers do the same with 0x2, 0x4, 0x8, 0x10 and 0x20.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemStateDone(ObservableBoolean ItemStateDone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSubIconStateDone(ObservableBoolean ItemSubIconStateDone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemStateNotSynced(ObservableBoolean ItemStateNotSynced, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSubIconStateNotSynced(ObservableBoolean ItemSubIconStateNotSynced, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSubIconStateExpanded(ObservableBoolean ItemSubIconStateExpanded, int fieldId) {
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
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets a fresh bit in mDirtyFlags for the next pass instead of being wiped. Derived
            // bits above 0xff are ORed into this local copy only.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer ItemTintColor = null;
        String ItemTransitionName = null;
        View.OnClickListener ItemListener = null;
        IconMode ItemMode = null;
        boolean ItemSubIconExpanded = false;
        ObservableBoolean ItemStateExpanded = null;
        Icon ItemSubIcon = null;
        boolean ItemSubIconDone = false;
        boolean ItemSubIconNotSynced = false;
        Integer ItemSubIconTintColor = null;
        ObservableBoolean ItemSubIconStateDone = null;
        ObservableBoolean ItemSubIconStateExpanded = null;
        boolean ItemModeAvatar = false;
        ObservableBoolean ItemSubIconStateNotSynced = null;
        boolean ItemExpanded = false;
        ObservableBoolean ItemStateNotSynced = null;
        ObservableBoolean ItemStateDone = null;
        // mItem is read once, so the whole pass works on a single item.
        Icon Item = mItem;
        int ItemModeGoneVisibility = 0;
        boolean ItemModeGone = false;
        boolean ItemModeIcon = false;
        boolean ItemModeIconDense = false;
        boolean ItemModeIconOrIconDense = false;
        boolean ItemModeThumbnail = false;
        boolean ItemListenerNotNull = false;
        boolean ItemDone = false;
        boolean ItemNotSynced = false;
        float IconPadding = 0.0f;
        float IconMarginStart = 0.0f;
        float IconWidth = 0.0f;
        float IconHeight = 0.0f;
        float IconLayoutWidth = 0.0f;

        // 0xff covers all eight source bits; without one, nothing is read from the item.
        if (((dirtyFlags & 0xffL) != 0)) {
            if (((dirtyFlags & 0xc0L) != 0)) {
                // A null item leaves every read at its default. A null mode matches no IconMode,
                // so the root stays VISIBLE, the listener is null and the icon is not clickable.
                if (Item != null) {
                        // read item.getTintColor()
                        ItemTintColor = Item.getTintColor();
                        // read item.getListener()
                        ItemListener = Item.getListener();
                        // read item.getMode()
                        ItemMode = Item.getMode();
                        // read item.getTransitionName()
                        ItemTransitionName = Item.getTransitionName();
                }
                        // read item.getListener() != null
                        ItemListenerNotNull = (ItemListener) != (null);
                        // read mode == IconMode.GONE
                        ItemModeGone = (ItemMode) == (IconMode.GONE);
                        // read mode == IconMode.ICON
                        ItemModeIcon = (ItemMode) == (IconMode.ICON);
                        // read mode == IconMode.ICON_DENSE
                        ItemModeIconDense = (ItemMode) == (IconMode.ICON_DENSE);
                // Each mode test records its outcome as one bit of a pair, and later blocks test
                // these bits to decide which dimension to read. For ICON, 0x200, 0x800, 0x2000 and
                // 0x800000000 are set, so the 0x100, 0x400 and 0x400000000 chains below stay off.
                if((dirtyFlags & 0xc0L) != 0) {
                    if(ItemModeGone) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                if((dirtyFlags & 0xc0L) != 0) {
                    if(ItemModeIcon) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x400000000L;
                    }
                }
                // Reached only for modes other than ICON. Dense splits into 0x80000 or 0x40000,
                // and 0x40000 later leads to the avatar and thumbnail height choices.
                if((dirtyFlags & 0x100L) != 0) {
                    if(ItemModeIconDense) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                if((dirtyFlags & 0x400L) != 0) {
                    if(ItemModeIconDense) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                if((dirtyFlags & 0x400000000L) != 0) {
                    if(ItemModeIconDense) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
                        // read mode == IconMode.GONE ? View.GONE : View.VISIBLE
                        ItemModeGoneVisibility = (ItemModeGone) ? (View.GONE) : (View.VISIBLE);
            }
            // 0xf4 is 0xc0 plus the sub-icon slots 0x4, 0x10 and 0x20, so the sub-icon is fetched
            // whenever any of them needs it.
            if (((dirtyFlags & 0xf4L) != 0)) {
                if (Item != null) {
                        // read item.getSubIcon()
                        ItemSubIcon = Item.getSubIcon();
                }
                // The tint only changes with the item, so a sub-icon state toggle does not re-read
                // it.
                if (((dirtyFlags & 0xc0L) != 0)
                            && (ItemSubIcon) != (null)) {
                        // read item.subIcon.getTintColor()
                        ItemSubIconTintColor = ItemSubIcon.getTintColor();
                }
                if (((dirtyFlags & 0xc4L) != 0)) {
                    if ((ItemSubIcon) != (null)) {
                            // read item.subIcon.stateDone
                            ItemSubIconStateDone = ItemSubIcon.getStateDone();
                    }
                    // updateRegistration moves slot 2's listener to the current holder, or drops
                    // it when the sub-icon or its holder is null, and the value then stays false.
                    // Slots 4, 5, 0, 1 and 3 below follow the same pattern.
                    updateRegistration(2, ItemSubIconStateDone);
                    if (ItemSubIconStateDone != null) {
                            // read item.subIcon.stateDone.get()
                            ItemSubIconDone = ItemSubIconStateDone.get();
                    }
                }
                if (((dirtyFlags & 0xd0L) != 0)) {
                    if ((ItemSubIcon) != (null)) {
                            // read item.subIcon.stateNotSynced
                            ItemSubIconStateNotSynced = ItemSubIcon.getStateNotSynced();
                    }
                    updateRegistration(4, ItemSubIconStateNotSynced);
                    if (ItemSubIconStateNotSynced != null) {
                            // read item.subIcon.stateNotSynced.get()
                            ItemSubIconNotSynced = ItemSubIconStateNotSynced.get();
                    }
                }
                if (((dirtyFlags & 0xe0L) != 0)) {
                    if ((ItemSubIcon) != (null)) {
                            // read item.subIcon.stateExpanded
                            ItemSubIconStateExpanded = ItemSubIcon.getStateExpanded();
                    }
                    updateRegistration(5, ItemSubIconStateExpanded);
                    if (ItemSubIconStateExpanded != null) {
                            // read item.subIcon.stateExpanded.get()
                            ItemSubIconExpanded = ItemSubIconStateExpanded.get();
                    }
                }
            }
            // 0xc1 is the item or full bits plus slot 0; the next two blocks use 0xc2 (slot 1) and
            // 0xc8 (slot 3) the same way.
            if (((dirtyFlags & 0xc1L) != 0)) {
                if(Item != null) {
                        // read item.stateExpanded
                        ItemStateExpanded = Item.getStateExpanded();
                }
                updateRegistration(0, ItemStateExpanded);
                if (ItemStateExpanded != null) {
                        // read item.stateExpanded.get()
                        ItemExpanded = ItemStateExpanded.get();
                }
            }
            if (((dirtyFlags & 0xc2L) != 0)) {
                if(Item != null) {
                        // read item.stateDone
                        ItemStateDone = Item.getStateDone();
                }
                updateRegistration(1, ItemStateDone);
                if (ItemStateDone != null) {
                        // read item.stateDone.get()
                        ItemDone = ItemStateDone.get();
                }
            }
            if (((dirtyFlags & 0xc8L) != 0)) {
                if(Item != null) {
                        // read item.stateNotSynced
                        ItemStateNotSynced = Item.getStateNotSynced();
                }
                updateRegistration(3, ItemStateNotSynced);
                if (ItemStateNotSynced != null) {
                        // read item.stateNotSynced.get()
                        ItemNotSynced = ItemStateNotSynced.get();
                }
            }
        }
        // the derived flag bits select which dimension is used for each icon mode
        if (((dirtyFlags & 0x101040000L) != 0)) {
            // The mask covers 0x100000000, 0x1000000 and 0x40000, each set only when the mode is
            // neither ICON nor ICON_DENSE, so only such modes are tested for AVATAR here.
            if (Item != null) {
                        // read item.getMode()
                        ItemMode = Item.getMode();
            }
                        // read mode == IconMode.AVATAR
                        ItemModeAvatar = (ItemMode) == (IconMode.AVATAR);
            // For AVATAR, 0x100000000 leads to 0x8000, 0x40000 to 0x20000 and 0x1000000 to
            // 0x80000000. Other modes get the other bit of each pair (0x4000, 0x10000,
            // 0x40000000), and the thumbnail block later tests 0x4000 and 0x10000.
            if((dirtyFlags & 0x100000000L) != 0) {
                if(ItemModeAvatar) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x40000L) != 0) {
                if(ItemModeAvatar) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x10000000L) != 0) {
                if(ItemModeAvatar) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0x1000000L) != 0) {
                if(ItemModeAvatar) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
            // Modes other than ICON and ICON_DENSE get zero-dimension padding, which the blocks
            // below leave in place.
            if((dirtyFlags & 0x1000000L) != 0) {
                        // read R.dimen.zero
                        IconPadding = icon.getResources().getDimension(R.dimen.zero);
            }
        }
        // ICON or ICON_DENSE sets 0x20000000; any other mode sets 0x10000000, which gates the
        // avatar margin block.
        if (((dirtyFlags & 0xc0L) != 0)) {
                        // read mode == IconMode.ICON ? true : mode == IconMode.ICON_DENSE
                        ItemModeIconOrIconDense = (ItemModeIcon) ? (true) : (ItemModeIconDense);
                if(ItemModeIconOrIconDense) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
        }
        // Padding resolves in two steps. ICON_DENSE reads the dense padding here. ICON, where
        // 0x400 is unset, is first zeroed and then gets button_padding in the next block. Other
        // modes keep the zero dimension from above.
        if (((dirtyFlags & 0x400L) != 0)) {
            if(ItemModeIconDense) {
                    // read R.dimen.button_padding_dense
                    IconPadding = icon.getResources().getDimension(R.dimen.button_padding_dense);
            }
        }
        else {
            IconPadding = 0.0f;
        }
        if (((dirtyFlags & 0xc0L) != 0)) {
            if(ItemModeIcon) {
                    // read R.dimen.button_padding
                    IconPadding = icon.getResources().getDimension(R.dimen.button_padding);
            }
        }
        else {
            IconPadding = 0.0f;
        }
        // Only modes outside ICON and ICON_DENSE reach this block: AVATAR gets list_padding as its
        // start margin, and the rest get zero. The two button modes get
        // list_item_icon_margin_start just below.
        if (((dirtyFlags & 0x10000000L) != 0)) {
                        // read mode == IconMode.AVATAR
                        ItemModeAvatar = (ItemMode) == (IconMode.AVATAR);
            if((dirtyFlags & 0x100000000L) != 0) {
                if(ItemModeAvatar) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x40000L) != 0) {
                if(ItemModeAvatar) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x10000000L) != 0) {
                if(ItemModeAvatar) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0x1000000L) != 0) {
                if(ItemModeAvatar) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
                        // read mode == IconMode.AVATAR ? R.dimen.list_padding : R.dimen.zero
                        IconMarginStart = (ItemModeAvatar) ? (icon.getResources().getDimension(R.dimen.list_padding)) : (icon.getResources().getDimension(R.dimen.zero));
        }
        if (((dirtyFlags & 0xc0L) != 0)) {
            if(ItemModeIconOrIconDense) {
                    // read R.dimen.list_item_icon_margin_start
                    IconMarginStart = icon.getResources().getDimension(R.dimen.list_item_icon_margin_start);
            }
        }
        else {
            IconMarginStart = 0.0f;
        }
        // 0x14000 is set only for modes that are none of ICON, ICON_DENSE or AVATAR. THUMBNAIL
        // gets a square of list_item_icon_container_width on each side, while other such modes,
        // including GONE and null, keep that width with zero height.
        if (((dirtyFlags & 0x14000L) != 0)) {
                // read mode == IconMode.THUMBNAIL
                ItemModeThumbnail = (ItemMode) == (IconMode.THUMBNAIL);
            if((dirtyFlags & 0x4000L) != 0) {
                if(ItemModeThumbnail) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            if((dirtyFlags & 0x10000L) != 0) {
                if(ItemModeThumbnail) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }
            if((dirtyFlags & 0x4000L) != 0) {
                    // read R.dimen.list_item_icon_container_width
                    IconWidth = icon.getResources().getDimension(R.dimen.list_item_icon_container_width);
            }
            if((dirtyFlags & 0x10000L) != 0) {
                    // read mode == IconMode.THUMBNAIL ? R.dimen.list_item_icon_container_width : R.dimen.zero
                    IconHeight = (ItemModeThumbnail) ? (icon.getResources().getDimension(R.dimen.list_item_icon_container_width)) : (icon.getResources().getDimension(R.dimen.zero));
            }
        }
        // Width and height each pass through a chain of checks whose else branch sets zero. The
        // tested bit is set only for modes that branch can serve, so a later check can still
        // overwrite a zero set here.
        if (((dirtyFlags & 0x100000000L) != 0)) {
            if(ItemModeAvatar) {
                    // read R.dimen.list_item_avatar_size
                    IconWidth = icon.getResources().getDimension(R.dimen.list_item_avatar_size);
            }
        }
        else {
            IconWidth = 0.0f;
        }
        if (((dirtyFlags & 0x40000L) != 0)) {
            if(ItemModeAvatar) {
                    // read R.dimen.list_item_avatar_size
                    IconHeight = icon.getResources().getDimension(R.dimen.list_item_avatar_size);
            }
        }
        else {
            IconHeight = 0.0f;
        }
        if (((dirtyFlags & 0x100L) != 0)) {
            if(ItemModeIconDense) {
                    // read R.dimen.button_size_dense
                    IconHeight = icon.getResources().getDimension(R.dimen.button_size_dense);
            }
        }
        else {
            IconHeight = 0.0f;
        }
        // Trace for ICON_DENSE: the avatar width and height checks find their bits unset and zero
        // both. Then 0x100 and 0x400000000, set for any non-ICON mode, pick button_size_dense for
        // height and width, so the icon becomes a dense square.
        if (((dirtyFlags & 0x400000000L) != 0)) {
            if(ItemModeIconDense) {
                    // read R.dimen.button_size_dense
                    IconWidth = icon.getResources().getDimension(R.dimen.button_size_dense);
            }
        }
        else {
            IconWidth = 0.0f;
        }
        // ICON ends with button_size for both height and layout width; every other mode uses the
        // width worked out above.
        if (((dirtyFlags & 0xc0L) != 0)) {
            if(ItemModeIcon) {
                    // read R.dimen.button_size
                    IconHeight = icon.getResources().getDimension(R.dimen.button_size);
            }
                // read mode == IconMode.ICON ? R.dimen.button_size : width
                IconLayoutWidth = (ItemModeIcon) ? (icon.getResources().getDimension(R.dimen.button_size)) : (IconWidth);
        }
        else {
            IconLayoutWidth = 0.0f;
            IconHeight = 0.0f;
        }
        // Layout, icon, tint and click attributes are pushed only when the item changes or on a
        // full invalidation, so a state toggle never resizes the icon. Centering is on only for
        // ICON_DENSE.
        if ((dirtyFlags & 0xc0L) != 0) {
            this.componentIcon.setVisibility(ItemModeGoneVisibility);
            DataBindingAdapters.setLayoutWidth(this.icon, IconLayoutWidth);
            DataBindingAdapters.setLayoutHeight(this.icon, IconHeight);
            ViewBindingAdapter.setPadding(this.icon, IconPadding);
            DataBindingAdapters.setLayoutMarginStart(this.icon, IconMarginStart);
            DataBindingAdapters.setLayoutCenterHorizontal(this.icon, ItemModeIconDense);
            TintIconKt.setCustomTint(this.icon, ItemTintColor);
            DataBindingAdapters.setIcon(this.icon, Item);
            // The listener is installed, and the icon is made clickable only when a listener
            // exists.
            ViewBindingAdapter.setOnClick(this.icon, ItemListener, ItemListenerNotNull);
            TintIconKt.setCustomTint(this.subIcon, ItemSubIconTintColor);
            DataBindingAdapters.setIcon(this.subIcon, ItemSubIcon);
            // View.setTransitionName exists from API 21 on, so older devices skip it.
            if (getBuildSdkInt() >= 21) {
                this.icon.setTransitionName(ItemTransitionName);
            }
        }
        // Each state setter runs on the item or full bits or on its own slot bit. For example,
        // toggling the sub-icon's stateDone (0x4) updates only subIcon's done state.
        if ((dirtyFlags & 0xc8L) != 0) {
            CustomStateIconKt.setStateNotSynced(this.icon, ItemNotSynced);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            CustomStateIconKt.setStateDone(this.icon, ItemDone);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            CustomStateIconKt.setStateExpanded(this.icon, ItemExpanded);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            CustomStateIconKt.setStateNotSynced(this.subIcon, ItemSubIconNotSynced);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            CustomStateIconKt.setStateDone(this.subIcon, ItemSubIconDone);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            CustomStateIconKt.setStateExpanded(this.subIcon, ItemSubIconExpanded);
        }
    }
}
