/*
 * Stand-in (stubs/) for MPAndroidChart's Highlight, which no registry here serves: a working
 * replacement written from this app's callers. Which bar is selected.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Highlight)) {
            return false;
        }
        Highlight other = (Highlight) o;
        return other.xIndex == xIndex && other.dataSetIndex == dataSetIndex;
    }

    @Override
    public int hashCode() {
        return 31 * xIndex + dataSetIndex;
    }
}
