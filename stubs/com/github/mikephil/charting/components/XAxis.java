/*
 * Stand-in (stubs/) for MPAndroidChart's XAxis, which no registry here serves: a working
 * replacement written from this app's callers. The category axis: one label per x value.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the labels stand: below the bars (BOTTOM) or above them (TOP); for a horizontal
     *  chart, left of the bars (BOTTOM) or right of them (TOP). */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int spaceBetweenLabels = 4;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Room, in characters, kept free between two labels; labels that would crowd are skipped. */
    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }

    public void setSpaceBetweenLabels(int characters) {
        this.spaceBetweenLabels = Math.max(0, characters);
    }
}
