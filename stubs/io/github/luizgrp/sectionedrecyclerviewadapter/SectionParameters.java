/*
 * Stand-in (stubs/) for luizgrp's SectionedRecyclerViewAdapter library, which no registry here
 * serves: a working replacement written from this app's callers. The layouts of a section: one
 * for its items (required) and one for its header (optional).
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import androidx.annotation.LayoutRes;

public final class SectionParameters {

    final int itemResourceId;
    final int headerResourceId;
    final boolean hasHeader;

    private SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
        this.hasHeader = builder.hasHeader;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private int itemResourceId;
        private boolean hasItem;
        private int headerResourceId;
        private boolean hasHeader;

        private Builder() {
        }

        public Builder itemResourceId(@LayoutRes int itemResourceId) {
            this.itemResourceId = itemResourceId;
            this.hasItem = true;
            return this;
        }

        public Builder headerResourceId(@LayoutRes int headerResourceId) {
            this.headerResourceId = headerResourceId;
            this.hasHeader = true;
            return this;
        }

        /** @throws IllegalStateException when no item layout was given */
        public SectionParameters build() {
            if (!hasItem) {
                throw new IllegalStateException("A section needs an item layout: call itemResourceId first");
            }
            return new SectionParameters(this);
        }
    }
}
