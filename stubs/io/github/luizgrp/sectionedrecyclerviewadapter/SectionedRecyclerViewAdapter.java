// Replacement for SectionedRecyclerViewAdapter (luizgrp, in the fork the app used, with per-item
// view types), which no registry here serves: a RecyclerView adapter over an ordered map of tagged
// sections. Adapter positions are mapped to a section and a position in it (header -1, items from
// 0, footer after the last item); hidden sections take no rows. Item rows use the item's
// CustomViewType when the section names one (data binding is attached when the layout is a
// binding layout), otherwise the section's item layout.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER = 0;
    private static final int FOOTER = 1;
    private static final int ITEM = 2;
    private static final int LOADING = 3;
    private static final int FAILED = 4;
    private static final int EMPTY = 5;
    private static final int TYPES_PER_SECTION = 6;

    private final LinkedHashMap<String, Section> sectionsMap = new LinkedHashMap<>();
    /** First view type of each section's block of TYPES_PER_SECTION (from 0 up). */
    private final Map<Section, Integer> sectionViewTypes = new HashMap<>();
    /** CustomViewTypes take the view types -1, -2, ... in the order they are met. */
    private final List<CustomViewType> customViewTypes = new ArrayList<>();
    private int nextSectionViewType = 0;

    public SectionedRecyclerViewAdapter() {
    }

    public SectionedRecyclerViewAdapter(CustomViewType... customViewTypes) {
        for (CustomViewType type : customViewTypes) {
            customViewTypeId(type);
        }
    }

    // region sections

    /** Adds the section under a generated tag and returns that tag. */
    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    /** Adds (or replaces) the section under this tag, after the others. */
    public void addSection(String tag, Section section) {
        // The library's addSection only stores the section, keeps a replaced tag at its old place
        // in the order and leaves notifying to the caller. This stub moves a replaced section to
        // the end and notifies by itself: a full refresh for a replacement, an inserted range for
        // a new visible section.
        Section old = sectionsMap.remove(tag);
        if (old != null) sectionViewTypes.remove(old);
        sectionsMap.put(tag, section);
        sectionViewTypes.put(section, nextSectionViewType);
        nextSectionViewType += TYPES_PER_SECTION;
        if (old != null) {
            notifyDataSetChanged();
        } else if (section.isVisible()) {
            notifyItemRangeInserted(getSectionPosition(section), section.getSectionItemsTotal());
        }
    }

    /** The section with this tag, or null. */
    public Section getSection(String tag) {
        return sectionsMap.get(tag);
    }

    /** The sections by tag, in adapter order (the adapter's own map). */
    public Map<String, Section> getSectionsMap() {
        return sectionsMap;
    }

    /** Removes every section; the caller notifies the change. */
    public void removeAllSections() {
        sectionsMap.clear();
        sectionViewTypes.clear();
    }

    // endregion

    // region positions

    /** Adapter position of the section's first row (its header if it has one). */
    public int getSectionPosition(Section section) {
        int position = 0;
        for (Section s : sectionsMap.values()) {
            if (s == section) return position;
            position += s.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Section is not in this adapter");
    }

    /** Adapter position of the item at this position in the section. */
    public int getPositionInAdapter(Section section, int position) {
        return getSectionPosition(section) + (section.hasHeader() ? 1 : 0) + position;
    }

    public int getPositionInAdapter(String tag, int position) {
        return getPositionInAdapter(getSection(tag), position);
    }

    /** The section that shows the row at this adapter position. */
    public Section getSectionForPosition(int position) {
        int start = 0;
        for (Section section : sectionsMap.values()) {
            int total = section.getSectionItemsTotal();
            if (position >= start && position < start + total) return section;
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /**
     * Position in its section of the row at this adapter position: -1 for the header, 0 for the
     * first item (or the state row), the item count for the footer.
     */
    public int getPositionInSection(int position) {
        Section section = getSectionForPosition(position);
        return position - getSectionPosition(section) - (section.hasHeader() ? 1 : 0);
    }

    // endregion

    // region RecyclerView.Adapter

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sectionsMap.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Section section = getSectionForPosition(position);
        int base = sectionViewTypes.get(section);
        int row = getRowKind(section, position);
        if (row == ITEM) {
            CustomViewType custom = section.getItemViewType(getPositionInSection(position));
            if (custom != null) return customViewTypeId(custom);
        }
        return base + row;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType < 0) {
            return customViewTypes.get(-viewType - 1).createViewHolder(parent);
        }
        for (Map.Entry<Section, Integer> entry : sectionViewTypes.entrySet()) {
            int base = entry.getValue();
            if (viewType < base || viewType >= base + TYPES_PER_SECTION) continue;
            Section section = entry.getKey();
            switch (viewType - base) {
                case HEADER:
                    return section.getHeaderViewHolder(inflate(section.headerResourceId, parent));
                case FOOTER:
                    return section.getFooterViewHolder(inflate(section.footerResourceId, parent));
                case ITEM:
                    return section.getItemViewHolder(inflateItem(section.itemResourceId, parent));
                case LOADING:
                    return section.getLoadingViewHolder(inflate(section.loadingResourceId, parent));
                case FAILED:
                    return section.getFailedViewHolder(inflate(section.failedResourceId, parent));
                default:
                    return section.getEmptyViewHolder(inflate(section.emptyResourceId, parent));
            }
        }
        throw new IllegalArgumentException("Unknown view type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Section section = getSectionForPosition(position);
        switch (getRowKind(section, position)) {
            case HEADER:
                section.onBindHeaderViewHolder(holder);
                break;
            case FOOTER:
                section.onBindFooterViewHolder(holder);
                break;
            case ITEM:
                section.onBindItemViewHolder(holder, getPositionInSection(position));
                break;
            case LOADING:
                section.onBindLoadingViewHolder(holder);
                break;
            case FAILED:
                section.onBindFailedViewHolder(holder);
                break;
            default:
                section.onBindEmptyViewHolder(holder);
        }
    }

    // endregion

    // region notifications by section position

    public void notifyItemInsertedInSection(String tag, int position) {
        notifyItemInsertedInSection(getSection(tag), position);
    }

    public void notifyItemInsertedInSection(Section section, int position) {
        notifyItemInserted(getPositionInAdapter(section, position));
    }

    public void notifyItemRangeInsertedInSection(String tag, int positionStart, int itemCount) {
        notifyItemRangeInsertedInSection(getSection(tag), positionStart, itemCount);
    }

    public void notifyItemRangeInsertedInSection(Section section, int positionStart, int itemCount) {
        notifyItemRangeInserted(getPositionInAdapter(section, positionStart), itemCount);
    }

    public void notifyItemRemovedFromSection(String tag, int position) {
        notifyItemRemovedFromSection(getSection(tag), position);
    }

    public void notifyItemRemovedFromSection(Section section, int position) {
        notifyItemRemoved(getPositionInAdapter(section, position));
    }

    public void notifyItemRangeRemovedFromSection(String tag, int positionStart, int itemCount) {
        notifyItemRangeRemovedFromSection(getSection(tag), positionStart, itemCount);
    }

    public void notifyItemRangeRemovedFromSection(Section section, int positionStart, int itemCount) {
        notifyItemRangeRemoved(getPositionInAdapter(section, positionStart), itemCount);
    }

    public void notifyItemChangedInSection(String tag, int position) {
        notifyItemChangedInSection(getSection(tag), position);
    }

    public void notifyItemChangedInSection(Section section, int position) {
        notifyItemChanged(getPositionInAdapter(section, position));
    }

    public void notifyItemRangeChangedInSection(String tag, int positionStart, int itemCount) {
        notifyItemRangeChangedInSection(getSection(tag), positionStart, itemCount);
    }

    public void notifyItemRangeChangedInSection(Section section, int positionStart, int itemCount) {
        notifyItemRangeChanged(getPositionInAdapter(section, positionStart), itemCount);
    }

    public void notifyItemRangeChangedInSection(String tag, int positionStart, int itemCount, Object payload) {
        notifyItemRangeChangedInSection(getSection(tag), positionStart, itemCount, payload);
    }

    public void notifyItemRangeChangedInSection(Section section, int positionStart, int itemCount, Object payload) {
        notifyItemRangeChanged(getPositionInAdapter(section, positionStart), itemCount, payload);
    }

    // endregion

    private int getRowKind(Section section, int position) {
        int inSection = position - getSectionPosition(section);
        if (section.hasHeader() && inSection == 0) return HEADER;
        if (section.hasFooter() && inSection == section.getSectionItemsTotal() - 1) return FOOTER;
        switch (section.getState()) {
            case LOADING:
                return LOADING;
            case FAILED:
                return FAILED;
            case EMPTY:
                return EMPTY;
            default:
                return ITEM;
        }
    }

    private int customViewTypeId(CustomViewType type) {
        for (int i = 0; i < customViewTypes.size(); i++) {
            if (customViewTypes.get(i) == type) return -i - 1;
        }
        customViewTypes.add(type);
        return -customViewTypes.size();
    }

    /** A state row without a layout is an empty view. */
    private static View inflate(Integer layout, ViewGroup parent) {
        // A missing header, footer or state layout gives an empty View in this stub, while the
        // library throws a NullPointerException naming the missing resource id.
        if (layout == null) return new View(parent.getContext());
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /** Item rows get their data binding here when the layout is a binding layout. */
    static View inflateItem(Integer layout, ViewGroup parent) {
        View view = inflate(layout, parent);
        if (view.getTag() instanceof String) {
            try {
                DataBindingUtil.bind(view);
            } catch (IllegalArgumentException notABindingLayout) {
                // a plain layout with a string tag
            }
        }
        return view;
    }
}
