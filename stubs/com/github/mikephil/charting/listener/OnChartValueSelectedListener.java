/*
 * Stand-in (stubs/) for MPAndroidChart's OnChartValueSelectedListener, which no registry here
 * serves: a working replacement written from this app's callers. Told when a tap selects a bar
 * or clears the selection.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
