// Replacement for SectionedRecyclerViewAdapter (luizgrp, in the fork the app used, with per-item
// view types), which no registry here serves: one section of a SectionedRecyclerViewAdapter. Its
// rows are an optional header, then either its items (state LOADED) or one state row (LOADING,
// FAILED or EMPTY), then an optional footer; a section that is not visible has no rows.
// Subclasses say how many items there are and bind them; an item may name its own CustomViewType.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {

    public enum State { LOADING, LOADED, FAILED, EMPTY }

    private State state = State.LOADED;
    private boolean visible = true;
    private boolean hasHeader;
    private boolean hasFooter;

    final Integer itemResourceId;
    final Integer headerResourceId;
    final Integer footerResourceId;
    final Integer loadingResourceId;
    final Integer failedResourceId;
    final Integer emptyResourceId;

    public Section(SectionParameters parameters) {
        itemResourceId = parameters.itemResourceId;
        headerResourceId = parameters.headerResourceId;
        footerResourceId = parameters.footerResourceId;
        loadingResourceId = parameters.loadingResourceId;
        failedResourceId = parameters.failedResourceId;
        emptyResourceId = parameters.emptyResourceId;
        hasHeader = headerResourceId != null;
        hasFooter = footerResourceId != null;
    }

    public final State getState() {
        return state;
    }

    public final void setState(State state) {
        // Sets any state with no check; the library's setState throws IllegalStateException when
        // that state's row has no layout, such as LOADING without a loading layout.
        this.state = state;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean hasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public final boolean hasFooter() {
        return hasFooter;
    }

    public final void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    /** Number of adapter rows this section takes now: header, items or state row, footer. */
    public final int getSectionItemsTotal() {
        // A hidden section counts as no rows here; the library's count ignores visibility, and its
        // adapter skips hidden sections instead.
        if (!visible) return 0;
        int contentRows = state == State.LOADED ? getContentItemsTotal() : 1;
        return (hasHeader ? 1 : 0) + contentRows + (hasFooter ? 1 : 0);
    }

    /** Number of items (without header, footer or state row). */
    public abstract int getContentItemsTotal();

    /**
     * The view type of the item at this position in the section; null uses the section's item
     * layout and {@link #getItemViewHolder(View)}.
     */
    public CustomViewType getItemViewType(int position) {
        return null;
    }

    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getLoadingViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public void onBindLoadingViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFailedViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public void onBindFailedViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getEmptyViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
    }

    static final class SimpleViewHolder extends RecyclerView.ViewHolder {
        SimpleViewHolder(View view) {
            super(view);
        }
    }
}
