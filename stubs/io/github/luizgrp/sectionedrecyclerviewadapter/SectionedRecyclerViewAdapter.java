/*
 * Stand-in (stubs/) for luizgrp's SectionedRecyclerViewAdapter, which no registry here serves:
 * a working replacement written from this app's callers. One RecyclerView adapter that shows
 * its sections one after the other, each as its header and then its items.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types are section index * 2, plus 0 for a header and 1 for an item. */
    private static final int TYPES_PER_SECTION = 2;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final List<Section> sections = new ArrayList<>();

    /** Adds {@code section} after those already there. Call notifyDataSetChanged once done. */
    public void addSection(Section section) {
        sections.add(section);
    }

    /** Removes every section. Call notifyDataSetChanged once done. */
    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            int size = section.getSectionItemsTotal();
            if (position < start + size) {
                boolean header = section.getParameters().hasHeader && position == start;
                return i * TYPES_PER_SECTION + (header ? TYPE_HEADER : TYPE_ITEM);
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / TYPES_PER_SECTION);
        boolean header = viewType % TYPES_PER_SECTION == TYPE_HEADER;
        SectionParameters parameters = section.getParameters();
        int layout = header ? parameters.headerResourceId : parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections) {
            int size = section.getSectionItemsTotal();
            if (position < start + size) {
                int inSection = position - start;
                if (section.getParameters().hasHeader) {
                    if (inSection == 0) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    inSection--;
                }
                section.onBindItemViewHolder(holder, inSection);
                return;
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }
}
