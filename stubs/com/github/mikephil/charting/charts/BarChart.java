/*
 * Stand-in (stubs/) for MPAndroidChart's BarChart, which no registry here serves: a working
 * replacement written from this app's callers, with only the members they call. A View that
 * draws the bars of its BarData with Canvas: y axes on both sides (bars follow the left one),
 * the x labels, grid and limit lines, values, a legend, a tap-to-select highlight with the
 * marker view, and the grow-in animation of animateY. It does not zoom or scroll.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private BarData data;
    /**
     * Starts empty, so no description is drawn until a caller sets one. MPAndroidChart's chart
     * starts with the text "Description" and draws it by default.
     */
    private String description = "";
    private MarkerView markerView;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlight;
    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private boolean scaleEnabled;
    private boolean pinchZoom;
    private float phaseY = 1f;
    private ValueAnimator animator;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /** True for the horizontal variant: x indexes run down, values run right. */
    protected boolean isHorizontal() {
        return false;
    }

    // ---------------------------------------------------------------- what callers set and read

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public BarData getData() {
        return data;
    }

    /** Shows {@code data}; a former selection is cleared. */
    public void setData(BarData data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    /** A text drawn at the bottom right; empty draws none. */
    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** Values are printed on the bars only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    /** Draws a light shade over the whole height of each bar's slot behind the bar. */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    /** Fills the plot area with a light grey before drawing. */
    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** Kept for the callers: this chart never scales, whatever the value. */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** Kept for the callers: this chart never zooms, whatever the value. */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Grows the bars from their base to their value over {@code durationMillis}. */
    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        if (durationMillis <= 0) {
            phaseY = 1f;
            invalidate();
            return;
        }
        phaseY = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Where the bar of {@code entry} stands once drawn, in this view's pixels (the end of any
     * animation). Empty if the entry is not in the data.
     */
    public RectF getBarBounds(BarEntry entry) {
        RectF bounds = new RectF();
        if (data == null || entry == null) {
            return bounds;
        }
        int dataSetIndex = -1;
        List<IBarDataSet> sets = data.getDataSets();
        for (int d = 0; d < sets.size() && dataSetIndex < 0; d++) {
            IBarDataSet set = sets.get(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i) == entry) {
                    dataSetIndex = d;
                    break;
                }
            }
        }
        if (dataSetIndex < 0) {
            dataSetIndex = 0;
        }
        prepare();
        barRect(entry.getXIndex(), dataSetIndex, entry.getVal(), bounds);
        return bounds;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            phaseY = 1f;
        }
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- layout of the drawing

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void styleText(ComponentBase component) {
        textPaint.setTextSize(dp(component.getTextSize()));
        textPaint.setColor(component.getTextColor());
        textPaint.setTypeface(component.getTypeface());
    }

    private float textHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private int slotCount() {
        int count = data == null ? 0 : data.getXVals().size();
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
                }
            }
        }
        return Math.max(count, 1);
    }

    private int dataSetCount() {
        return data == null ? 1 : Math.max(1, data.getDataSets().size());
    }

    private float spacePercent() {
        if (data == null || data.getDataSets().isEmpty()) {
            return 15f;
        }
        return data.getDataSets().get(0).getBarSpacePercent();
    }

    /** Works out the axis ranges and the plot area from the data and the current size. */
    private void prepare() {
        float min = 0f;
        float max = 0f;
        boolean any = false;
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float v = set.getEntryForIndex(i).getVal();
                    if (!any) {
                        min = v;
                        max = v;
                        any = true;
                    } else {
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                }
            }
        }
        axisLeft.calculate(min, max);
        axisRight.calculate(min, max);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        if (legend.isEnabled() && data != null && !data.getDataSets().isEmpty()) {
            styleText(legend);
            bottom -= textHeight() + dp(legend.getYOffset()) * 2;
        }
        if (!TextUtils.isEmpty(description)) {
            textPaint.setTextSize(dp(8f));
            bottom -= textHeight() + dp(2f);
        }

        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && data != null;
        if (!isHorizontal()) {
            if (showsLabels(axisLeft)) {
                styleText(axisLeft);
                left += widestLabel(axisLeft) + dp(axisLeft.getXOffset());
            }
            if (showsLabels(axisRight)) {
                styleText(axisRight);
                right -= widestLabel(axisRight) + dp(axisRight.getXOffset());
            }
            boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
            if (xLabels) {
                styleText(xAxis);
                float h = textHeight() + dp(xAxis.getYOffset());
                if (xOnTop) {
                    top += h;
                } else {
                    bottom -= h;
                }
            }
            // room for the half of the end labels that stands past the plot
            float half = 0f;
            if (showsLabels(axisLeft)) {
                styleText(axisLeft);
                half = Math.max(half, textHeight() / 2f);
            }
            if (showsLabels(axisRight)) {
                styleText(axisRight);
                half = Math.max(half, textHeight() / 2f);
            }
            if (!(xLabels && xOnTop)) {
                top += half;
            }
            if (!(xLabels && !xOnTop)) {
                bottom -= half;
            }
        } else {
            if (showsLabels(axisLeft)) {
                styleText(axisLeft);
                top += textHeight() + dp(axisLeft.getYOffset());
            }
            if (showsLabels(axisRight)) {
                styleText(axisRight);
                bottom -= textHeight() + dp(axisRight.getYOffset());
            }
            if (xLabels) {
                styleText(xAxis);
                float w = 0f;
                for (String label : data.getXVals()) {
                    w = Math.max(w, textPaint.measureText(label == null ? "" : label));
                }
                w += dp(xAxis.getXOffset());
                if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                    right -= w;
                } else {
                    left += w;
                }
            }
            float half = 0f;
            if (showsLabels(axisLeft)) {
                styleText(axisLeft);
                half = Math.max(half, widestLabel(axisLeft) / 2f);
            }
            if (showsLabels(axisRight)) {
                styleText(axisRight);
                half = Math.max(half, widestLabel(axisRight) / 2f);
            }
            float valueRoom = 0f;
            if (valuesShown()) {
                textPaint.setTextSize(dp(data.getValueTextSize()));
                valueRoom = widestValue() + dp(4f);
            }
            right -= Math.max(half, valueRoom);
            if (!(xLabels && xAxis.getPosition() != XAxis.XAxisPosition.TOP)) {
                left += half;
            }
        }
        if (right < left) {
            right = left;
        }
        if (bottom < top) {
            bottom = top;
        }
        viewPortHandler.getContentRect().set(left, top, right, bottom);
    }

    private boolean showsLabels(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled() && axis.getLabelValues().length > 0;
    }

    private float widestLabel(YAxis axis) {
        float w = 0f;
        for (float v : axis.getLabelValues()) {
            String label = axis.getFormattedLabel(v);
            w = Math.max(w, textPaint.measureText(label == null ? "" : label));
        }
        return w;
    }

    private boolean valuesShown() {
        if (data == null) {
            return false;
        }
        int total = 0;
        boolean any = false;
        for (IBarDataSet set : data.getDataSets()) {
            total += set.getEntryCount();
            any |= set.isDrawValuesEnabled();
        }
        return any && total < maxVisibleValueCount;
    }

    private float widestValue() {
        float w = 0f;
        List<IBarDataSet> sets = data.getDataSets();
        for (int d = 0; d < sets.size(); d++) {
            IBarDataSet set = sets.get(d);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                w = Math.max(w, textPaint.measureText(formatValue(e, d)));
            }
        }
        return w;
    }

    private String formatValue(Entry e, int dataSetIndex) {
        ValueFormatter formatter = data.getValueFormatter();
        if (formatter != null) {
            String text = formatter.getFormattedValue(e.getVal(), e, dataSetIndex, viewPortHandler);
            return text == null ? "" : text;
        }
        return new DecimalFormat("#,##0.#").format(e.getVal());
    }

    /** Pixel position, along the value direction, of {@code value} on the left axis. */
    private float valuePosition(float value, YAxis axis) {
        RectF c = viewPortHandler.getContentRect();
        float min = axis.getAxisMinValue();
        float range = axis.getAxisMaxValue() - min;
        float ratio = range == 0f ? 0f : (value - min) / range;
        if (isHorizontal()) {
            return c.left + ratio * c.width();
        }
        return c.bottom - ratio * c.height();
    }

    private float basePosition() {
        float base = Math.max(axisLeft.getAxisMinValue(), Math.min(axisLeft.getAxisMaxValue(), 0f));
        return valuePosition(base, axisLeft);
    }

    private float slotSize() {
        RectF c = viewPortHandler.getContentRect();
        return (isHorizontal() ? c.height() : c.width()) / slotCount();
    }

    private float slotStart(int xIndex) {
        RectF c = viewPortHandler.getContentRect();
        return (isHorizontal() ? c.top : c.left) + slotSize() * xIndex;
    }

    /** The rectangle of one bar with value {@code value} (already animated if need be). */
    private void barRect(int xIndex, int dataSetIndex, float value, RectF out) {
        float slot = slotSize();
        float group = slot * (1f - spacePercent() / 100f);
        float bar = group / dataSetCount();
        float start = slotStart(xIndex) + (slot - group) / 2f + bar * dataSetIndex;
        float base = basePosition();
        float end = valuePosition(value, axisLeft);
        if (isHorizontal()) {
            out.set(Math.min(base, end), start, Math.max(base, end), start + bar);
        } else {
            out.set(start, Math.min(base, end), start + bar, Math.max(base, end));
        }
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        prepare();
        RectF c = viewPortHandler.getContentRect();

        if (drawGridBackground) {
            barPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, barPaint);
        }
        // With no data, only the optional grid background is drawn and the chart is otherwise
        // blank. MPAndroidChart's chart prints its no-data text in this case instead.
        if (data == null) {
            return;
        }

        drawGrid(canvas, axisLeft);
        drawGrid(canvas, axisRight);
        drawXGrid(canvas);
        drawBars(canvas);
        drawZeroLine(canvas);
        drawAxisLines(canvas);
        drawLimitLines(canvas, axisLeft);
        drawLimitLines(canvas, axisRight);
        drawValues(canvas);
        drawYLabels(canvas, axisLeft, true);
        drawYLabels(canvas, axisRight, false);
        drawXLabels(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        drawMarker(canvas);
    }

    private void drawGrid(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        linePaint.setColor(axis.getGridColor());
        linePaint.setStrokeWidth(dp(0.75f));
        for (float v : axis.getLabelValues()) {
            float p = valuePosition(v, axis);
            if (isHorizontal()) {
                canvas.drawLine(p, c.top, p, c.bottom, linePaint);
            } else {
                canvas.drawLine(c.left, p, c.right, p, linePaint);
            }
        }
    }

    private void drawXGrid(Canvas canvas) {
        if (!xAxis.isEnabled() || !xAxis.isDrawGridLinesEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        linePaint.setColor(xAxis.getGridColor());
        linePaint.setStrokeWidth(dp(0.75f));
        int slots = slotCount();
        for (int i = 0; i < slots; i++) {
            float p = slotStart(i) + slotSize() / 2f;
            if (isHorizontal()) {
                canvas.drawLine(c.left, p, c.right, p, linePaint);
            } else {
                canvas.drawLine(p, c.top, p, c.bottom, linePaint);
            }
        }
    }

    private void drawBars(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        List<IBarDataSet> sets = data.getDataSets();
        if (drawBarShadow) {
            barPaint.setColor(Color.rgb(215, 215, 215));
            for (int d = 0; d < sets.size(); d++) {
                IBarDataSet set = sets.get(d);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    barRect(set.getEntryForIndex(i).getXIndex(), d, 0f, rect);
                    if (isHorizontal()) {
                        rect.left = c.left;
                        rect.right = c.right;
                    } else {
                        rect.top = c.top;
                        rect.bottom = c.bottom;
                    }
                    canvas.drawRect(rect, barPaint);
                }
            }
        }
        for (int d = 0; d < sets.size(); d++) {
            IBarDataSet set = sets.get(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                barRect(e.getXIndex(), d, e.getVal() * phaseY, rect);
                barPaint.setColor(set.getColor(e.getXIndex()));
                canvas.drawRect(rect, barPaint);
                if (highlight != null && highlight.getDataSetIndex() == d && highlight.getXIndex() == e.getXIndex()) {
                    // The highlight is always black, at the set's highlight alpha. The library's
                    // renderer takes the colour from the set's highlight colour, which is black
                    // only by default.
                    barPaint.setColor(Color.argb(set.getHighLightAlpha(), 0, 0, 0));
                    canvas.drawRect(rect, barPaint);
                }
            }
        }
    }

    private void drawZeroLine(Canvas canvas) {
        if (!axisLeft.isEnabled() || !axisLeft.isDrawZeroLineEnabled()) {
            return;
        }
        if (axisLeft.getAxisMinValue() > 0f || axisLeft.getAxisMaxValue() < 0f) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(dp(1f));
        float p = valuePosition(0f, axisLeft);
        if (isHorizontal()) {
            canvas.drawLine(p, c.top, p, c.bottom, linePaint);
        } else {
            canvas.drawLine(c.left, p, c.right, p, linePaint);
        }
    }

    private void drawAxisLines(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(dp(1f));
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
            if (isHorizontal()) {
                float x = top ? c.right : c.left;
                canvas.drawLine(x, c.top, x, c.bottom, linePaint);
            } else {
                float y = top ? c.top : c.bottom;
                canvas.drawLine(c.left, y, c.right, y, linePaint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            if (isHorizontal()) {
                canvas.drawLine(c.left, c.top, c.right, c.top, linePaint);
            } else {
                canvas.drawLine(c.left, c.top, c.left, c.bottom, linePaint);
            }
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            if (isHorizontal()) {
                canvas.drawLine(c.left, c.bottom, c.right, c.bottom, linePaint);
            } else {
                canvas.drawLine(c.right, c.top, c.right, c.bottom, linePaint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float p = valuePosition(line.getLimit(), axis);
            linePaint.setColor(line.getLineColor());
            linePaint.setStrokeWidth(dp(line.getLineWidth()));
            styleText(line);
            if (isHorizontal()) {
                canvas.drawLine(p, c.top, p, c.bottom, linePaint);
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(line.getLabel(), p + dp(4f), c.top - textPaint.getFontMetrics().ascent, textPaint);
            } else {
                canvas.drawLine(c.left, p, c.right, p, linePaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), c.right - dp(4f),
                        p - dp(line.getLineWidth()) / 2f - dp(2f) - textPaint.getFontMetrics().descent, textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawValues(Canvas canvas) {
        if (!valuesShown()) {
            return;
        }
        textPaint.setTextSize(dp(data.getValueTextSize()));
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTypeface(null);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        List<IBarDataSet> sets = data.getDataSets();
        for (int d = 0; d < sets.size(); d++) {
            IBarDataSet set = sets.get(d);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                barRect(e.getXIndex(), d, e.getVal() * phaseY, rect);
                String text = formatValue(e, d);
                if (isHorizontal()) {
                    textPaint.setTextAlign(e.getVal() >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    float x = e.getVal() >= 0 ? rect.right + dp(4f) : rect.left - dp(4f);
                    canvas.drawText(text, x, rect.centerY() - (fm.ascent + fm.descent) / 2f, textPaint);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    float y = e.getVal() >= 0 ? rect.top - dp(4f) - fm.descent : rect.bottom + dp(4f) - fm.ascent;
                    canvas.drawText(text, rect.centerX(), y, textPaint);
                }
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, boolean leftSide) {
        if (!showsLabels(axis)) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        styleText(axis);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (float v : axis.getLabelValues()) {
            String label = axis.getFormattedLabel(v);
            if (label == null) {
                continue;
            }
            float p = valuePosition(v, axis);
            if (isHorizontal()) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                float y = leftSide ? c.top - dp(axis.getYOffset()) - fm.descent
                        : c.bottom + dp(axis.getYOffset()) - fm.ascent;
                canvas.drawText(label, p, y, textPaint);
            } else {
                textPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = leftSide ? c.left - dp(axis.getXOffset()) : c.right + dp(axis.getXOffset());
                float y = p - (fm.ascent + fm.descent) / 2f + dp(axis.getYOffset());
                canvas.drawText(label, x, y, textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawXLabels(Canvas canvas) {
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        List<String> labels = data.getXVals();
        if (labels.isEmpty()) {
            return;
        }
        styleText(xAxis);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float slot = slotSize();
        int step;
        if (isHorizontal()) {
            step = slot <= 0f ? 1 : (int) Math.ceil(textHeight() / slot);
        } else {
            float widest = 0f;
            for (String label : labels) {
                widest = Math.max(widest, textPaint.measureText(label == null ? "" : label));
            }
            float gap = xAxis.getSpaceBetweenLabels() * textPaint.measureText("x");
            step = slot <= 0f ? 1 : (int) Math.ceil((widest + gap) / slot);
        }
        step = Math.max(1, step);
        for (int i = 0; i < labels.size(); i += step) {
            String label = labels.get(i);
            if (label == null) {
                continue;
            }
            float centre = slotStart(i) + slot / 2f;
            if (isHorizontal()) {
                textPaint.setTextAlign(top ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float x = top ? c.right + dp(xAxis.getXOffset()) : c.left - dp(xAxis.getXOffset());
                canvas.drawText(label, x, centre - (fm.ascent + fm.descent) / 2f, textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                float y = top ? c.top - dp(xAxis.getYOffset()) - fm.descent
                        : c.bottom + dp(xAxis.getYOffset()) - fm.ascent;
                canvas.drawText(label, centre, y, textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled() || data.getDataSets().isEmpty()) {
            return;
        }
        styleText(legend);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float h = textHeight();
        float y = getHeight() - getPaddingBottom() - dp(legend.getYOffset()) - h;
        if (!TextUtils.isEmpty(description)) {
            textPaint.setTextSize(dp(8f));
            y -= textHeight() + dp(2f);
            styleText(legend);
        }
        float x = getPaddingLeft() + dp(legend.getXOffset());
        float square = h * 0.6f;
        for (IBarDataSet set : data.getDataSets()) {
            // Each data set gets one legend entry, shown in its first colour. The library's legend
            // lists a set with several colours as one square per colour.
            barPaint.setColor(set.getColor(0));
            float squareTop = y + (h - square) / 2f;
            canvas.drawRect(x, squareTop, x + square, squareTop + square, barPaint);
            x += square + dp(4f);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y - fm.ascent, textPaint);
            x += textPaint.measureText(label) + dp(10f);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (TextUtils.isEmpty(description)) {
            return;
        }
        textPaint.setTextSize(dp(8f));
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(null);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - getPaddingRight() - dp(4f),
                getHeight() - getPaddingBottom() - textPaint.getFontMetrics().descent, textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawMarker(Canvas canvas) {
        if (markerView == null || highlight == null) {
            return;
        }
        Entry entry = entryFor(highlight);
        if (entry == null) {
            return;
        }
        barRect(entry.getXIndex(), highlight.getDataSetIndex(), entry.getVal() * phaseY, rect);
        float posX = isHorizontal() ? rect.right : rect.centerX();
        float posY = isHorizontal() ? rect.centerY() : rect.top;
        markerView.refreshContent(entry, highlight);
        markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        int save = canvas.save();
        canvas.translate(posX + markerView.getXOffset(posX), posY + markerView.getYOffset(posY));
        markerView.draw(canvas);
        canvas.restoreToCount(save);
    }

    private BarEntry entryFor(Highlight h) {
        if (data == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSets().size()) {
            return null;
        }
        IBarDataSet set = data.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            if (e.getXIndex() == h.getXIndex()) {
                return e;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- selection by tap

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (data == null) {
            return handled;
        }
        // A selection is made only when the finger lifts. The library's bar chart also moves the
        // highlight while the finger drags, which it enables by default.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            select(event.getX(), event.getY());
        }
        return true;
    }

    private void select(float x, float y) {
        prepare();
        RectF c = viewPortHandler.getContentRect();
        Highlight found = null;
        if (c.contains(x, y) && slotSize() > 0f) {
            float along = isHorizontal() ? y : x;
            int xIndex = (int) ((along - (isHorizontal() ? c.top : c.left)) / slotSize());
            float slot = slotSize();
            float group = slot * (1f - spacePercent() / 100f);
            float bar = group / dataSetCount();
            int dataSetIndex = (int) ((along - slotStart(xIndex) - (slot - group) / 2f) / bar);
            dataSetIndex = Math.max(0, Math.min(dataSetCount() - 1, dataSetIndex));
            Highlight candidate = new Highlight(xIndex, dataSetIndex);
            if (entryFor(candidate) != null) {
                found = candidate;
            }
        }
        if (found == null || found.equals(highlight)) {
            boolean had = highlight != null;
            highlight = null;
            invalidate();
            if (had && selectionListener != null) {
                selectionListener.onNothingSelected();
            }
            return;
        }
        highlight = found;
        invalidate();
        if (selectionListener != null) {
            selectionListener.onValueSelected(entryFor(found), found.getDataSetIndex(), found);
        }
    }
}
