/*
 * Shows one statistics series as an MPAndroidChart bar chart and places marker circles under
 * chosen bars. newInstance keeps the StatsResult in a field and puts the type and current-period
 * flag in the arguments, which onCreate reads back. onCreateView finds the views, and init waits
 * for the chart's first layout before calling drawGraphData. The circles are placed from
 * getBarBounds, which needs a laid-out chart that already holds data. drawGraphData stores the max
 * and min bar positions, and onValueSelected reads them later to decide whether a tapped bar gets
 * a movable circle.
 */
package com.peldeto.mym.activity.stat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.stats.EnumTypeData;
import com.peldeto.mym.stats.StatsResult;
import com.peldeto.mym.utilities.GraphMarker;
import com.peldeto.mym.view.ButtomGraphCercles;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChartViewFragment extends BaseFragment implements OnChartValueSelectedListener {

    protected BarChart mChart;
    public final static String GRAPH_TYPE_KEY = "TYPE";
    public final static String GRAPH_CURRENT_PERIOD = "CURRENT_PERIOD";
    /**
     * Positions in getListY of the first element equal to the max or min value. drawGraphData sets
     * them; the marker and onValueSelected read them.
     */
    private int indexMax;
    private int indexMin;
    private ViewGroup root;
    EnumTypeData typeData;
    TextView unitGraphLabel;
    View zeroLineView;
    StatsResult result;
    ButtomGraphCercles buttomGraphCercles;
    LayoutInflater layoutInflater;
    private boolean isCurrentPeriod;

    private GraphMarker marker;

    TripsProvider tripsProvider;

    /**
     * The result goes into a field through setResult, not into the arguments, so it must be set
     * before the chart is drawn on the first layout.
     */
    public static ChartViewFragment newInstance(EnumTypeData graphType, StatsResult result, boolean isCurrentPeriod) {
        ChartViewFragment fragment = new ChartViewFragment();
        fragment.setResult(result);
        Bundle args = new Bundle();
        args.putSerializable(GRAPH_TYPE_KEY, graphType);
        args.putBoolean(GRAPH_CURRENT_PERIOD, isCurrentPeriod);
        fragment.setArguments(args);
        return fragment;
    }

    public void setResult(StatsResult result) {
        this.result = result;
    }

    public ChartViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeData = (EnumTypeData) getArguments().getSerializable(GRAPH_TYPE_KEY);
            this.isCurrentPeriod = getArguments().getBoolean(GRAPH_CURRENT_PERIOD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_graph_view, container, false);
        mChart = (BarChart) root.findViewById(R.id.chart);
        zeroLineView = root.findViewById(R.id.zeroLineView);
        unitGraphLabel = (TextView) root.findViewById(R.id.unitGraphLabel);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tripsProvider = TripsProvider.getInstance();
        mChart.setOnChartValueSelectedListener(this);
        buttomGraphCercles = new ButtomGraphCercles(getActivity(), (ViewGroup) root.findViewById(R.id.cerclesView));
        init();
        return root;

    }

    /**
     * The chart has no size until it is laid out, so drawing waits for the first global layout.
     * The listener then removes itself, so later layout passes do not redraw or add more circles.
     * The version check is needed because removeOnGlobalLayoutListener only exists from API 16;
     * older devices use the deprecated name.
     */
    public void init() {
        final ViewTreeObserver vto = this.mChart.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                drawGraphData();
                ViewTreeObserver obs = mChart.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    private void drawGraphData() {
        // getResources and getActivity need the fragment to be attached, so a layout callback that
        // arrives after detaching does nothing.
        if (isAdded()) {
            // indexOf compares with equals and returns the first match. For example, with listY
            // [3, 7, 7, 1], indexMax is 1 and indexMin is 3. With [5, 5], both are 0.
            indexMax = this.result.getListY().indexOf(this.result.getMaxValue());
            indexMin = this.result.getListY().indexOf(this.result.getMinValue());

            int[] colors = new int[this.result.getListY().size()];
            for (int i = 0; i < this.result.getListY().size(); i++) {
                // Max and min fall on the same bar when every value is equal or there is only one
                // bar. That bar then gets the normal colour instead of being marked as both.
                if (i == indexMax && i == indexMin) {
                    colors[i] = getResources().getColor(R.color.normalBarColor);
                } else if (i == indexMax) {
                    colors[i] = getResources().getColor(R.color.maxBarColor);
                } else if (i == indexMin) {
                    colors[i] = getResources().getColor(R.color.minBarColor);
                } else {
                    colors[i] = getResources().getColor(R.color.normalBarColor);
                }
            }

            ArrayList<String> xVals = new ArrayList<>();
            for (int i = 0; i < this.result.getListX().size(); i++) {
                // The spaces on each side widen each x label, which changes how the axis spaces
                // and skips labels.
                xVals.add("  " + this.result.getListX().get(i) + "  ");
            }
            ArrayList<BarEntry> yVals = new ArrayList<>();

            for (int i = 0; i < this.result.getListY().size(); i++) {
                // In this chart API, the second BarEntry argument is the x index. It pairs value i
                // with label i in xVals, and onValueSelected uses the same index through the
                // Highlight.
                yVals.add(new BarEntry(this.result.getListY().get(i), i));
            }
            unitGraphLabel.setText(this.result.getUnit().toUpperCase());
            // The marker gets the same min and max positions as the bar colours, so it can treat
            // those bars apart.
            marker = new GraphMarker(getActivity(), R.layout.graph_marker_view, EnumTypeData.valueOf(this.result.getType().name()), this.result.getValueFormatter(), this.result.getUnit(), this.indexMin, this.indexMax);
            mChart.setMarkerView(marker);

            mChart.getAxisRight().setDrawLabels(false);


            mChart.animateY(500);


            mChart.getLegend().setEnabled(false);

            mChart.getAxisLeft().setDrawAxisLine(false);
            mChart.getAxisRight().setDrawAxisLine(false);

            mChart.getXAxis().setDrawGridLines(false);

            mChart.setScaleEnabled(false);

            // The left axis bottom is still pinned to 0 later by setAxisMinValue(0). Only the
            // label and space settings here differ.
            mChart.getAxisLeft().setStartAtZero(false);
            mChart.getAxisRight().setStartAtZero(false);


            mChart.getAxisLeft().setDrawZeroLine(false);
            mChart.getAxisRight().setDrawZeroLine(false);
            mChart.getAxisLeft().setLabelCount(3, true);
            mChart.getAxisRight().setGridColor(Color.TRANSPARENT);
            mChart.getAxisLeft().setGridColor(getResources().getColor(R.color.graphLabelsColor));
            mChart.getAxisLeft().setTextColor(getResources().getColor(R.color.graphLabelsColor));
            mChart.getXAxis().setTextColor(getResources().getColor(R.color.graphLabelsColor));

            mChart.getAxisLeft().setTextSize(8f);
            mChart.getAxisLeft().setTextSize(8f);
            mChart.getXAxis().setTextSize(8f);
            mChart.getXAxis().setYOffset(15f);


            XAxis xAxis = mChart.getXAxis();

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setSpaceBetweenLabels(5);
            xAxis.setGridColor(Color.TRANSPARENT);
            xAxis.setDrawAxisLine(false);

            YAxis yAxis = mChart.getAxisLeft();
            yAxis.setSpaceBottom(0);
            yAxis.setLabelCount(3, true);

            yAxis.setXOffset(0);
            yAxis.setYOffset(0);

            // The average line is drawn only when there is a formatter to build its label and the
            // average is above zero. For DURATION, the unit is not added to the label.
            if (this.result.getValueFormatter() != null && this.result.getAverage() > 0) {
                String labelAvg;
                if (EnumTypeData.DURATION != this.typeData) {
                    labelAvg = this.result.getValueFormatter().format(this.result.getAverage()) + this.result.getUnit();
                } else {
                    labelAvg = this.result.getValueFormatter().format(this.result.getAverage());
                }
                LimitLine ll = new LimitLine(this.result.getAverage(), labelAvg);
                ll.setLineColor(getResources().getColor(R.color.orangeButtomLabelGraph));
                ll.setLineWidth(2f);
                ll.setTextColor(getResources().getColor(R.color.orangeButtomLabelGraph));
                ll.setTextSize(12f);
                yAxis.addLimitLine(ll);
            }

            zeroLineView.setBackgroundColor(getResources().getColor(R.color.zeroLineColor));
            // Removes the zero-line labels through the formatter. The separate zeroLineView draws
            // the baseline.
            yAxis.setValueFormatter(new MYMYAxisValueFormatter(this.result.getUnit()));
            yAxis.setAxisMinValue(0);

            BarDataSet set1;

            set1 = new BarDataSet(yVals, "DataSet");
            set1.setColors(colors);
            set1.setHighLightAlpha(20);
            set1.setDrawValues(false);
            set1.setBarSpacePercent(50);
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(xVals, dataSets);
            data.setValueTextSize(10f);

            mChart.setMaxVisibleValueCount(60);

            // scaling can now only be done on x- and y-axis separately
            mChart.setPinchZoom(false);

            mChart.setDrawBarShadow(false);

            mChart.setDrawGridBackground(false);

            mChart.setDescription("");

            // Data must be set before any getBarBounds call below, because bar bounds come from
            // the current data and the chart's size.
            mChart.setData(data);
            mChart.invalidate();

            // In the current period, the last bar gets a circle that is always shown, with the
            // final true argument, in the normal style.
            if (yVals.size() > 0 && isCurrentPeriod) {
                BarEntry todayEntry = yVals.get(yVals.size() - 1);
                buttomGraphCercles.addCercleView(this.result.getListX().get(yVals.size() - 1), todayEntry.getVal(), mChart.getBarBounds(todayEntry).centerX(), R.drawable.normal_cercle, R.drawable.rect_normal, true);
            }

            // add label max min bu center on bar graph
            if (indexMax == indexMin && yVals.size() > 0) {
                BarEntry minEntry = yVals.get(indexMin);
                if (minEntry.getVal() > 0) {
                    // When max and min are the same bar, one normal circle is shown, and only if
                    // its value is above zero. An all-zero series therefore gets no max/min
                    // circle.
                    buttomGraphCercles.addCercleView(this.result.getListX().get(indexMin), minEntry.getVal(), mChart.getBarBounds(minEntry).centerX(), R.drawable.normal_cercle, R.drawable.rect_normal, false);
                }
            } else if (yVals.size() > 0) {
                BarEntry minEntry = yVals.get(indexMin);
                // Otherwise the min and max bars each get their own styled circle, centred on the
                // bar's x position.
                buttomGraphCercles.addCercleView(this.result.getListX().get(indexMin), minEntry.getVal(), mChart.getBarBounds(minEntry).centerX(), R.drawable.min_cercle, R.drawable.rect_min, false);

                BarEntry maxEntry = yVals.get(indexMax);
                buttomGraphCercles.addCercleView(this.result.getListX().get(indexMax), maxEntry.getVal(), mChart.getBarBounds(maxEntry).centerX(), R.drawable.max_cercle, R.drawable.rect_max, false);
            }
        }
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Taps on the max or min bar hide the movable circle, because those bars already have
        // fixed circles. Any other bar moves or creates the movable circle at its centre.
        BarEntry selectedEntry = (BarEntry) e;
        RectF selectedRect = mChart.getBarBounds(selectedEntry);
        if (h.getXIndex() != indexMax && h.getXIndex() != indexMin) {
            buttomGraphCercles.addOrUpdateCurrentCercleView(this.result.getListX().get(h.getXIndex()), e.getVal(), selectedRect.centerX(), R.drawable.normal_cercle, R.drawable.rect_normal);
        } else {
            buttomGraphCercles.hideCurrentCercle();
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Y-axis labels with the value rounded to a whole number by the "##" pattern and a trailing
     * space. For example, 12.6 becomes "13 ". A value of exactly 0 gets an empty label.
     */
    private static class MYMYAxisValueFormatter implements YAxisValueFormatter {
        private DecimalFormat mFormat;
        private String unit;

        public MYMYAxisValueFormatter(String unit) {
            mFormat = new DecimalFormat("##");
            this.unit = unit;
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            if (value == 0)
                return "";
            return mFormat.format(value) + " ";
        }

    }
}
