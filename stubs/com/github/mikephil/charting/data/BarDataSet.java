/*
 * Stand-in (stubs/) for MPAndroidChart's BarDataSet, which no registry here serves: a working
 * replacement written from this app's callers. A labelled list of bar entries and how to draw
 * them.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private boolean drawValues = true;
    private float barSpacePercent = 15f;
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.entries = yVals == null ? new ArrayList<BarEntry>() : yVals;
        this.label = label;
    }

    /** One colour per x index, in order; they repeat when there are fewer colours than bars. */
    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
        }
    }

    /** The colours of {@code colors}, then {@code more}: lets Kotlin pass an IntArray whole. */
    public void setColors(int[] colors, int... more) {
        int[] all = new int[colors.length + more.length];
        System.arraycopy(colors, 0, all, 0, colors.length);
        System.arraycopy(more, 0, all, colors.length, more.length);
        setColors(all);
    }

    @Override
    public int getColor(int xIndex) {
        return colors[Math.abs(xIndex) % colors.length];
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    public void setBarSpacePercent(float percent) {
        this.barSpacePercent = Math.max(0f, Math.min(95f, percent));
    }

    @Override
    public int getHighLightAlpha() {
        return highLightAlpha;
    }

    public void setHighLightAlpha(int alpha) {
        this.highLightAlpha = Math.max(0, Math.min(255, alpha));
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }
}
