/*
 * Stand-in (stubs/) for MPAndroidChart's YAxis, which no registry here serves: a working
 * replacement written from this app's callers. The value axis: its range, its labels and its
 * limit lines. The chart has one on each side; bars are plotted against the left one.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {

    private int labelCount = 6;
    private boolean forceLabels;
    private boolean startAtZero = true;
    private boolean drawZeroLine;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private boolean customMin;
    private boolean customMax;
    private float axisMinimum;
    private float axisMaximum = 1f;
    private YAxisValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private float[] labelValues = new float[0];
    private int labelDecimals;

    /**
     * @param count how many labels; 0 or less draws none
     * @param force true: exactly count labels, evenly from the minimum to the maximum; false:
     *              about count labels on round values
     */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.min(25, count);
        this.forceLabels = force;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }

    /** With true (and no minimum set) the axis always includes zero. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    /** Room left under the lowest value, in percent of the range. */
    public float getSpaceBottom() {
        return spaceBottom;
    }

    public void setSpaceBottom(float percent) {
        this.spaceBottom = percent;
    }

    /** The lowest value of the axis: the one set, or the one last computed from the data. */
    public float getAxisMinValue() {
        return axisMinimum;
    }

    public void setAxisMinValue(float min) {
        customMin = true;
        axisMinimum = min;
    }

    public void resetAxisMinValue() {
        customMin = false;
    }

    public void setAxisMaxValue(float max) {
        customMax = true;
        axisMaximum = max;
    }

    public float getAxisMaxValue() {
        return axisMaximum;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(YAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    /**
     * Sets the range from the data (keeping a minimum or maximum that was set) and works out
     * the label values. Called by the chart before it draws.
     */
    public void calculate(float dataMin, float dataMax) {
        float min;
        float max;
        if (customMin) {
            min = axisMinimum;
        } else {
            min = startAtZero ? Math.min(0f, dataMin) : dataMin;
        }
        if (customMax) {
            max = axisMaximum;
        } else {
            max = startAtZero ? Math.max(0f, dataMax) : dataMax;
        }
        if (max < min) {
            if (customMax) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        if (max == min) {
            if (!customMax) {
                max = min + 1f;
            } else if (!customMin) {
                min = max - 1f;
            }
        }
        float range = max - min;
        if (!customMax) {
            max += range * spaceTop / 100f;
        }
        boolean restsOnZero = startAtZero && min == 0f;
        if (!customMin && !restsOnZero) {
            min -= range * spaceBottom / 100f;
        }
        axisMinimum = min;
        axisMaximum = max;
        computeLabels();
    }

    private void computeLabels() {
        float range = axisMaximum - axisMinimum;
        if (labelCount <= 0 || range <= 0f || Float.isNaN(range) || Float.isInfinite(range)) {
            labelValues = new float[0];
            labelDecimals = 0;
            return;
        }
        if (forceLabels) {
            labelValues = new float[labelCount];
            float step = labelCount == 1 ? range : range / (labelCount - 1);
            for (int i = 0; i < labelCount; i++) {
                labelValues[i] = axisMinimum + step * i;
            }
            labelDecimals = decimalsFor(step);
            return;
        }
        double rawStep = range / (double) labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double normalized = rawStep / magnitude;
        double step;
        if (normalized > 5) {
            step = 10 * magnitude;
        } else if (normalized > 2) {
            step = 5 * magnitude;
        } else if (normalized > 1) {
            step = 2 * magnitude;
        } else {
            step = magnitude;
        }
        double first = Math.ceil(axisMinimum / step) * step;
        List<Float> values = new ArrayList<>();
        for (double v = first; v <= axisMaximum + step * 1e-6 && values.size() < 100; v += step) {
            values.add((float) v);
        }
        labelValues = new float[values.size()];
        for (int i = 0; i < labelValues.length; i++) {
            labelValues[i] = values.get(i);
        }
        labelDecimals = decimalsFor((float) step);
    }

    private static int decimalsFor(float step) {
        if (step <= 0f || step >= 1f) {
            return 0;
        }
        return (int) Math.ceil(-Math.log10(step));
    }

    /** The values at which labels and grid lines stand, from the last {@link #calculate}. */
    public float[] getLabelValues() {
        return labelValues;
    }

    /** The label text of one value: through the formatter set, or with the step's decimals. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        StringBuilder pattern = new StringBuilder("#,##0");
        if (labelDecimals > 0) {
            pattern.append('.');
            for (int i = 0; i < labelDecimals; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }
}
