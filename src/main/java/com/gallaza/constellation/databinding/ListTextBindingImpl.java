/*
 * Fills the list_text layout from a TextRI, which supplies the secondary text list, paddings,
 * minimum height and primary text properties. It forwards invalidation, pending-binding checks,
 * the lifecycle owner and each execution pass to the included primary-text binding. Its dirty
 * flags use bit 0x1 for a change in the included binding, 0x2 for a new item and 0x4 for a full
 * invalidation.
 */
package com.gallaza.constellation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.R;

public class ListTextBindingImpl extends ListTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include entry sits under the root view at index 0, and its binding is stored at
        // index 2 of the bindings array.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"list_item_primary_text"},
            new int[] {2},
            new int[] { R.layout.list_item_primary_text});
        sViewsWithIds = null;
    }

    public ListTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The three entries are the root LinearLayout at 0, the secondary container at 1 and the
        // included binding at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares one observable slot, slot 0, which stands for the included binding.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[1]
            , (com.gallaza.constellation.databinding.ListItemPrimaryTextBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.listItemAdditionalSecondary.setTag(null);
        this.listText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The child keeps its own dirty flags, so it must be invalidated separately for a full
        // refresh to reach its views.
        listItemPrimaryText.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child also counts, so callers waiting for a settled layout include
        // the primary text.
        if (listItemPrimaryText.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the "item" variable
        if (1 == variableId) {
            setItem((com.gallaza.constellation.components.recyclerview.items.TextRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.TextRI Item) {
        mItem = Item;
        synchronized(this) {
            // Bit 0x2 falls within mask 0x6, so the next pass reads every item value again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child is given the same owner so its LiveData observers follow the same lifecycle.
        listItemPrimaryText.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeListItemPrimaryText((com.gallaza.constellation.databinding.ListItemPrimaryTextBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeListItemPrimaryText(com.gallaza.constellation.databinding.ListItemPrimaryTextBinding ListItemPrimaryText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 alone matches no mask in executeBindings, but it keeps
                    // hasPendingBindings true until the next pass clears it.
                    mDirtyFlags |= 0x1L;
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
        java.util.List<com.gallaza.constellation.components.models.ui.TextViewProperties> ItemSecondary = null;
        int ItemPaddingTop = 0;
        int ItemMinHeight = 0;
        int ItemPaddingBottom = 0;
        com.gallaza.constellation.components.recyclerview.items.TextRI item = mItem;
        com.gallaza.constellation.components.models.ui.TextViewProperties ItemPrimaryProperties = null;

        // Mask 0x6 matches both a new item and a full invalidation. A null item applies the
        // defaults set just above, which are null lists and zero sizes.
        if ((dirtyFlags & 0x6L) != 0) {



                    // read item.getSecondary()
                    ItemSecondary = null;
                    // read item.getPaddingTop()
                    ItemPaddingTop = 0;
                    // read item.getMinHeight()
                    ItemMinHeight = 0;
                    // read item.getPaddingBottom()
                    ItemPaddingBottom = 0;
                    // read item.getPrimaryProperties()
                    ItemPrimaryProperties = null;
                if ((item) != (null)) {


                    // read item.getSecondary()
                    ItemSecondary = item.getSecondary();
                    // read item.getPaddingTop()
                    ItemPaddingTop = item.getPaddingTop();
                    // read item.getMinHeight()
                    ItemMinHeight = item.getMinHeight();
                    // read item.getPaddingBottom()
                    ItemPaddingBottom = item.getPaddingBottom();
                    // read item.getPrimaryProperties()
                    ItemPrimaryProperties = item.getPrimaryProperties();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // setEntries is given the secondary list together with the
                // list_item_secondary_text layout used for each row.
                com.gallaza.constellation.utils.DataBindingAdapters.setEntries(this.listItemAdditionalSecondary, ItemSecondary, androidx.databinding.ViewDataBinding.safeUnbox(R.layout.list_item_secondary_text));
                // Only hands the properties to the child; the child's views change when its own
                // bindings run below.
                this.listItemPrimaryText.setItem(ItemPrimaryProperties);
                com.gallaza.constellation.utils.DataBindingAdapters.setMinHeight(this.listText, androidx.databinding.ViewDataBinding.safeUnbox(ItemMinHeight));
                com.gallaza.constellation.utils.DataBindingAdapters.setPaddingTop(this.listText, androidx.databinding.ViewDataBinding.safeUnbox(ItemPaddingTop));
                com.gallaza.constellation.utils.DataBindingAdapters.setPaddingBottom(this.listText, androidx.databinding.ViewDataBinding.safeUnbox(ItemPaddingBottom));
        }
        // Runs on every pass regardless of flags, after the child has received its item, so the
        // primary text is updated in the same pass.
        executeBindingsOn(listItemPrimaryText);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 ( documented ): listItemPrimaryText
        flag 1 ( documented ): item
        flag 2 (undefined): null
    flag mapping end*/
}
