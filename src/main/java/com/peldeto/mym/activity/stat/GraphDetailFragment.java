/*
 * Shows one statistic type as a bar chart, with a header of period totals above it and average,
 * min and max tiles below it. newInstance stores the type in the arguments, onCreate reads it
 * back, and onCreateView loads a StatsResult for it once and then calls init. init builds the
 * header and the bottom at once but waits for the first layout pass to draw the chart, because bar
 * positions are needed to place the circle markers under the bars. drawGraphData colors the min
 * and max bars, adds an average limit line and places circles under the last, min and max bars.
 * onValueSelected then moves a separate current circle to whichever bar is tapped.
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
import android.widget.RelativeLayout;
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
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.base.domain.entities.StatTypeData;
import com.peldeto.mym.stats.EnumTypeData;
import com.peldeto.mym.stats.StatisticsHelper;
import com.peldeto.mym.stats.StatsResult;
import com.peldeto.mym.utilities.GraphMarker;
import com.peldeto.mym.view.ButtomGraphCercles;
import com.peldeto.mym.view.StatButtomViewItem;
import com.peldeto.mym.view.StatButtomViewItemDuration;
import com.peldeto.mym.view.StatsDurationViewGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GraphDetailFragment extends BaseFragment implements OnChartValueSelectedListener {
	/**
	 * Bundle key under which newInstance stores the EnumTypeData and onCreate reads it back.
	 */
	static public String GRAPH_TYPE_KEY = "TYPE";
	ViewGroup root;
	RelativeLayout header;
	RelativeLayout buttom;
	LayoutInflater layoutInflater;
	/**
	 * Statistics loaded once in onCreateView; the header, the bottom tiles, the chart and tap
	 * handling all read from it.
	 */
	StatsResult result;

	EnumTypeData typeData;
	ButtomGraphCercles buttomGraphCercles;

	protected BarChart mChart;
	private GraphMarker mv;

	/**
	 * Position of the first bar equal to the max value, or -1 if none matches. It is set in
	 * drawGraphData and read by onValueSelected.
	 */
	private int indexMax;
	/**
	 * Same as indexMax, but for the min value.
	 */
	private int indexMin;
	View zeroLineView;
	TextView unitGraphLabel;
	StatisticsHelper statHelper;
	TripsProvider tripsProvider;

	public static GraphDetailFragment newInstance(EnumTypeData graphType) {
		GraphDetailFragment fragment = new GraphDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(GRAPH_TYPE_KEY, graphType);
		fragment.setArguments(args);
		return fragment;
	}

	public GraphDetailFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Without arguments typeData stays null, and onCreateView then asks StatisticsHelper
			// for a null stat type.
			typeData = (EnumTypeData) getArguments().getSerializable(GRAPH_TYPE_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.fragment_graph_detail, container, false);
		mChart = (BarChart) root.findViewById(R.id.chart);
		header = (RelativeLayout) root.findViewById(R.id.header);
		buttom = (RelativeLayout) root.findViewById(R.id.buttom);
		zeroLineView = root.findViewById(R.id.zeroLineView);
		unitGraphLabel = (TextView) root.findViewById(R.id.unitGraphLabel);
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		statHelper = StatisticsHelper.getInstance();
		// The type is mapped by constant name, so every EnumTypeData used here needs a
		// StatTypeData constant of the same name, or valueOf throws IllegalArgumentException.
		result = statHelper.getStats(getActivity(), typeData == null ? null : StatTypeData.valueOf(typeData.name()));
		tripsProvider = TripsProvider.getInstance();

		mChart.setOnChartValueSelectedListener(this);

		// Draws circle markers under the chart inside cerclesView, lined up with bar centers.
		buttomGraphCercles = new ButtomGraphCercles(getActivity(), (ViewGroup) root.findViewById(R.id.cerclesView));
		// init reads result, the inflater and the header and bottom containers, so it must run
		// after all of them are set above.
		init();

		return root;
	}

	/**
	 * DURATION gets a header built from duration view groups; every other type gets plain text
	 * with a separate unit. When isDS is true, the titles are upper-cased.
	 */
	public void setHeader() {
		View appUsetitme = null;
		if (typeData == EnumTypeData.DURATION) {
			appUsetitme = layoutInflater.inflate(R.layout.stat_header_time, null);

			TextView title = (TextView) appUsetitme.findViewById(R.id.title);

			StatsDurationViewGroup groupTotal = (StatsDurationViewGroup) appUsetitme.findViewById(R.id.total);
			groupTotal.setData(result.getTotal(), R.style.valueLabelStyle, R.style.unitlStyle);

			StatsDurationViewGroup groupLastTotal = (StatsDurationViewGroup) appUsetitme.findViewById(R.id.lastTotal);
			groupLastTotal.setData(result.getTotalPreviousPeriod(), R.style.grayLastValueHeaderTitleGrapStyle,
			    R.style.unitlStyle);

			if (((BaseActivity) getActivity()).isDS())
				title.setText(getResources().getString(R.string.Statistiques_pagedrive_totaldrivetime).toUpperCase());
			else
				title.setText(getResources().getString(R.string.Statistiques_pagedrive_totaldrivetime));

			TextView lastTitle = (TextView) appUsetitme.findViewById(R.id.lastTitle);

			// With no previous period, the comparison views turn INVISIBLE rather than GONE, so
			// the header keeps its layout.
			if (result.getPreviousPeriod() == null) {
				groupLastTotal.setVisibility(View.INVISIBLE);
				lastTitle.setVisibility(View.INVISIBLE);
			}

			else if (((BaseActivity) getActivity()).isDS())
				lastTitle.setText(result.getPreviousPeriod().toUpperCase());
			else
				lastTitle.setText(result.getPreviousPeriod());

		} else {
			appUsetitme = layoutInflater.inflate(R.layout.stat_header_other, null);
			TextView title = (TextView) appUsetitme.findViewById(R.id.title);
			TextView total = (TextView) appUsetitme.findViewById(R.id.total);
			TextView totalUnit = (TextView) appUsetitme.findViewById(R.id.totalUnit);
			total.setText(result.getFormattedTotal());
			totalUnit.setText(result.getUnit());
			TextView lastTotal = (TextView) appUsetitme.findViewById(R.id.lastTotal);
			TextView lastUnit = (TextView) appUsetitme.findViewById(R.id.lastUnit);
			TextView lastTitle = (TextView) appUsetitme.findViewById(R.id.lastTitle);
			

			// Any type other than AVERAGE_CONSUMPTION or DISTANCE reaches this branch as a
			// non-DURATION type, so it gets the drive-cost title.
			if (typeData == EnumTypeData.AVERAGE_CONSUMPTION) {
				title.setText(getResources().getString(R.string.Statistiques_pagedrive_averageuse));
			} else if (typeData == EnumTypeData.DISTANCE) {
				title.setText(getResources().getString(R.string.Statistiques_pagedrive_totaldistance));
			} else {
				title.setText(getResources().getString(R.string.Statistiques_pagedrive_totaldrivecost));
			}
			if (((BaseActivity) getActivity()).isDS())
				title.setText(title.getText().toString().toUpperCase());
			
			
			
			// Here the previous-period value, unit and title are hidden or filled together.
			if (result.getPreviousPeriod() == null) {
				lastTotal.setVisibility(View.INVISIBLE);
				lastUnit.setVisibility(View.INVISIBLE);
				lastTitle.setVisibility(View.INVISIBLE);
			} else {
				lastTotal.setText(result.getFormattedTotalPreviousPeriod());
				lastUnit.setText(result.getUnit());
				lastTitle.setText(result.getPreviousPeriod());
				if (((BaseActivity) getActivity()).isDS())

					lastTitle.setText(lastTitle.getText().toString().toUpperCase());
			}

		}

		header.addView(appUsetitme);

	}

	/**
	 * The bottom row has three slots in the order average, min, max. Each non-duration unit reads
	 * unit/periodicity; for example, a unit of "km" and a label of "day" show "km/day".
	 */
	public void setBottom() {
		View buttomView = null;

		if (typeData == EnumTypeData.DURATION) {
			buttomView = layoutInflater.inflate(R.layout.stat_buttom_duree, null);
			StatButtomViewItemDuration groupeOne = new StatButtomViewItemDuration(getActivity(),
			    (ViewGroup) buttomView.findViewById(R.id.groupOne), getResources().getColor(R.color.orangeButtomLabelGraph),
			    R.drawable.moyenne_cercle, getResources().getString(R.string.Statistiques_pagedrive_average));

			StatButtomViewItemDuration groupeTow = new StatButtomViewItemDuration(getActivity(),
			    (ViewGroup) buttomView.findViewById(R.id.groupeTow), getResources().getColor(R.color.minBarColor),
			    R.drawable.min_cercle, getResources().getString(R.string.Common_Min));

			StatButtomViewItemDuration groupeThree = new StatButtomViewItemDuration(getActivity(),
			    (ViewGroup) buttomView.findViewById(R.id.groupthree), getResources().getColor(R.color.maxBarColor),
			    R.drawable.max_cercle, getResources().getString(R.string.Common_Max));
			groupeOne.setData(result.getAverage(), result.getPeriodicityLable());
			groupeTow.setData(result.getMinValue(), result.getPeriodicityLable());
			groupeThree.setData(result.getMaxValue(), result.getPeriodicityLable());

		} else {
			buttomView = layoutInflater.inflate(R.layout.stat_buttom_others, null);
			StatButtomViewItem groupeOne = new StatButtomViewItem(getActivity(),
			    (ViewGroup) buttomView.findViewById(R.id.groupOne));
			StatButtomViewItem groupeTow = new StatButtomViewItem(getActivity(),
			    (ViewGroup) buttomView.findViewById(R.id.groupeTow));
			StatButtomViewItem groupeThree = new StatButtomViewItem(getActivity(),
			    (ViewGroup) buttomView.findViewById(R.id.groupthree));

			if (typeData == EnumTypeData.AVERAGE_CONSUMPTION) {
				// Average consumption shows no average tile, only min and max.
				groupeOne.hide();
				groupeTow.setTitle(getResources().getString(R.string.Common_Min));
				groupeTow.setValue(result.getFormattedMinValue());
				groupeTow.setUnit(result.getUnit() + "/" + result.getPeriodicityLable());
				groupeTow.setCercleView(R.drawable.min_cercle);
				groupeTow.setColor(getResources().getColor(R.color.minBarColor));

				groupeThree.setTitle(getResources().getString(R.string.Common_Max));
				groupeThree.setValue(result.getFormattedMaxValue());
				groupeThree.setUnit(result.getUnit() + "/" + result.getPeriodicityLable());
				groupeThree.setCercleView(R.drawable.max_cercle);
				groupeThree.setColor(getResources().getColor(R.color.maxBarColor));
			}

			else {
				groupeOne.setTitle(getResources().getString(R.string.Statistiques_pagedrive_average));
				groupeTow.setTitle(getResources().getString(R.string.Common_Min));
				groupeThree.setTitle(getResources().getString(R.string.Common_Max));

				groupeOne.setValue(result.getFormattedAverage());
				groupeOne.setUnit(result.getUnit() + "/" + result.getPeriodicityLable());
				groupeOne.setCercleView(R.drawable.moyenne_cercle);
				groupeOne.setColor(getResources().getColor(R.color.orangeButtomLabelGraph));

				groupeTow.setValue(result.getFormattedMinValue());
				groupeTow.setUnit(result.getUnit() + "/" + result.getPeriodicityLable());
				groupeTow.setCercleView(R.drawable.min_cercle);
				groupeTow.setColor(getResources().getColor(R.color.minBarColor));

				groupeThree.setValue(result.getFormattedMaxValue());
				groupeThree.setUnit(result.getUnit() + "/" + result.getPeriodicityLable());
				groupeThree.setCercleView(R.drawable.max_cercle);
				groupeThree.setColor(getResources().getColor(R.color.maxBarColor));
			}
		}

		buttom.addView(buttomView);

	}

	/**
	 * The chart is drawn on the first global layout, because getBarBounds needs a measured chart
	 * to place the circles. The listener removes itself, so drawing happens only once. The version
	 * check is there because removeOnGlobalLayoutListener exists only from Jelly Bean on; older
	 * versions use the older method name.
	 */
	public void init() {
		setHeader();
		setBottom();
		ViewTreeObserver vto = mChart.getViewTreeObserver();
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

		((TextView) root.findViewById(R.id.previousLabel)).setText(result.getStartX());
		((TextView) root.findViewById(R.id.currrentLabel)).setText(result.getEndX());
		((TextView) root.findViewById(R.id.toDayLabel)).setText(result.getTodayLabel());

		// When the trips filter is set to Today, the today label is hidden.
		if (tripsProvider.getFilterDates() != null
		    && tripsProvider.getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_Today)
			((TextView) root.findViewById(R.id.toDayLabel)).setVisibility(View.INVISIBLE);
		else
			((TextView) root.findViewById(R.id.toDayLabel)).setVisibility(View.VISIBLE);

		// indexOf matches with equals against the boxed max value and returns the first equal
		// element, so a tie marks only its earliest bar.
		indexMax = result.getListY().indexOf(result.getMaxValue());
		indexMin = result.getListY().indexOf(result.getMinValue());

		int[] colors = new int[result.getListY().size()];

		for (int i = 0; i < result.getListY().size(); i++) {
			// A shared index means every bar is equal or there is one bar, so it stays normal. For
			// example, with listY [3, 7, 1], indexMax is 1 and indexMin is 2, giving normal, max
			// and min colors.
			if (i == indexMax && i == indexMin)
				colors[i] = getResources().getColor(R.color.normalBarColor);
			else if (i == indexMax)
				colors[i] = getResources().getColor(R.color.maxBarColor);
			else if (i == indexMin)
				colors[i] = getResources().getColor(R.color.minBarColor);
			else
				colors[i] = getResources().getColor(R.color.normalBarColor);
		}

		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < result.getListX().size(); i++) {
			// Each x label is padded with two spaces on both sides.
			xVals.add("  " + result.getListX().get(i) + "  ");
		}

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

		for (int i = 0; i < result.getListY().size(); i++) {

			// Each bar's x index is its list position. Later code reads listX at the same
			// positions, so listX needs at least as many items as listY.
			yVals1.add(new BarEntry((float) result.getListY().get(i), i));

		}
		

		unitGraphLabel.setText(result.getUnit().toUpperCase());

		// The marker gets indexMin and indexMax so it can style the selection for those bars.
		mv = new GraphMarker(getActivity(), R.layout.graph_marker_view, EnumTypeData.valueOf(result.getType().name()), result.getValueFormatter(),
		    result.getUnit(), indexMin, indexMax);
		mChart.setMarkerView(mv);

		mChart.getAxisRight().setDrawLabels(false);
		mChart.animateY(500);
		mChart.getLegend().setEnabled(false);
		mChart.getAxisLeft().setDrawAxisLine(false);
		mChart.getAxisRight().setDrawAxisLine(false);
		mChart.getXAxis().setDrawGridLines(false);
		mChart.setScaleEnabled(false);
		// Auto start at zero is off here, but setAxisMinValue(0f) below still pins the axis floor
		// at 0.
		mChart.getAxisLeft().setStartAtZero(false);
		mChart.getAxisRight().setStartAtZero(false);
		mChart.getAxisLeft().setDrawZeroLine(false);
		mChart.getAxisRight().setDrawZeroLine(false);
		mChart.getAxisLeft().setLabelCount(3, true);
		mChart.getAxisRight().setGridColor(Color.TRANSPARENT);
		mChart.getAxisLeft().setGridColor(getResources().getColor(R.color.graphLabelsColor));
		mChart.getAxisLeft().setTextColor(getResources().getColor(R.color.graphLabelsColor));
		mChart.getXAxis().setTextColor(getResources().getColor(R.color.graphLabelsColor));
		mChart.getAxisLeft().setTextSize(8);
		mChart.getAxisLeft().setTextSize(8);
		mChart.getXAxis().setTextSize(8);
		mChart.getXAxis().setYOffset(15);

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

		// The average line is drawn only when a formatter exists, the type isn't
		// AVERAGE_CONSUMPTION and the average is above 0. For DURATION, the formatted text is used
		// without appending the unit.
		if (result.getValueFormatter() != null && typeData != EnumTypeData.AVERAGE_CONSUMPTION && result.getAverage() > 0) {
			String averageLabel = "";
			if (EnumTypeData.DURATION != typeData) {
				averageLabel = result.getValueFormatter().format(result.getAverage()) + result.getUnit();
			}

			else {
				averageLabel = result.getValueFormatter().format(result.getAverage());

			}

			LimitLine ll = new LimitLine(result.getAverage(), averageLabel);
			ll.setLineColor(getResources().getColor(R.color.orangeButtomLabelGraph));
			ll.setLineWidth(2f);
			ll.setTextColor(getResources().getColor(R.color.orangeButtomLabelGraph));
			ll.setTextSize(12f);

			yAxis.addLimitLine(ll);
		}
		zeroLineView.setBackgroundColor(getResources().getColor(R.color.zeroLineColor));

		// Axis labels are whole numbers, and the label at 0 is blank.
		yAxis.setValueFormatter(new MYMYAxisValueFormatter(result.getUnit()));
		yAxis.setAxisMinValue(0f);

		BarDataSet set1 = new BarDataSet(yVals1, "DataSet");
		set1.setColors(colors);
		set1.setHighLightAlpha(20);
		set1.setDrawValues(false);
		// 50 percent of each slot is left empty between bars.
		set1.setBarSpacePercent(50);

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);

		mChart.setMaxVisibleValueCount(60);
		mChart.setPinchZoom(false);

		mChart.setDrawBarShadow(false);
		mChart.setDrawGridBackground(false);
		mChart.setDescription("");

		// invalidate makes the chart redraw with the new data right away.
		mChart.setData(data);
		mChart.invalidate();

		// The circle under the last bar is the only one added with true as the final argument.
		if (yVals1.size() > 0) {
			BarEntry current = yVals1.get(yVals1.size() - 1);

			buttomGraphCercles.addCercleView(result.getListX().get(yVals1.size() - 1), current.getVal(), mChart
			    .getBarBounds(current).centerX(), R.drawable.normal_cercle, R.drawable.rect_normal, true);
		}

		// Equal indexes mean a flat or single-bar series, so only one circle is drawn, and only
		// for a positive value; an empty list, where both indexes are -1, draws no circles.
		if (yVals1.isEmpty())
			return;
		if (indexMax == indexMin) {
			BarEntry entryMin = yVals1.get(indexMin);

			if(entryMin.getVal() > 0 )

			buttomGraphCercles.addCercleView(result.getListX().get(indexMin), entryMin.getVal(), mChart
			    .getBarBounds(entryMin).centerX(), R.drawable.normal_cercle, R.drawable.rect_normal, false);

		} else {
			// With distinct indexes, a min circle and a max circle are each drawn under their
			// bars.
			BarEntry entryMin = yVals1.get(indexMin);
			buttomGraphCercles.addCercleView(result.getListX().get(indexMin), entryMin.getVal(), mChart
			    .getBarBounds(entryMin).centerX(), R.drawable.min_cercle, R.drawable.rect_min, false);

			BarEntry entryMax = yVals1.get(indexMax);
			buttomGraphCercles.addCercleView(result.getListX().get(indexMax), entryMax.getVal(), mChart
			    .getBarBounds(entryMax).centerX(), R.drawable.max_cercle, R.drawable.rect_max, false);
		}

	}
	

	/**
	 * Formats left-axis labels with the pattern "##" plus a trailing space, and returns an empty
	 * string at 0. For example, 12.6 gives "13 ".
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

			return value == 0 ? "" : mFormat.format(value) + " ";

		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onValueSelected(Entry entry, int dataSetIndex, Highlight evt) {

		// Bar bounds give the tapped bar's center for the circle. A tap on the min or max bar
		// hides the current circle, since those bars already have their own circles.
		RectF r = mChart.getBarBounds((BarEntry) entry);
		if (evt.getXIndex() != indexMax && evt.getXIndex() != indexMin)
			buttomGraphCercles.addOrUpdateCurrentCercleView(result.getListX().get(evt.getXIndex()), entry.getVal(),
			    r.centerX(), R.drawable.normal_cercle, R.drawable.rect_normal);
		else
			buttomGraphCercles.hideCurrentCercle();

	}

	/**
	 * Clearing the selection does nothing, so the current circle stays where it was.
	 */
	@Override
	public void onNothingSelected() {

	}

}
