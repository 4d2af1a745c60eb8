/*
 * Shows a dashboard card with the current car's total and unseen trip counts and a horizontal bar
 * chart of trips per category, and opens the trips screen when tapped. refreshView reads counts
 * and the category map from the trips provider into mapData, then drawGraphData turns that map
 * into labels, colours and bar entries and hands them to drawGraph, which styles the chart, sizes
 * it and notifies the resize listener. The view is rebuilt after the view is created, after an
 * activity result and on a contracts event, which arrives only between onResume and onPause.
 */
package com.peldeto.mym.activity.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.base.utils.ConstantsKt;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.trips.TripWrapper;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.smartapps.view.activities.TripsActivity;
import com.peldeto.profile.interfaces.event.UserContractsSuccessEvent;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DashboardTripsFragment extends BaseFragment {


    public static final int SUB_ACTIVITY_REQUEST_CODE = 1300;



    TextView newTrips;
    TextView total;
    TextView tripsLabel;
    LinearLayout content;
    Button openCategories;
    TripsProvider tripsProvider;



    Map<TripCategory,List<TripWrapper>> mapData;
    TextView headerTitle;
    TextView newTripsLabel;
    RelativeLayout header;
    protected HorizontalBarChart mChart;

    /**
     * Set only through newInstance and not kept in the arguments bundle, so a fragment recreated
     * by the system has a null listener; drawGraph checks for that.
     */
    ResizeTripsFragmentListener resizeListener;

    View bottomSeparator;
    UserProfileService userProfileService;


    /**
     * Builds the fragment and stores the listener that drawGraph calls after it changes the chart
     * height.
     */
    public static DashboardTripsFragment newInstance(ResizeTripsFragmentListener l){
        DashboardTripsFragment f = new DashboardTripsFragment();
        f.resizeListener= l;
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tab_dashboard_trips_detail,container,false);
        total = (TextView) view.findViewById(R.id.total);
        newTrips = (TextView) view.findViewById(R.id.newTrips);
        tripsLabel = (TextView) view.findViewById(R.id.tripsLabel);
        mChart = (HorizontalBarChart)view.findViewById(R.id.chart);
        openCategories = (Button) view.findViewById(R.id.openCategories);
        // Clearing the transformation method stops the button from forcing its own capitals,
        // leaving casing to upperCaseLabels.
        openCategories.setTransformationMethod(null);
        headerTitle = (TextView) view.findViewById(R.id.headerTitle);
        newTripsLabel= (TextView) view.findViewById(R.id.newTripsLabel);

        bottomSeparator = view.findViewById(R.id.bottomSeparator);
        content =(LinearLayout) view.findViewById(R.id.content);
        header =(RelativeLayout) view.findViewById(R.id.header);
        userProfileService = UserProfileService.getInstance(getContext());
        tripsProvider = TripsProvider.getInstance(getActivity());

        // A tap anywhere on the card opens the trips screen in normal mode.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTripActivity();
            }
        });
        return view;
    }
    private void openTripActivity() {
        Intent intent = new Intent(getActivity(), TripsActivity.class);
        // The request is started from the host activity, so the result reaches this fragment's
        // onActivityResult only if the activity passes it on.
        getActivity().startActivityForResult(intent,ConstantsKt.REQUEST_CODE);
    }
    private void openTripActivityEditMode() {
        Intent intent = new Intent(getActivity(), TripsActivity.class);
        // Same screen as openTripActivity, but the extra asks it to start in editing mode.
        intent.putExtra("IS_EDITING_MODE",true);
        getActivity().startActivityForResult(intent,ConstantsKt.REQUEST_CODE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView();
    }


    public void upperCaseLabels() {
        // Labels are upper-cased unless the base class check returns true; otherwise their
        // resource text is kept as is.
        if (!isCitroen()){
            headerTitle.setText(headerTitle.getText().toString().toUpperCase());
            tripsLabel.setText(tripsLabel.getText().toString().toUpperCase());
            newTripsLabel.setText(newTripsLabel.getText().toString().toUpperCase());
            openCategories.setText(openCategories.getText().toString().toUpperCase());
        }
    }


    private void refreshView(){
        // Services are fetched again when null, so a refresh does not depend on onCreateView
        // having run on this instance.
        if (userProfileService == null ){
            userProfileService = UserProfileService.getInstance(getContext());
        }
        if (tripsProvider == null ){
            tripsProvider = TripsProvider.getInstance(getActivity());
        }

        // The unseen count is limited to the VIN of the connected user's selected car.
        int newTripsNumber = tripsProvider.getUnseenTripsCountFiltred(getContext(),userProfileService.getSelectedCar(userProfileService.getConnectedUser()).getVin());
        newTrips.setText(newTripsNumber+"");

        total.setText(Integer.toString(tripsProvider.getTripsNumberForCurrentCar()));


       mapData = tripsProvider.groupByCategories(getContext());

        int otherTripsCategorySize = 0;
        // Keeps the size of a category with an id below 1; if several such keys exist, the last
        // one iterated wins.
        for (TripCategory category:mapData.keySet()){
            if (category.getId()<1){
                otherTripsCategorySize = mapData.get(category).size();
            }
        }

        // When every trip of the car sits in that id-below-1 category and there is at least one
        // trip, the sort action and separator are shown and the button offers sorting; otherwise
        // the button offers trip management. Both paths draw the chart.
        if (otherTripsCategorySize==tripsProvider.getTripsNumberForCurrentCar()&& otherTripsCategorySize!=0){
            openCategories.setVisibility(View.VISIBLE);
            bottomSeparator.setVisibility(View.VISIBLE);
            mChart .setVisibility(View.VISIBLE);
            tripsLabel .setVisibility(View.VISIBLE);
            openCategories.setText(getResources().getString(R.string.Dashboarddrive_actionsort));
            drawGraphData();

        }else {
            mChart .setVisibility(View.VISIBLE);
            tripsLabel .setVisibility(View.VISIBLE);
            openCategories.setText(getResources().getString(R.string.Dashboarddrive_ManageTrips));
            drawGraphData();
        }
        upperCaseLabels();
        // The listener is set again on every refresh; it replaces the previous one rather than
        // adding to it.
        openCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTripActivityEditMode();
            }
        });

    }

    /**
     * Labels longer than 13 characters become their first 9 plus "...", e.g. a 15-character label
     * becomes 12 characters; labels of 10 to 13 characters stay whole.
     */
    private String getMaxString(String string) {
        if (string.length()>13){
            return string.substring(0,9).concat("...");
        }else{
            return string;
        }

    }

    private void drawGraphData() {


        // Colour resources indexed by category id: id below 1 uses index 0, ids 1 to 4 use their
        // own index, and ids 5 or more share index 4. For example, id 3 takes
        // dashBoardGraphCategory4.
        int[] categoriesColors = new int[]{R.color.dashBoardGraphCategory1,R.color.dashBoardGraphCategory2,
                R.color.dashBoardGraphCategory3,R.color.dashBoardGraphCategory4,R.color.dashBoardGraphCategory5};

        int i = 0;
        // Sized from every map key, while the loop only fills slots for enabled categories, in
        // sorted order.
        int[] colors = new int[mapData.keySet().size()];
        ArrayList<String> xVals = new ArrayList<String>();
        // The label list here and the entry list in the next loop must share one index order,
        // since entry i is drawn against label i; both rely on sortMapDataKeys returning the same
        // order for the same map.
        for (TripCategory category:sortMapDataKeys(mapData)){
            if (category.getLabel()!=null){
                xVals.add(getMaxString(category.getLabel().toUpperCase()));
            } else {
                xVals.add("");
            }

            if (category.getId()<1){
                colors[i] = ContextCompat.getColor(getContext(),categoriesColors[0]);
            }else if (category.getId()<5){
                colors[i] = ContextCompat.getColor(getContext(),categoriesColors[category.getId()]);
            }else {
                colors[i] = ContextCompat.getColor(getContext(),categoriesColors[4]);

            }

            i++;
        }



        int max = 0;
        i =0;
        ArrayList<BarEntry> yVals =  new ArrayList<>();
        for (TripCategory category:sortMapDataKeys(mapData)){
            // Each entry holds the category's trip count at x index i, and max tracks the largest
            // count for drawGraph's scaling and offset.
            yVals.add(new BarEntry(mapData.get(category).size(), i++));
            if (mapData.get(category).size()>max){
                max = mapData.get(category).size();
            }
        }


        // With no enabled categories there is nothing to draw, so the chart is hidden but keeps
        // its space.
        if (xVals.size()>0){
            drawGraph(max, mChart, colors, xVals, yVals);
        }else{
            mChart.setVisibility(View.INVISIBLE);
        }


        mChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTripActivity();
            }
        });





    }

    private void drawGraph(final int max, HorizontalBarChart mChart, int[] colors, ArrayList<String> xVals, ArrayList<BarEntry> yVals) {
        mChart.getAxisRight().setDrawLabels(false);
        mChart.animateY(500);
        mChart.getLegend().setEnabled(false);
        mChart.getAxisLeft().setDrawAxisLine(false);
        mChart.getAxisRight().setDrawAxisLine(false);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.setScaleEnabled(false);

        mChart.getAxisLeft().setStartAtZero(false);
        mChart.getAxisRight().setStartAtZero(false);
        mChart.getAxisLeft().setDrawZeroLine(false);
        mChart.getAxisRight().setDrawZeroLine(false);
        mChart.getAxisLeft().setLabelCount(0,true);


        mChart.getAxisRight().setGridColor(Color.TRANSPARENT);
        mChart.getAxisLeft().setGridColor(Color.TRANSPARENT);
        mChart.getAxisLeft().setTextColor(Color.TRANSPARENT);
        mChart.getXAxis().setTextColor(getResources().getColor(R.color.graphLabelsColor));
        mChart.getAxisLeft().setTextSize(13);
        mChart.getXAxis().setTextSize(13);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(5);
        xAxis.setGridColor(Color.TRANSPARENT);
        xAxis.setDrawAxisLine(false);

        YAxis yAxis = mChart.getAxisLeft();
        yAxis.setSpaceBottom(0);
        yAxis.setLabelCount(0,true);
        yAxis.setXOffset(0f);
        yAxis.setYOffset(0f);

        // When every count is 0, the axis is fixed to 0–100 and each bar is replaced by a value of
        // 1, so empty categories still show a thin bar; the formatter prints these as 0.
        if (max==0) {
        yAxis.setAxisMaxValue(100f);
        yAxis.setAxisMinValue(0f);
            int lenght = yVals.size();
            yVals.removeAll(yVals);
            for (int i=0;i<lenght;i++){
                yVals.add( new BarEntry ( ( float ) 1, i ));
            }
        }else{
            yAxis.setAxisMinValue(0f);
            for (int i=0;i<yVals.size();i++){
                // Otherwise each bar is raised by 1% of max so zero counts stay visible: with max
                // 20, a count of 5 is drawn as 5.2 and a count of 0 as 0.2.
                yVals.set(i, new BarEntry ( yVals.get(i).getVal()+(max*0.01f), i ));

            }

        }

        BarDataSet set1 = new BarDataSet( yVals, "DataSet" );
        set1.setColors(colors);
        set1.setHighLightAlpha(20);
        set1.setDrawValues(true);;
        // Bar spacing is only widened when there are at least two categories, so a single bar
        // keeps the default width.
        if(xVals.size()>1){
            set1.setBarSpacePercent(50f);
        }


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(14f);
        data.setValueFormatter(new ValueFormatter() {
            @Override
        public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                String data = "";
                if (max==0) {


                    data = ""+0;

                }else{
                    // Removes the 1% offset added above before formatting; the "#" pattern rounds
                    // to a whole number, so 5.2 minus 0.2 prints as 5.
                    v = v - (max*0.01f);
                    DecimalFormat df = new DecimalFormat("#");
                     data = df.format(v );

                }
            return data;
            }
        });

        data.setValueTextColor(getResources().getColor(R.color.graphLabelsColor));


        mChart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setData(data);

        // Chart height grows by 40 dp per category, e.g. three categories give 120 dp, converted
        // to pixels below.
        int tripsHeight =xVals.size()*40;

        if (getContext()!=null) {
            // The cast assumes the chart's parent is a LinearLayout; another parent type would
            // fail here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mChart.getLayoutParams();
            // Speichern der höhe in der entsprechenden Einheit
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tripsHeight, getContext().getResources().getDisplayMetrics());
            // Ändern der Layout Parameter
            params.height = height;
            mChart.setLayoutParams(params);
        }




        // Redraws with the new data, then lets the listener react to the height change.
        mChart.invalidate();
        if (resizeListener!=null)
            resizeListener.resize();
    }

    /**
     * Returns the categories in ascending order of trip count, then drops disabled ones, so
     * disabled categories get no label, colour or bar. The comparator subtracts list sizes, which
     * cannot overflow because sizes are never negative.
     */
    private List<TripCategory> sortMapDataKeys(final Map<TripCategory, List<TripWrapper>> mapData) {
        List<TripCategory>  sortedkeys = new ArrayList<>(mapData.keySet());
        Collections.sort(sortedkeys, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int firstCategorySize = mapData.get((TripCategory)lhs).size();
                int secondeCategorySize = mapData.get((TripCategory)rhs).size();
                return firstCategorySize-secondeCategorySize;
            }
        });

        Iterator<TripCategory> i =sortedkeys.iterator();
        while (i.hasNext()){
            TripCategory category = i.next();
            if (!category.isEnabled()){
                i.remove();
            }
        }

        return sortedkeys;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads counts and the chart whenever a result is delivered, whatever the request or
        // result code.
        refreshView();
    }



    /**
     * Called by the EventBus when user contracts load successfully, and redraws with the fresh
     * data.
     */
    public void onEvent(UserContractsSuccessEvent event){
        refreshView();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registration is tied to onResume/onPause, so events posted while the fragment is paused
        // are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause(){
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {

        super.onDetach();

        try {
            // Clears the support Fragment's private child fragment manager field after detaching,
            // so a later attach starts without the previous one; if the field does not exist or
            // cannot be set, detaching ends in a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
