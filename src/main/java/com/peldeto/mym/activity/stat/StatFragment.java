/*
 * Shows four trip statistics (duration, distance, average consumption, fuel cost) as pages of a
 * ViewPager under a row of four header items, and keeps the selected header in step with the
 * visible page. Each selection also pushes a GTM click event. onCreateView binds the views and
 * then calls init, which wires the period label and category icon, builds the pages and adapter,
 * and installs the click and page listeners. A new period from the popup, or an OK result from the
 * category editor, goes through refreshFilters. It reloads and filters the trips held by
 * TripsProvider and reruns init, keeping the current page.
 */
package com.peldeto.mym.activity.stat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.gtm.GTMService;
import com.peldeto.mym.R;
import com.peldeto.mym.smartapps.view.adapter.GraphFragmentAdapter;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.smartapps.view.activities.TripCategoriesEditActivity;
import com.peldeto.mym.activity.trips.TripWrapper;
import com.peldeto.mym.activity.trips.TripsPeriodListPopupWindow;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.stats.EnumTypeData;
import com.peldeto.mym.view.StatHeaderViewItem;
import com.peldeto.profile.interfaces.bo.TripCategory;
import com.peldeto.profile.service.UserProfileService;

import java.util.List;
import java.util.Vector;

public class StatFragment extends BaseFragment {
    /**
     * Replaced by a new adapter every time init runs, including each refresh.
     */
    GraphFragmentAdapter adapter;
    ImageView filtreCategory ;
    /**
     * Holds the four graph pages; a page's index is the position its header item uses in the click
     * handlers and in updateHeaderButtons.
     */
    List fragments;
    private StatHeaderViewItem dureeButton;
    private StatHeaderViewItem distanceButton;
    private StatHeaderViewItem consoButton;
    private StatHeaderViewItem coutButton;
    private ViewGroup root;
    private ViewPager viewpager;
    private TripsProvider tripsProvider;
    private TextView txtPeriod;


    /**
     * onActivityResult reacts only to this code combined with RESULT_OK.
     */
    public static final int SUB_ACTIVITY_REQUEST_CODE = 1300;


    public StatFragment() {
        // Required empty public constructor
    }


    /**
     * @return A new instance of fragment StatFragment.
     */
    public static StatFragment newInstance() {
        return new StatFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        root = (ViewGroup) inflater.inflate(R.layout.fragment_stat, container, false);
        viewpager = (ViewPager) root.findViewById(R.id.viewpager);

        // Only the duration item gets true as its last argument; it heads page 0, the page the
        // pager shows first.
        dureeButton = new StatHeaderViewItem(getActivity(), root.findViewById(R.id.dureeView), R.drawable.ic_stat_chrono, R.drawable.ic_stat_chrono_disable, getResources().getString(R.string.Common_Info_Duration).toUpperCase(),true);
        distanceButton =  new StatHeaderViewItem(getActivity(), root.findViewById(R.id.distanceView), R.drawable.ic_stat_autonomie, R.drawable.ic_stat_autonomie_disable, getResources().getString(R.string.TripsExportToCSV_Distance).toUpperCase(),false );
        consoButton = new StatHeaderViewItem(getActivity(), root.findViewById(R.id.consoView), R.drawable.ic_stat_conso, R.drawable.ic_stat_conso_disable, getResources().getString(R.string.Statistiques_pagedrive_subtitleconso).toUpperCase(), false);
        coutButton =  new StatHeaderViewItem(getActivity(), root.findViewById(R.id.costView), R.drawable.ic_stat_cout, R.drawable.ic_stat_cout_disable, getResources().getString(R.string.TripsExportToCSV_Cost).toUpperCase(), false);

        txtPeriod=(TextView) root.findViewById(R.id.txt_period);
        filtreCategory= (ImageView) root.findViewById(R.id.filtreAction);
        // init reads txtPeriod, filtreCategory, viewpager and the four header items, so it must
        // run after they are bound above.
        init();

        return root;

    }

    /**
     * Picks the full-filter icon when fewer categories are in the provider's filter than the user
     * has; for example 2 of 5 gives the full icon, while 5 of 5 gives the empty one.
     */
    private void setFilterCategoryIcon() {
        List<TripCategory> userCategories = UserProfileService.getInstance(getActivity()).listUserTripCategories(UserProfileService.getInstance(getActivity()).getConnectedUser(),true);

        if(tripsProvider.getFilterCategories().size()<userCategories.size()){
            filtreCategory.setImageDrawable(getResources().getDrawable(R.drawable.ic_Filter_full));

        }else{
            filtreCategory.setImageDrawable(getResources().getDrawable(R.drawable.ic_trips_filter_empty));

        }
    }

