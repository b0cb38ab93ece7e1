// Replacement for SectionedRecyclerViewAdapter (luizgrp, in the fork the app used, with per-item
// view types), which no registry here serves: a row kind, i.e. a ViewHolder class (with a
// constructor taking the View) and the layout it holds. Each instance is its own view type, even
// when two share the holder class and layout.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.InvocationTargetException;

public class CustomViewType {
    private final Class<? extends RecyclerView.ViewHolder> viewHolderClass;
    @LayoutRes private final int layoutResourceId;

    public CustomViewType(Class<? extends RecyclerView.ViewHolder> viewHolderClass, @LayoutRes int layoutResourceId) {
        this.viewHolderClass = viewHolderClass;
        this.layoutResourceId = layoutResourceId;
    }

    public Class<? extends RecyclerView.ViewHolder> getViewHolderClass() {
        return viewHolderClass;
    }

    @LayoutRes
    public int getLayoutResourceId() {
        return layoutResourceId;
    }

    /** Inflates the layout for the parent (not attached) and wraps it in a new holder. */
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = SectionedRecyclerViewAdapter.inflateItem(layoutResourceId, parent);
        try {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(viewHolderClass.getName() + " needs a public constructor taking a View", e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
