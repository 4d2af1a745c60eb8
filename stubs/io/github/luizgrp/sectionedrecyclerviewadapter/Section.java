/*
 * Stand-in (stubs/) for luizgrp's SectionedRecyclerViewAdapter library, which no registry here
 * serves: a working replacement written from this app's callers. One section of the list: an
 * optional header followed by getContentItemsTotal() items, each bound by the subclass.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {

    private final SectionParameters parameters;

    public Section(SectionParameters sectionParameters) {
        if (sectionParameters == null) {
            throw new IllegalArgumentException("sectionParameters is null");
        }
        this.parameters = sectionParameters;
    }

    /** How many items the section shows under its header. */
    public abstract int getContentItemsTotal();

    /** Makes the holder of an item view inflated from the item layout. */
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** Binds item {@code position} (counted within this section, from 0). */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Makes the holder of the header view; a section with a header layout must override it. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException(getClass().getName() + " has a header layout but does not override getHeaderViewHolder");
    }

    /** Binds the header; does nothing unless overridden. */
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    final SectionParameters getParameters() {
        return parameters;
    }

    /** Rows the section takes in the list: its header, if any, and its items. */
    final int getSectionItemsTotal() {
        return (parameters.hasHeader ? 1 : 0) + Math.max(0, getContentItemsTotal());
    }
}
