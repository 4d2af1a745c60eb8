/*
 * Stand-in (stubs/) for MPAndroidChart's BarEntry, which no registry here serves: a working
 * replacement written from this app's callers. The value of one bar.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
