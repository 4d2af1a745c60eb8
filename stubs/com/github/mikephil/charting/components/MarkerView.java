/*
 * Stand-in (stubs/) for MPAndroidChart's MarkerView, which no registry here serves: a working
 * replacement written from this app's callers. A view inflated from a layout that the chart
 * draws over the selected bar, after refreshContent has filled it for the selected entry.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Called before each drawing with the selected entry. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal shift, in pixels, from the point the marker belongs to. */
    public abstract int getXOffset(float xpos);

    /** Vertical shift, in pixels, from the point the marker belongs to. */
    public abstract int getYOffset(float ypos);
}
