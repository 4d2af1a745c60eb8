/*
 * Stand-in (stubs/) for MPAndroidChart's Entry, which no registry here serves: a working
 * replacement written from this app's callers. One value at one x index.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    @Override
    public String toString() {
        return "Entry(x=" + xIndex + ", val=" + val + ")";
    }
}
