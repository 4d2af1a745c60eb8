/*
 * Stand-in (stubs/) for MPAndroidChart's ValueFormatter, which no registry here serves: a
 * working replacement written from this app's callers. Gives the text printed on a bar.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
