/*
 * Stand-in (stubs/) for MPAndroidChart's IBarDataSet, which no registry here serves: a working
 * replacement written from this app's callers. What the bar chart reads from a data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    String getLabel();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The colour of the bar at x index {@code xIndex}; colours repeat when there are fewer. */
    int getColor(int xIndex);

    boolean isDrawValuesEnabled();

    /** Part of each x slot left empty around the bars, in percent. */
    float getBarSpacePercent();

    /** Alpha (0-255) of the shade laid over a selected bar. */
    int getHighLightAlpha();
}
