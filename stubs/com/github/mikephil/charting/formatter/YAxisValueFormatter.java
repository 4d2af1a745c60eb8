/*
 * Stand-in (stubs/) for MPAndroidChart's YAxisValueFormatter, which no registry here serves: a
 * working replacement written from this app's callers. Gives the text of a y axis label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
