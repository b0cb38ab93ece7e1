// Replacement for SectionedRecyclerViewAdapter (luizgrp, in the fork the app used, with per-item
// view types), which no registry here serves: the layouts of a section's rows. A section has a
// header or footer only when its layout is given; the state layouts are shown instead of the items
// while the section is loading, failed or empty.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import androidx.annotation.LayoutRes;

public final class SectionParameters {
    @LayoutRes final Integer itemResourceId;
    @LayoutRes final Integer headerResourceId;
    @LayoutRes final Integer footerResourceId;
    @LayoutRes final Integer loadingResourceId;
    @LayoutRes final Integer failedResourceId;
    @LayoutRes final Integer emptyResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
        footerResourceId = builder.footerResourceId;
        loadingResourceId = builder.loadingResourceId;
        failedResourceId = builder.failedResourceId;
        emptyResourceId = builder.emptyResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Integer itemResourceId;
        private Integer headerResourceId;
        private Integer footerResourceId;
        private Integer loadingResourceId;
        private Integer failedResourceId;
        private Integer emptyResourceId;

        private Builder() {
        }

        public Builder itemResourceId(@LayoutRes int id) {
            itemResourceId = id;
            return this;
        }

        public Builder headerResourceId(@LayoutRes int id) {
            headerResourceId = id;
            return this;
        }

        public Builder footerResourceId(@LayoutRes int id) {
            footerResourceId = id;
            return this;
        }

        public Builder loadingResourceId(@LayoutRes int id) {
            loadingResourceId = id;
            return this;
        }

        public Builder failedResourceId(@LayoutRes int id) {
            failedResourceId = id;
            return this;
        }

        public Builder emptyResourceId(@LayoutRes int id) {
            emptyResourceId = id;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
