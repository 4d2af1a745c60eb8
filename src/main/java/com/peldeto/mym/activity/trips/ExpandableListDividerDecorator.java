package com.peldeto.mym.activity.trips;

import android.graphics.drawable.Drawable;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;

/**
 * Divider drawn between the rows (groups and their trips) of the expandable trip lists; with
 * overlap, it is drawn over the rows instead of taking room below them.
 */
public class ExpandableListDividerDecorator extends SimpleListDividerDecorator {

    public ExpandableListDividerDecorator(Drawable divider, boolean overlap) {
        super(divider, overlap);
    }
}
