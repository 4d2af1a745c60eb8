/*
 * Stand-in (stubs/) for MPAndroidChart's ViewPortHandler, which no registry here serves: a
 * working replacement written from this app's callers. The area of the chart view, in pixels,
 * where the bars are plotted.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    /** The plot area; the chart updates it each time it lays out its drawing. */
    public RectF getContentRect() {
        return contentRect;
    }
}
