/*
 * Shows the dashboard tab for the selected car: an explanatory empty layout, a "no trips" view, or
 * the data and trips child fragments, and starts trip reloads through CarProtocolStrategyService.
 * onCreateView binds the views and listeners, onViewCreated takes the shared TripsProvider and
 * renders once, and onActivityCreated starts a first BTA trip load. While resumed, the fragment
 * listens for a local car-change broadcast and for EventBus events. Each of these ends in
 * refresh(), which reloads the period's trips, filters them by category, stores them back in
 * TripsProvider and re-renders. TripsProvider is the state shared with the child fragments, so
 * they see the filtered list this fragment writes.
 */
package com.peldeto.mym.activity.dashboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.gtm.GTMService;
import com.peldeto.mmx.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.carinfo.ConnectedServicesInfoActivity;
import com.peldeto.mym.activity.trips.TripWrapper;
import com.peldeto.mym.activity.trips.TripsPeriodListPopupWindow;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.dialog.InfoDialogFragment;
import com.peldeto.mym.smartapps.view.activities.TripCategoriesEditActivity;
import com.peldeto.mym.smartapps.view.fragments.DashboardDataFragment;
import com.peldeto.profile.interfaces.bo.TripCategory;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.interfaces.event.UserContractsSuccessEvent;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class DashboardTabFragment extends BaseFragment implements ResizeTripsFragmentListener{

    /**
     * Request code passed to the host activity's startActivityForResult when the trip category
     * editor is opened.
     */
    public static final int SUB_ACTIVITY_REQUEST_CODE = 1300;

    TextView txtPeriod;

    private TripsProvider tripsProvider;
    private ImageView filterAction;
    private View layoutLoading;
    private View fragmentsView;
    private ViewGroup tripsCFragment;
    /**
     * Set to true the first time the child fragments are added, and never reset here. Later
     * renders replace the fragments instead of adding them again.
     */
    private boolean alreadyInitialized = false;

    private View emptyView;
    private RelativeLayout noTripsVIew;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View header;

    /**
     * Mirrors the last setUserVisibleHint value. It decides whether the last-seen trip date is
     * updated and whether the invalid-trip-year popup is checked.
     */
    private boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_dashboard, container, false);

        layoutLoading = view.findViewById(R.id.progress_layout);
        filterAction = (ImageView) view.findViewById(R.id.filterAction);
        txtPeriod = (TextView) view.findViewById(R.id.txt_period);
        noTripsVIew = (RelativeLayout) view.findViewById(R.id.noTripsVIew);
        emptyView = view.findViewById(R.id.emptyView);
        header = view.findViewById(R.id.header);
        fragmentsView = view.findViewById(R.id.container);
        tripsCFragment = (ViewGroup) view.findViewById(R.id.tripsCFragment);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The pull gesture sets the service's force-reload flag before asking for trips. The
        // spinner is stopped only by the trips success or error event handlers.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CarProtocolStrategyService.getInstance().setForceReload(true);
                onSwipeRefresh();
            }
        });
        filterAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClicked();
            }
        });
        return view;
    }

    public void onCategoryClicked() {
        // The editor is started from the host activity rather than the fragment, so its result
        // arrives in the activity first with code 1300.
        getActivity().startActivityForResult(new Intent(getActivity(), TripCategoriesEditActivity.class), SUB_ACTIVITY_REQUEST_CODE);
    }

    /*
     * Check if the selected car has trips to show
     */
    private boolean showEmpty() {
        // Stays true unless a branch below clears it, so a null car, or a car matching no branch,
        // shows the empty layout. Only the active-BTA branch, the SmartApps V1 branches with a
        // stored last car info and the other non-BTA cars return false. Each true branch also fills the empty layout's texts
        // and button.
        boolean showEmpty = true;
        UserCarBO currentCar = getSelectedCar();
        if (currentCar != null) {
            // An order shows the data-link description and never shows trips, whatever its other
            // flags.
            if (currentCar.isOrder()) {
                initNoTrips(getString(R.string.VehicleDataLink_TripsDescription));
                showEmpty = true;
            } else if (currentCar.isBTACompatible()) {
                // The contract is looked up by the user's email, the car's VIN and the "bta" type
                // key. Null means the user has no such contract.
                UserContractBO btaContract = UserProfileService.getInstance(getContext()).getUserContract(this.getUserEmail(), currentCar.getVin(), "bta");
                // An active contract counts only with a level above zero. An active contract at
                // level 0 falls through to the later branches.
                if ((btaContract != null) && btaContract.isBTAActive() && (btaContract.getLevel() > 0)) {
                    if (getLastCarInfo(currentCar.getVin()) == null) {
                        /*No trips*/
                        intiNoTripWithBTAActivated(getString(R.string.Trips_NoTrip));
                        showEmpty = true;
                    } else {
                        showEmpty = false;
                    }
                    // The car is marked as BTA even when no last car info is stored and the
                    // no-trip layout is shown instead.
                    tripsProvider.setIsCarBTA(true);
                } else if ((btaContract != null) && btaContract.isBTAStandby() && (btaContract.getLevel() > 0)) {
                    tripsProvider.setIsCarBTA(false);
                    String stanbyTextLevel = "";
                    // Levels 1, 2 and 3 pick the monitoring, mapping and tracking pack names, each
                    // followed by the standby text. Any other level matches no case and keeps the
                    // initial value.
                    switch (btaContract.getLevel()) {
                        case 1:
                            stanbyTextLevel = getString(R.string.ConnectedServices_BTA_Pack) + " " + getString(R.string.ConnectedServices_BTA_Pack_Monitoring) + " " + getString(R.string.ConnectedVehicle_Status_Standby_1_Text);
                            break;
                        case 2:
                            stanbyTextLevel = getString(R.string.ConnectedServices_BTA_Pack) + " " + getString(R.string.ConnectedServices_BTA_Pack_Mapping) + " " + getString(R.string.ConnectedVehicle_Status_Standby_1_Text);
                            break;
                        case 3:
                            stanbyTextLevel = getString(R.string.ConnectedServices_BTA_Pack) + " " + getString(R.string.ConnectedServices_BTA_Pack_Tracking) + " " + getString(R.string.ConnectedVehicle_Status_Standby_1_Text);
                            break;
                    }
                    initNoTrips(stanbyTextLevel);
                    showEmpty = true;
                } else if ((btaContract == null) && currentCar.isSmartAppsV1Compatible() && (getLastCarInfo(currentCar.getVin()) != null)) {
                    tripsProvider.setIsCarBTA(false);
                    showEmpty = false;
                } else {
                    tripsProvider.setIsCarBTA(false);
                    initNoTrips(getString(R.string.VehicleDataLink_TripsDescription));
                    showEmpty = true;
                }
            } else {
                // A car that is neither an order nor BTA-compatible shows the empty layout only
                // when it is SmartApps V1 without stored data; otherwise its trips are shown.
                if (currentCar.isSmartAppsV1Compatible() && (getLastCarInfo(currentCar.getVin()) == null)) {
                    tripsProvider.setIsCarBTA(false);
                    initNoTrips(getString(R.string.VehicleDataLink_TripsDescription));
                    showEmpty = true;
                } else {
                    showEmpty = false;
                }
            }
        }
        return showEmpty;
    }

    /**
     * Fills the shared empty layout with the driving title, a "More" button and the given
     * description. Each call replaces the button's click listener. The click logs a GTM event and
     * opens the connected-services info screen, passing whether SmartApps car info exists for the
     * selected car's VIN.
     */
    private void initNoTrips(String text){
        TextView txtTitle = (TextView) emptyView.findViewById(R.id.txt_title);
        txtTitle.setText(getResources().getString(R.string.Navigation_Driving));

        TextView btn = (TextView) emptyView.findViewById(R.id.btn_more);
        btn.setText(getResources().getString(R.string.Common_More));

        TextView txtDesc = (TextView) emptyView.findViewById(R.id.txt_description);
        txtDesc.setText(text);

        TextView btnMore = (TextView) emptyView.findViewById(R.id.btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTMService.getInstance(getContext()).pushClickEvent("NoConnectedData", "click::More:Button", "open-connectedservices");
                ConnectedServicesInfoActivity.launchActivity(getActivity(), bOUserService.getSmartAppsCarInfoBO(getSelectedCar().getVin()) != null);
            }
        });
    }
    /**
     * Variant used for an active BTA contract with no stored car info. It sets a no-trip title and
     * an "Update" button. The button forces a full reload with a null start date up to now, and
     * shows the loading layout until a trips event arrives.
     */
    private void intiNoTripWithBTAActivated(String text) {
        TextView txtTitle = (TextView) emptyView.findViewById(R.id.txt_title);
        txtTitle.setText(getResources().getString(R.string.Trips_NoTrip_Title));

        TextView btn = (TextView) emptyView.findViewById(R.id.btn_more);
        btn.setText(getResources().getString(R.string.Common_Update));

        TextView txtDesc = (TextView) emptyView.findViewById(R.id.txt_description);
        txtDesc.setText(text);

        TextView btnMore = (TextView) emptyView.findViewById(R.id.btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UserCarBO currentCar = getSelectedCar();
                CarProtocolStrategyService.getInstance().setForceReload(true);
                layoutLoading.setVisibility(View.VISIBLE);
                try {
                    CarProtocolStrategyService.getInstance().reloadTrips(currentCar.getVin(), null, new Date());
                } catch (UnknownCarException e) {
                    handleUnkwonCarProtocol(currentCar);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run before initView, because showEmpty calls tripsProvider.setIsCarBTA and
        // onCreateView does not assign the field.
        tripsProvider = TripsProvider.getInstance(getContext());

        txtPeriod.setText(tripsProvider.getFiltredDateLabel(getActivity()));
        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPeriodFilterClicked();
            }
        });

        initView();
    }


    private void initView() {

        // In the empty state the header and child fragments are hidden and pull-to-refresh is
        // disabled, so no reload can start from a gesture.
        if ( showEmpty() ){
            emptyView.setVisibility(View.VISIBLE);
            noTripsVIew.setVisibility(View.INVISIBLE);
            header.setVisibility(View.GONE);

            fragmentsView.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(false);

        } else{
            swipeRefreshLayout.setEnabled(true);
            // With zero trips, the header stays visible so the period and category filters can
            // still be changed to find trips.
            if (TripsProvider.getInstance().getTripsNumberForCurrentCar() == 0) {
                noTripsVIew.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);

                fragmentsView.setVisibility(View.GONE);
            }
            else {
                noTripsVIew.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                fragmentsView.setVisibility(View.VISIBLE);

                // Replacing on later renders keeps each container at one child fragment.
                // commitAllowingStateLoss lets these renders run from event and result callbacks
                // even after state has been saved.
                if (alreadyInitialized){
                    getChildFragmentManager().beginTransaction().replace(R.id.dataCFragment, DashboardDataFragment.newInstance()).commitAllowingStateLoss();
                    getChildFragmentManager().beginTransaction().replace(R.id.tripsCFragment, DashboardTripsFragment.newInstance(this)).commitAllowingStateLoss();
                } else{
                    getChildFragmentManager().beginTransaction().add(R.id.dataCFragment, DashboardDataFragment.newInstance()).commitAllowingStateLoss();
                    getChildFragmentManager().beginTransaction().add(R.id.tripsCFragment, DashboardTripsFragment.newInstance(this)).commitAllowingStateLoss();
                    alreadyInitialized = true;
                }

            }

            // The filter icon is updated only when trips can be shown. The empty layout has no
            // header to show it.
            setFilterCategoryIcon();
        }
    }

    private void setFilterCategoryIcon() {
        List<TripCategory> userCategories = UserProfileService.getInstance(getActivity()).listUserTripCategories(UserProfileService.getInstance(getActivity()).getConnectedUser(), true);
        // The full-filter icon appears only when a category filter is set and covers fewer
        // categories than the user has. For example, 2 of 5 categories gives the full icon, while
        // a null filter or all 5 gives the empty icon.
        if (tripsProvider.getFilterCategories() != null && tripsProvider.getFilterCategories().size() < userCategories.size()) {
            filterAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_Filter_full) );
        } else {
            filterAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_trips_filter_empty) );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first BTA load starts here once the activity exists. Later loads are started by
        // UserContractsSuccessEvent or by the user.
        loadBTATrips();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so broadcasts and events are
        // handled only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(brSelectedCarChanged, new IntentFilter("CHANGE_SELECTED_CAR"));
        EventBus.getDefault().register(this);
        refresh();
        // If the loading layout is still visible from an earlier load, this re-evaluates whether
        // more stored trips are still expected for the current period.
        if ( layoutLoading.getVisibility() == View.VISIBLE ) {
            checkBTALoadingIndicator();
        }

        if (isVisibleToUser){
            // Marks trips as seen for the selected car only when this tab is the one the user
            // sees.
            TripsProvider.getInstance(getContext()).updateLastTripSeenDate(getContext(), getSelectedCar(), true);
        }
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.brSelectedCarChanged);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    private void onPeriodFilterClicked() {
        TripsPeriodListPopupWindow listPopupWindow = new TripsPeriodListPopupWindow(getContext());
        listPopupWindow.setAnchorView(txtPeriod);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setListener(new TripsPeriodListPopupWindow.TripsPeriodListPopupListener() {
            @Override
            public void onPeriodSelected(String filterLabel) {
                txtPeriod.setText(filterLabel);
                refresh();
            }
        });
        listPopupWindow.show();
        // Opening the period popup sets the host activity's result to OK, before any period is
        // chosen.
        getActivity().setResult(Activity.RESULT_OK);
    }

    private void refresh() {
        // Falls back to the no-argument singleton when refresh runs before onViewCreated has
        // assigned the field.
        if (tripsProvider == null) {
            tripsProvider = TripsProvider.getInstance();
        }
        // The period filter is applied first and the category filter second. The result replaces
        // the provider's trip list, which initView and the child fragments then read.
        List<TripWrapper> tripsForCurrentPeriod = tripsProvider.loadTripsByPeriod(getContext());
        List<TripWrapper> filteredTrips = tripsProvider.filterTripsOnCategories(tripsForCurrentPeriod);

        tripsProvider.setTrips(filteredTrips);

        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After refreshing and updating the period label, the result is forwarded to every
        // non-null child fragment. Any exception is logged and not rethrown.
        try{
            refresh();
            txtPeriod.setText(tripsProvider.getFiltredDateLabel(getActivity()));

            List<Fragment> fragments = getChildFragmentManager().getFragments();

            if (fragments!=null){
                for (Fragment fragment : fragments) {
                    if (fragment!=null)
                        fragment.onActivityResult(requestCode, resultCode, data);
                }
            }

        } catch (Exception e){
            Logger.get().e(getClass(), "onActivityResult", "Error=>", e);
        }
    }

    /**
     * Handles the local "CHANGE_SELECTED_CAR" broadcast by re-rendering for the new car. The
     * invalid-year popup is checked only if the tab is visible.
     */
    BroadcastReceiver brSelectedCarChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();

            if (isVisibleToUser){
                checkInvalidTripYear();
            }
        }
    };

    /**
     * For a car using BTA, an incremental reload runs from the end date of the newest stored trip
     * up to now. With no stored trip, it runs a full reload with a null start and shows the
     * loading layout. An unknown car protocol is passed to handleUnkwonCarProtocol.
     */
    private void loadBTATrips() {
        final UserCarBO car = getSelectedCar();
        if ((car != null) && isCarUsingBTA(car)) {
            try {
                TripBO lastTripsDB = CarProtocolStrategyService.getInstance().getLatestTrip(car.getVin());
                if (lastTripsDB != null) {
                    CarProtocolStrategyService.getInstance().reloadTrips(car.getVin(), lastTripsDB.getCarInfoEnd().getDateInfo(), new Date());
                } else {
                    layoutLoading.setVisibility(View.VISIBLE);
                    CarProtocolStrategyService.getInstance().reloadTrips(car.getVin(), null, new Date());
                }
            } catch (UnknownCarException e) {
                this.handleUnkwonCarProtocol(getSelectedCar());
            }
        }
    }

    /**
     * Same date logic as loadBTATrips, but it uses the provider's VIN, skips the BTA check and
     * leaves the loading layout unchanged. The swipe spinner shows progress instead.
     */
    private void onSwipeRefresh() {
        try{
            TripBO lastTripDB = CarProtocolStrategyService.getInstance().getLatestTrip(tripsProvider.getVin());
            if (lastTripDB != null){
                CarProtocolStrategyService.getInstance().reloadTrips(tripsProvider.getVin(), lastTripDB.getCarInfoEnd().getDateInfo(), new Date());
            }  else {
                CarProtocolStrategyService.getInstance().reloadTrips(tripsProvider.getVin(), null, new Date());
            }
        } catch (UnknownCarException e) {
            handleUnkwonCarProtocol(getSelectedCar());
        }
    }

    /**
     * A contract update can change which branch showEmpty takes, so the view is re-rendered and a
     * BTA load is tried again.
     */
    public void onEvent(UserContractsSuccessEvent event) {
        refresh();
        loadBTATrips();
    }

    /**
     * When the service reports more pages, the loader stays visible only if stored trips do not
     * yet reach back to the period start. Otherwise it is hidden. Either way the newly stored
     * trips are then rendered.
     */
    public void onEventMainThread(CarProtocolStrategyGetTripsSuccessEvent event){
        swipeRefreshLayout.setRefreshing(false);
        if (event.isHasMore()){
            checkBTALoadingIndicator();
        } else{
            layoutLoading.setVisibility(View.GONE);
        }
        refresh();
    }

    /**
     * Check for more trips to load
     */
    private void checkBTALoadingIndicator() {
        try {
            TripBO oldestTripDB = CarProtocolStrategyService.getInstance().getEarliestTrip(tripsProvider.getVin());
            if (oldestTripDB != null ) {
                // The loader is shown when no date filter is set, or when the earliest stored trip
                // starts at or after the filter's start. For example, with a filter starting 30
                // days ago, an earliest trip 10 days ago keeps the loader visible, while one 40
                // days ago hides it.
                if (tripsProvider.getFilterDates() == null ||  (oldestTripDB.getCarInfoStart().getDateInfo().getTime() >= tripsProvider.getFilterDates().first.getTime())){
                    layoutLoading.setVisibility(View.VISIBLE);
                } else {
                    layoutLoading.setVisibility(View.GONE);
                }
            } else{
                layoutLoading.setVisibility(View.GONE);
            }
        } catch (UnknownCarException e) {
            this.handleUnkwonCarProtocol(getSelectedCar());
        }
    }

    /**
     * A failed load hides both progress indicators and leaves the current trips as they are.
     */
    public void onEventMainThread(CarProtocolStrategyGetTripsErrorEvent event){
        layoutLoading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /*Drops the child fragment manager so that a fresh one is created on reattach*/
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The field is looked up by name on the Fragment class through reflection. If it is
            // missing or cannot be set, the error is rethrown unchecked and the detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void resize() {
        // Called back by DashboardTripsFragment, which receives this fragment as its listener. The
        // value -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the trips container shrinks to its
        // content's height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tripsCFragment.getLayoutParams();
        params.height = -2;
        tripsCFragment.setLayoutParams(params);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        // Before attach getContext() is null, so a hint given that early only stores the flag.
        // onResume then performs the last-seen update.
        if (isVisibleToUser && getContext() != null){
            TripsProvider.getInstance(getContext()).updateLastTripSeenDate(getContext(), getSelectedCar(), true);
            checkInvalidTripYear();
        }
    }

    /**
     * A new trip can change the stored invalid-year preference, so the popup is checked again
     * while the tab is visible.
     */
    public void onEventMainThread(CarProtocolNewTripEvent event){
        if (isVisibleToUser){
          checkInvalidTripYear();
        }
    }

    private void checkInvalidTripYear() {
        UserCarBO selectedCar = getSelectedCar();

        // Skips when no car is selected or the selected car has no VIN.
        if (selectedCar != null && selectedCar.getVin() != null){
            String email = getUserEmail();

            // The preference key is per VIN. Only the text "true", ignoring case, shows the popup.
            // After showing it, the value is set to "false", so it appears once until something
            // sets it again. Otherwise any dialog shown by the host is hidden. Both paths need the
            // host to be a BaseActivity.
            boolean showInvalidTripPopin = "true".equalsIgnoreCase(UserProfileService.getInstance(getContext()).getUserPreference(email, "PREF_INVALID_SMARTAPPS_TRIP_YEAR_" + selectedCar.getVin()));
            if (showInvalidTripPopin){
                ((BaseActivity)getActivity()).showDialog(InfoDialogFragment.newInstance(getString(R.string.Trips_UpdatePopin_Title),getString(R.string.Trips_UpdatePopin_Text)));
                UserProfileService.getInstance(getContext()).updateUserPreference(email, "PREF_INVALID_SMARTAPPS_TRIP_YEAR_" + selectedCar.getVin(), "false");
            } else {
                ((BaseActivity)getActivity()).hideDialog();
            }
        }
    }
}