    public void init(){
        // The provider read here keeps the date filter, the category filter and the trip list that
        // refreshFilters writes back.
        tripsProvider = TripsProvider.getInstance();
        


        // The label resource comes from the provider's current date filter, so after a refresh it
        // shows the newly chosen period.
        txtPeriod.setText(tripsProvider.getFilterDateLabelResId());
        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPeriodFilterClicked();
            }
        });

        setFilterCategoryIcon();

        filtreCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryFilterClicked();
            }
        });

        // The insertion order below fixes the page positions 0 to 3 that the header handlers pass
        // to setCurrentItem.
        fragments = new Vector();

        fragments.add(GraphDetailFragment.newInstance(EnumTypeData.DURATION));
        fragments.add(GraphDetailFragment.newInstance(EnumTypeData.DISTANCE));
        fragments.add(GraphDetailFragment.newInstance(EnumTypeData.AVERAGE_CONSUMPTION));
        fragments.add(GraphDetailFragment.newInstance(EnumTypeData.FUEL_COST));


        // Built on the activity's fragment manager; each call to init creates four new page
        // fragments and a new adapter.
        adapter = new GraphFragmentAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        // Each header click moves the pager and calls updateHeaderButtons directly only when the
        // pager is already on that page, because onPageSelected does not fire then.
        dureeButton.getGroupeView().setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewpager.getCurrentItem() == 0) updateHeaderButtons(0);
                viewpager.setCurrentItem(0);
            }
        }));

        distanceButton.getGroupeView().setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewpager.getCurrentItem() == 1) updateHeaderButtons(1);
                viewpager.setCurrentItem(1);

            }
        }));

        consoButton.getGroupeView().setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewpager.getCurrentItem() == 2) updateHeaderButtons(2);
                viewpager.setCurrentItem(2);

            }
        }));

        coutButton.getGroupeView().setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewpager.getCurrentItem() == 3) updateHeaderButtons(3);
                viewpager.setCurrentItem(3);

            }

        }));




        // Swiping pages, or a header click that changes the page, keeps the header selection in
        // step.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateHeaderButtons (position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });





    }


    /**
     * Clears all four items first so that exactly one stays selected. A position outside 0 to 3
     * leaves none selected and pushes no event.
     */
    private void updateHeaderButtons(int position ){


        dureeButton.setInselected();
        distanceButton.setInselected();
        consoButton.setInselected();
        coutButton.setInselected();

        switch(position){
            case 0:
                GTMService.getInstance(getActivity()).pushClickEvent("Graph::Duration", "Select::Duration", dureeButton.getTitle());
                dureeButton.setSelected();
                break;
            case 1:
                GTMService.getInstance(getActivity()).pushClickEvent("Graph::Distance", "Select::Distance", distanceButton.getTitle());
                distanceButton.setSelected();
                break;
            case 2:
                GTMService.getInstance(getActivity()).pushClickEvent("Graph::Consomption", "Select::Consomption", consoButton.getTitle());
                consoButton.setSelected();
                break;
            case 3:
                GTMService.getInstance(getActivity()).pushClickEvent("Graph::Cost", "Select::Cost", coutButton.getTitle());
                coutButton.setSelected();
                break;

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

    private void onCategoryFilterClicked (){

        // Launched from the hosting activity, which receives the result under
        // SUB_ACTIVITY_REQUEST_CODE.
        getActivity().startActivityForResult(new Intent(getActivity(), TripCategoriesEditActivity.class), SUB_ACTIVITY_REQUEST_CODE);

    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // A cancelled editor or another request code changes nothing. On OK the trips are reloaded
        // and the icon is recomputed against the new filter.
        if(SUB_ACTIVITY_REQUEST_CODE==requestCode && resultCode==Activity.RESULT_OK) {
            refreshFilters();
            setFilterCategoryIcon();

        }
    }



    private void onPeriodFilterClicked () {
        // Anchored to the period label. Choosing a period triggers refreshFilters, which rereads
        // the provider's date filter.
        TripsPeriodListPopupWindow listPopupWindow = new TripsPeriodListPopupWindow(getContext());
        listPopupWindow.setAnchorView(txtPeriod);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setListener(new TripsPeriodListPopupWindow.TripsPeriodListPopupListener() {
            @Override
            public void onPeriodSelected(String periodName) {
                refreshFilters();
            }
        });
        listPopupWindow.show();
        // Sets the hosting activity's result to OK as soon as the popup is shown, whether or not a
        // period is then chosen.
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Loads the trips for the current period, narrows them to the filtered categories and stores
     * them in the provider. init then rebuilds the pages from that state.
     */
    private void refreshFilters() {
        // Filter trips on categories

        List<TripWrapper> wrappedTrips = tripsProvider.loadTripsByPeriod(getContext());
        List<TripWrapper> trips = tripsProvider.filterTripsOnCategories(wrappedTrips);
        tripsProvider.setTrips(trips);
        // Setting a new adapter in init sends the pager back to page 0, so the index is saved
        // here. For example, page 3 (cost) is restored after init, and onPageSelected reselects
        // the cost header.
        int selection =viewpager.getCurrentItem();
        init();
        viewpager.setCurrentItem(selection);


        // Sets the activity's result to OK after every refresh, whichever filter caused it.
        getActivity().setResult(Activity.RESULT_OK);
    }


}
