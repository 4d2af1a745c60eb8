/*
 * Stand-in (stubs/) for MPAndroidChart's HorizontalBarChart, which no registry here serves: a
 * working replacement written from this app's callers. The bar chart turned on its side: x
 * indexes run from the top down, values grow to the right, the x labels stand at the left
 * (XAxisPosition.BOTTOM) or at the right (TOP), and each value is printed at its bar's end.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
