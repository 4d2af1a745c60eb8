/*
 * Shows the selected car's trips as an expandable list of day or month groups, or an explanatory
 * empty view when the car cannot show trips. refreshData decides between list and empty view
 * through showEmpty, and reloadTrips fills the list from the shared TripsProvider with its period
 * and category filters applied. Trip reloads are requested from CarProtocolStrategyService, and
 * the results come back as EventBus events handled on the main thread. Selecting trips opens a
 * contextual toolbar that can change their category or fuel cost. Edits made in child screens are
 * read back from the provider's pending lists in onResume.
 */
package com.peldeto.mym.activity.trips;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.gtm.GTMService;
import com.peldeto.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.carinfo.ConnectedServicesInfoActivity;
import com.peldeto.mym.activity.settings.SettingsActivity;
import com.peldeto.mym.activity.stat.StatsActivity;
import com.peldeto.mym.animation.ExpandableRecyclerViewAnimator;
import com.peldeto.mym.dialog.TripFuelPriceDialogFragment;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.smartapps.view.activities.TripsDetailsActivity;
import com.peldeto.mym.smartapps.view.activities.TripsTutoActivity;
import com.base.domain.entities.TripBOMyM;
import com.base.domain.entities.TripBOMyMKtKt;
import com.base.utils.drivingdatasetting.TripsCSVExporter;
import org.koin.java.KoinJavaComponent;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TripsTabFragment extends BaseFragment
        implements TripsExpandableAdapter.OnAdapterItemClickListener {
    /**
     * Preference key read by onMoreClicked: the Help entry is offered only when this preference's
     * value equals "false", ignoring case.
     */
    public static final String SHOW_TRIPS_TUTO = "SHOW_TRIPS_TUTO";
    /**
     * Bundle key under which the expandable item manager's state is written in onSaveInstanceState
     * and read back in onViewCreated.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "EXPANDED";
    private static final String GTM_PAGENAME = "driving-data";
    private static final String GTM_EVENT_CATEGORY = "DrivingData";
    private static final String GTM_EVENT_ACTION_MORE = "Redirection::LearnMore";

    /**
     * One request code shared by the trip details, category editing and statistics screens, so
     * onActivityResult cannot tell them apart and reloads the list for any of them.
     */
    public static final int SUB_ACTIVITY_REQUEST_CODE = 1300;

    /**
     * Host activity, bound in onAttach, which places the contextual toolbar and is told when the
     * trips become visible.
     */
    private TripsTabFragmentListener listener;
    private UserCarBO selectedCar;
    /**
     * Set when a trip's details are opened; the next onResume then applies the provider's pending
     * deletions and updates instead of running the usual unseen-reset and car check, and clears
     * the flag.
     */
    private boolean hasOpenedChildScreen;

    /**
     * Mirrors the last value passed to setUserVisibleHint; last-seen trip dates are written only
     * while this is true.
     */
    private boolean isVisibleToUser;

    /**
     * The expandable manager, wrapped adapter, adapter and layout manager are built in
     * onViewCreated and released and set to null in onDestroyView.
     */
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private TripsExpandableAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * actionModeLayout and actionModeTxtTitle are non-null only while the contextual toolbar is
     * shown; several methods test actionModeTxtTitle to find out whether selection mode is active.
     */
    private View actionModeLayout;
    private TextView actionModeTxtTitle;
    private TripsProvider tripsProvider;
    private CarProtocolStrategyService carProtocolService;

    private RecyclerView recyclerView;
    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Callbacks the host activity must implement: it receives the contextual toolbar layout on
     * selection start, is told when selection ends, and is told when the tab becomes visible.
     */
    public interface TripsTabFragmentListener {
        void onStartActionMode(ViewGroup actionModeLayout);

        void onStopActionMode();

        void onTripsVisibleToUser();
    }

    /**
     * Inflates the tab layout and keeps its views; the list is set up later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_trip, container, false);
        emptyView = view.findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // A pull-to-refresh clears the unseen indicators, forces the service to reload, then asks
        // for trips up to now through onRefresh; the spinner is stopped by the success or error
        // event handlers.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearCurrentUnseenIndicators();
                CarProtocolStrategyService.getInstance().setForceReload(true);
                TripsTabFragment.this.onRefresh();
            }
        });
        return view;
    }

    /**
     * The host context must implement TripsTabFragmentListener; any other context makes onAttach
     * throw a ClassCastException that names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (TripsTabFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TripsTabFragmentListener");
        }
    }

    /**
     * Builds the expandable list, syncs the provider's category filter with the user's categories,
     * then runs a first refreshData.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tripsProvider = TripsProvider.getInstance();

        mLayoutManager = new LinearLayoutManager(getActivity());
        // Restores which groups were expanded, if a previous state was saved; on a first start the
        // manager begins with null state.
        final Parcelable eimSavedState = (savedInstanceState != null)?
                savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        // Change animations are turned off so that rows updated in place are redrawn without a
        // fade.
        final GeneralItemAnimator animator = new ExpandableRecyclerViewAnimator();
        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new ExpandableListDividerDecorator(
                ContextCompat.getDrawable(getContext(), R.drawable.divider_trips), false));

        // Hide view before loading to anchor on bottom as list is loaded
        recyclerView.setVisibility(View.INVISIBLE);

        // adapter
        mAdapter = new TripsExpandableAdapter(getContext(), mRecyclerViewExpandableItemManager,
                new ArrayList<TripGroup>());
        // The adapter subscribes to EventBus itself; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The RecyclerView must receive the wrapped adapter, not mAdapter, for expand and collapse
        // to work; the manager is attached only after the adapter is set.
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);

        recyclerView.setAdapter(mWrappedAdapter); // requires *wrapped* adapter
        mRecyclerViewExpandableItemManager.attachRecyclerView(recyclerView);

        // scroll down on last group expand
        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(
                new RecyclerViewExpandableItemManager.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
                        // Scrolls to the very end only when the user expands the last group and
                        // there are more than three groups; for example, with 5 groups, expanding
                        // group 4 scrolls to the last wrapped item, while with 3 groups nothing
                        // scrolls.
                        if (fromUser && groupPosition == mAdapter.getGroupCount() - 1) {
                            if (mAdapter.getGroupCount() > 3) {
                                recyclerView.smoothScrollToPosition(
                                        mWrappedAdapter.getItemCount() - 1);
                            }
                        }
                    }
                });

        // Every user category is applied to the shared provider: enabled categories are added to
        // the filter and disabled ones removed, so the first load only shows trips of enabled
        // categories.
        List<TripCategory> categories =
                UserProfileService.getInstance()
                        .listUserTripCategories(getUserEmail(), true);

        for (TripCategory category : categories) {
            if (category.isEnabled()) {
                TripsProvider.getInstance().addFilterCategory(category);
            } else {
                TripsProvider.getInstance().removeCategoryFilter(category);
            }
        }

        refreshData();
    }

    /**
     * Saves only the expansion state; trips are loaded again from the provider after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER,
                    mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    /**
     * The service is taken once here and used later by the new-trip event handler.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.carProtocolService = CarProtocolStrategyService.getInstance();
    }

    /**
     * Becoming visible sends the analytics page view and marks the latest trip as seen; becoming
     * hidden clears the unseen indicators, but only once a car has been selected.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            pushGTMOpenScreen(GTM_PAGENAME);

            resetUnseenState();
        } else {
            if (selectedCar != null) {
                clearCurrentUnseenIndicators();
            }
        }
    }

    /**
     * Marks every current trip as seen for the selected car by saving, under a preference key that
     * ends with the car's VIN, the start time in milliseconds of the most recent trip plus one.
     */
    private void resetUnseenState() {
        listener.onTripsVisibleToUser();

        // Nothing is written when no car is selected or the provider holds no trips.
        if (this.selectedCar != null && !TripsProvider.getInstance().getTripBOs().isEmpty()) {
            try {
                List<TripBO> trips = new ArrayList<>();
                trips.addAll(TripsProvider.getInstance().getTripBOs());
                // Sorts a copy by start date, newest first, so the provider's own list keeps its
                // order; for trips starting at 1000 ms and 5000 ms, the saved value is "5001".
                Collections.sort(trips,new Comparator<TripBO>() {
                    @Override
                    public int compare(TripBO lhs, TripBO rhs) {
                        return  rhs.getCarInfoStart().getDateInfo().compareTo(lhs.getCarInfoStart().getDateInfo());
                    }
                });
                TripBO recentTrip = trips.get(0);
                if (recentTrip != null) {
                    UserProfileService.getInstance()
                            .updateUserPreference(getUserEmail(),
                                    "PREF_LAST_SEEN_TRIP_DATE_" + this.selectedCar.getVin(),
                                    String.valueOf(recentTrip.getCarInfoStart().getDateInfo().getTime() + 1));
                }
            } catch (Exception e) {
                // If sorting or reading the dates throws, the first trip in the provider's
                // unsorted list is used instead.
                Logger.get().e(this.getClass(), "resetUnseenState", "Invalid trip data that cannot be sorted => "+e.getMessage());
                //set last date to latest trip date
                UserProfileService.getInstance()
                        .updateUserPreference(getUserEmail(),
                                "PREF_LAST_SEEN_TRIP_DATE_" + this.selectedCar.getVin(),
                                String.valueOf(TripsProvider.getInstance().getTripBOs().get(0).getCarInfoStart().getDateInfo().getTime() + 1));
            }
        }
    }

    /**
     * Asks the provider to recount unseen trips for the selected car's VIN and redraws the list;
     * the count returned is not kept here, and this dereferences selectedCar, so it needs a
     * selected car.
     */
    private void clearCurrentUnseenIndicators() {
        TripsProvider.getInstance().getUnseenTripsCount(getContext(), this.selectedCar.getVin());

        // update list
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Registers for car-change broadcasts and EventBus events on every resume; onPause undoes
     * both, so events are only handled while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                brSelectedCarChanged, new IntentFilter("CHANGE_SELECTED_CAR"));

        EventBus.getDefault().register(this);

        // After a normal resume the selected car is checked again; after returning from a trip
        // screen the edits made there are applied in place instead.
        if (!hasOpenedChildScreen) {
            if (isVisibleToUser) {
                resetUnseenState();
            }
            checkChanges();
        }

        if (hasOpenedChildScreen) {
            // check trips to delete / updated
            if (tripsProvider.getTripsToDelete() != null) {
                // Each trip that the details screen deleted is removed from the adapter; when one
                // is actually removed, the provider's trip list is emptied so that the next reload
                // builds it again.
                for (TripWrapper t : tripsProvider.getTripsToDelete()) {
                    boolean deleted = mAdapter.removeTrip(t);
                    if (deleted) {
                        tripsProvider.getTrips().clear();
                    }
                }
                // Both pending lists are cleared after being applied so that the next return from
                // a child screen does not apply them twice.
                tripsProvider.getTripsToDelete().clear();
            }

            if (tripsProvider.getTripsUpdated() != null) {
                for (TripWrapper t : tripsProvider.getTripsUpdated()) {
                    mAdapter.updateTrip(t);
                }
                tripsProvider.getTripsUpdated().clear();
            }

            hasOpenedChildScreen = false;
        }
    }

    /**
     * Reloads trips for the current selected car, but only when that car is not using BTA; a null
     * car leaves the list as it is.
     */
    private void checkChanges() {
        UserCarBO otherSelectedCar = getSelectedCar();
        this.selectedCar = otherSelectedCar;
        if (this.selectedCar != null && !isCarUsingBTA(this.selectedCar)) {
            refreshData();
        }
    }

    /**
     * Adds a trip that has just been reported to the list without a full reload, and then marks it
     * as seen while the tab is visible.
     */
    private void onNewTripReceived(String vin, TripBO newTrip) {
        tripsProvider.setVin(vin);
        // The trip is added to the list only when a category filter list exists,
        // hasOtherCategoryFilter is true and the selected car is not a BTA car; otherwise only the
        // last-seen date can change.
        if (tripsProvider.getFilterCategories() != null) {
            if (tripsProvider.hasOtherCategoryFilter()) {
                if (!isCarUsingBTA(getSelectedCar())) {
                    // With trips already listed, a trip of at least 0.2 km is appended to the
                    // provider's list and to the adapter, without a category; shorter trips are
                    // dropped.
                    if (tripsProvider.getTrips() != null && !tripsProvider.getTrips().isEmpty()) {
                        if (addTripToResult(tripsProvider.getTrips(), newTrip, null)) {
                            mAdapter.addChildTrip(new TripWrapper(newTrip, null));
                        }
                    } else {
                        // first trip => init
                        recyclerView.setVisibility(View.VISIBLE);
                        if (emptyView != null) {
                            emptyView.setVisibility(View.INVISIBLE);
                        }

                        // No trips yet: a new list is started and the adapter is given grouped
                        // items, and if there is more than one group, group 1 is expanded.
                        tripsProvider.setTrips(new ArrayList<TripWrapper>());
                        if (addTripToResult(tripsProvider.getTrips(), newTrip, null)) {
                            mAdapter.setItems(groupTrips(tripsProvider.getTrips()));

                            if (mAdapter.getGroupCount() > 1) {
                                mRecyclerViewExpandableItemManager.expandGroup(1);
                            }
                        } else{
                            mAdapter.setItems(groupTrips(tripsProvider.getTrips()));
                        }
                    }
                }
            }
        }
        // Saves the new trip's start time plus one as the last seen date for the selected car, so
        // a trip that arrives while the tab is shown is not counted as unseen.
        if (isVisibleToUser) {
            UserProfileService.getInstance()
                    .updateUserPreference(getUserEmail(),
                            "PREF_LAST_SEEN_TRIP_DATE_" + selectedCar.getVin(),
                            String.valueOf(newTrip.getCarInfoStart().getDateInfo().getTime() + 1));
        }
    }

    /**
     * Unregisters the EventBus subscription and broadcast receiver added in onResume before the
     * parent pause.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brSelectedCarChanged);
        super.onPause();
    }

    // Handle events
    public void onEventMainThread(CarProtocolNewTripEvent event) {
        // The event carries only a trip id; the full trip is fetched from the service for the
        // selected car's VIN, and null results are ignored.
        try {
            String vin = getSelectedCar().getVin();
            TripBO newTrip =
                    this.carProtocolService.getTripData(vin, event.getTrip().getIdTrip());
            if (newTrip != null) {
                onNewTripReceived(vin, newTrip);
            }
        } catch (UnknownCarException e) {
            handleUnkwonCarProtocol(getSelectedCar());
        }
    }

    /**
     * A trips import event always runs a full refresh, including the empty-view decision.
     */
    public void onEventMainThread(CarProtocolTripsImportedEvent event) {
        refreshData();
    }

    /**
     * Chooses between list and empty view for the current selected car: the list is shown and
     * reloaded only when a car is selected and showEmpty returns false; otherwise the adapter is
     * cleared and pull-to-refresh is disabled.
     */
    private void refreshData() {
        this.selectedCar = getSelectedCar();
        // showEmpty is called only for a non-null car, because it dereferences selectedCar
        // straight away.
        if (this.selectedCar != null && !showEmpty()) {
            // show list of trips
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(true);
            if (emptyView != null) {
                emptyView.setVisibility(View.INVISIBLE);
            }

            reloadTrips();
        } else {
            mAdapter.clear();
            recyclerView.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setEnabled(false);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when the empty view must be shown, and fills its text through initNoTrips; it
     * also records in the provider whether the car is a BTA car.
     */
    private boolean showEmpty() {
        boolean result = false;

        // A car that is still on order always shows the order-in-progress text.
        if (this.selectedCar.isOrder()) {
            result = true;
            initNoTrips(getString(R.string.Dashboard_CommandInProgress_Text));
        } else {
            // BTA-compatible cars are decided by the user's "bta" contract for the car's VIN:
            // active with level above 0 shows the list, standby with level above 0 shows a pack
            // message, anything else falls back to the SmartApps v1 check.
            if (this.selectedCar.isBTACompatible()) {

                UserContractBO btaContract = UserProfileService.getInstance()
                        .getUserContract(getUserEmail(), this.selectedCar.getVin(),
                                "bta");

                if (btaContract != null && btaContract.isBTAActive() && btaContract.getLevel() > 0 ) {
                    result = false;

                    // no need to check for last car info for BTA cars
                    tripsProvider.setIsCarBTA(true);
                    // Active BTA cars do not use the last car info; instead a refresh from the
                    // service is started 50 ms later with the spinner shown, and its result
                    // arrives through the success or error events.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            TripsTabFragment.this.onRefresh();
                        }
                    }, 50);
                } else {
                    if (btaContract != null && btaContract.isBTAStandby()
                            && btaContract.getLevel() > 0) {
                        result = true;
                        tripsProvider.setIsCarBTA(false);

                        String message = "";
                        // Levels 1, 2 and 3 select the monitoring, mapping and tracking pack
                        // names; any other positive level leaves the message empty.
                        switch (btaContract.getLevel()) {
                            case 1:
                                message = getString(R.string.ConnectedServices_BTA_Pack) +
                                        " " + getString(R.string.ConnectedServices_BTA_Pack_Monitoring) +
                                        " " + getString(R.string.ConnectedVehicle_Status_Standby_1_Text);
                                break;
                            case 2:
                                message = getString(R.string.ConnectedServices_BTA_Pack) +
                                        " " + getString(R.string.ConnectedServices_BTA_Pack_Mapping) +
                                        " " + getString(R.string.ConnectedVehicle_Status_Standby_1_Text);
                                break;
                            case 3:
                                message = getString(R.string.ConnectedServices_BTA_Pack) +
                                        " " + getString(R.string.ConnectedServices_BTA_Pack_Tracking) +
                                        " " + getString(R.string.ConnectedVehicle_Status_Standby_1_Text);
                                break;
                        }

                        initNoTrips(message);
                    } else {
                        // check if car using Smartapps v1 has data to show
                        if (btaContract == null && this.selectedCar.isSmartAppsV1Compatible()
                                && getLastCarInfo(this.selectedCar.getVin()) != null) {
                            // A BTA-compatible car without a contract can still show trips if it
                            // is SmartApps v1 compatible and has last car info for its VIN.
                            result = false;
                            tripsProvider.setIsCarBTA(false);
                        } else {
                            result = true;
                            tripsProvider.setIsCarBTA(false);

                            initNoTrips(getString(R.string.VehicleDataLink_TripsDescription));
                        }
                    }

                }
            } else {
                // A car that is not BTA compatible shows the empty view only when it is SmartApps
                // v1 compatible and has no last car info; in every other case the result stays
                // false and the provider's BTA flag is left unchanged.
                if (this.selectedCar.isSmartAppsV1Compatible()
                        && getLastCarInfo(this.selectedCar.getVin()) == null) {
                    result = true;
                    tripsProvider.setIsCarBTA(false);
                    initNoTrips(getString(R.string.VehicleDataLink_TripsDescription));
                }
            }
        }

        return result;
    }

    /**
     * Stops the spinner; the list is rebuilt from the provider only when the service returned at
     * least one trip, so an empty result leaves the current display unchanged.
     */
    public void onEventMainThread(CarProtocolStrategyGetTripsSuccessEvent event) {
        swipeRefreshLayout.setRefreshing(false);

        if (!event.getTripBOs().isEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.INVISIBLE);
            }

            reloadTrips();
        }
    }

    /**
     * A failed reload only stops the spinner, keeping whatever list or empty view is already
     * displayed.
     */
    public void onEventMainThread(CarProtocolStrategyGetTripsErrorEvent event) {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Asks the service to reload the selected car's trips up to the current time; an
     * UnknownCarException is passed to the car-protocol handler for the same car.
     */
    public void onRefresh() {
        try {
            CarProtocolStrategyService.getInstance()
                    .reloadTrips(this.selectedCar.getVin(), null, new Date());
        } catch (UnknownCarException e) {
            handleUnkwonCarProtocol(this.selectedCar);
        }
    }

    /**
     * Shows the empty view with the given text and hides the list; this needs the fragment's view
     * to exist.
     */
    private void initNoTrips(String text) {
        ViewStub stub = (ViewStub) getView().findViewById(R.id.stub);
        // On the first call the ViewStub is inflated, which replaces it in the hierarchy; on later
        // calls findViewById returns null and the view inflated earlier is shown again.
        if (stub != null) {
            emptyView = stub.inflate();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        TextView txtDescription = (TextView) emptyView.findViewById(R.id.txt_description);
        txtDescription.setText(text);

        // The "more" button sends an analytics click with its own label and opens the connected
        // services screen, passing whether SmartApps car info exists for the selected car.
        final TextView btnMore = (TextView) emptyView.findViewById(R.id.btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GTMService.getInstance(getContext()).
                        pushClickEvent(GTM_EVENT_CATEGORY,GTM_EVENT_ACTION_MORE, btnMore.getText().toString());
                ConnectedServicesInfoActivity.launchActivity(
                        getActivity(),
                        (bOUserService.getSmartAppsCarInfoBO(selectedCar.getVin()) != null));
            }
        });

        recyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds the whole list from the provider: sets the VIN, loads the trips for the chosen
     * period with the category filter applied, groups them, shows the list and expands the first
     * groups; nothing happens without a selected car.
     */
    private void reloadTrips() {
        if (selectedCar != null) {
            tripsProvider.setVin(this.selectedCar.getVin());
            tripsProvider.setTrips(getTripsForFilter());
            mAdapter.setItems(groupTrips(tripsProvider.getTrips()));
            recyclerView.setVisibility(View.VISIBLE);
            mAdapter.expandFirstGroups();
            if (isVisibleToUser) {
                resetUnseenState();
            }
        }
    }

    /**
     * The provider loads the trips of the current period first, then filters that list by
     * category.
     */
    private List<TripWrapper> getTripsForFilter() {
        List<TripWrapper> result = tripsProvider.loadTripsByPeriod(getContext());
        return tripsProvider.filterTripsOnCategories(result);
    }

    /**
     * ignore short trips < 200m or with dist = 0
     *
     * @param result
     *            - the list to fill
     * @param tripBO
     *            - the trip to add
     * @param tripCategory
     *            - the category the trip must have
     * @return true if add the trip, false else
     */
    private boolean addTripToResult(List<TripWrapper> result, TripBO tripBO, TripCategory tripCategory) {
        // For example, a trip of 0.15 km is not added and sets the provider's short-trips flag,
        // while one of exactly 0.2 km is added with the given category.
        if (tripBO.getDistance() >= 0.2F) { // km
            result.add(new TripWrapper(tripBO, tripCategory));
            return true;
        } else {
            tripsProvider.setHasShortTrips(true);
        }

        return false;
    }

    /**
     * While the contextual toolbar is shown, the selection count is recomputed against the new
     * trips first, which can end the selection if none of the selected trips remain.
     */
    private List<TripGroup> groupTrips(List<TripWrapper> trips) {
        if (actionModeTxtTitle != null) {
            onTripSelected(mAdapter.checkSelectedTrips(trips));
        }

        // grouping by Day for periods shorter than 90 days, by Month otherwise
        if (tripsProvider.getFilterDates() != null
                && CalendarUtils.getDifferenceDays(tripsProvider.getFilterDates().first,
                tripsProvider.getFilterDates().second) < 90) {
            // For example, a 30-day period filter gives one group per day, while a 120-day period,
            // or no period filter at all, gives one group per month.
            return groupTripByDay(trips);
        }
        return groupTripByMonth(trips);
    }

    /**
     * Walks the trips in list order and starts a new group whenever a trip is not in the same
     * month as the current group, so the list must already be in date order; ids are given 0, 1, 2
     * in order of creation.
     */
    private List<TripGroup> groupTripByMonth(List<TripWrapper> trips) {
        List<TripGroup> result = new ArrayList<>();
        if (trips != null && !trips.isEmpty()) {
            // The first group takes the first trip's date; that trip is then added to it inside
            // the loop, since its month always matches.
            Date groupDate = trips.get(0).getData().getCarInfoStart().getDateInfo();
            int i = 0;
            TripGroup currentGroup = new MonthGroup(getContext(), groupDate);
            currentGroup.setId(i++);
            for (TripWrapper t : trips) {
                // Each trip is compared with the group's date, not with the previous trip, so
                // trips in March, March, February give groups 0 and 1, while March, February,
                // March give three groups.
                if (!CalendarUtils.getInstance().isSameMonth(currentGroup.getDate(),
                        t.getData().getCarInfoStart().getDateInfo())) {
                    result.add(currentGroup);
                    currentGroup = new MonthGroup(getContext(),
                            t.getData().getCarInfoStart().getDateInfo());
                    currentGroup.setId(i++);
                    currentGroup.addChildTrip(t);
                } else {
                    currentGroup.addChildTrip(t);
                }
            }
            result.add(currentGroup);
        }
        return result;
    }

    /**
     * Same walk as groupTripByMonth but split by calendar day; for example, two trips on one day
     * followed by one on the day before give two groups with ids 0 and 1.
     */
    private List<TripGroup> groupTripByDay(List<TripWrapper> trips) {
        List<TripGroup> result = new ArrayList<>();
        if (trips != null && !trips.isEmpty()) {
            Date groupDate = trips.get(0).getData().getCarInfoStart().getDateInfo();
            int i = 0;
            TripGroup currentGroup = new DayGroup(getContext(), groupDate);
            currentGroup.setId(i++);
            for (TripWrapper t : trips) {
                if (!CalendarUtils.getInstance().isSameDay(currentGroup.getDate(),
                        t.getData().getCarInfoStart().getDateInfo())) {
                    result.add(currentGroup);
                    currentGroup = new DayGroup(getContext(),
                            t.getData().getCarInfoStart().getDateInfo());
                    currentGroup.setId(i++);
                    currentGroup.addChildTrip(t);
                } else {
                    currentGroup.addChildTrip(t);
                }
            }
            result.add(currentGroup);
        }
        return result;
    }

    /**
     * Marks that a child screen was opened, so onResume applies its edits, and starts the details
     * screen from the host activity with the whole trip wrapper as the extra.
     */
    @Override
    public void onTripClicked(TripWrapper trip) {
        hasOpenedChildScreen = true;

        Intent i = new Intent(getContext(), TripsDetailsActivity.class);

        i.putExtra("EXTRA_TRIP_ID", trip);
        getActivity().startActivityForResult(i, SUB_ACTIVITY_REQUEST_CODE);
    }

    /*************************************************************************************
     *
     * TOOLBAR
     *
     *************************************************************************************/

    private void resetActionMode() {
        // With a non-null root, inflate attaches the contextual menu to the toolbar and returns
        // the toolbar itself, so the lookups that follow search the whole toolbar.
        actionModeLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.contextual_menu_trips,
                        (ViewGroup) getActivity().findViewById(R.id.toolbar));
        actionModeTxtTitle = (TextView) actionModeLayout.findViewById(R.id.txt_title);

        // The back icon ends the selection and tells the host activity.
        actionModeLayout.findViewById(R.id.icon_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopActionMode(true);
                    }
                });

        // One circle is created for each user category, each of which reassigns the selected
        // trips.
        initActionModeToolbarCategories((ViewGroup) actionModeLayout
                .findViewById(R.id.group_circles));

        // The host activity is given the layout only after the categories are filled, and the cost
        // icon is wired after that.
        listener.onStartActionMode((ViewGroup) actionModeLayout);
        ImageView iconCost = (ImageView) actionModeLayout.findViewById(R.id.icon_cost);
        iconCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpFuelCost();
            }
        });

    }

    /**
     * Removes any earlier circles first so that rebuilding the toolbar does not duplicate them.
     */
    private void initActionModeToolbarCategories(final ViewGroup group) {
        group.removeAllViews();
        List<TripCategory> userCategories =
                UserProfileService.getInstance()
                        .listUserTripCategories(getUserEmail(), true);
        for (TripCategory category : userCategories) {
            initActionModeToolbarCategory(group, category);
        }
    }

    /**
     * A category whose short label equals the "none" short label, ignoring case, uses the default
     * circle layout tinted white; every other category uses the standard circle layout.
     */
    private void initActionModeToolbarCategory(ViewGroup group, final TripCategory category) {
        TextView txtCategory;

        if (getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel).equalsIgnoreCase(
                category.getShortLabel())) {
            txtCategory = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_contextual_category_circle_default, group, false);
            txtCategory.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            txtCategory = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_contextual_category_circle, group, false);
        }

        txtCategory.setText(category.getShortLabel());
        // Clicking a circle records the click, saves the HAS_CATEGORY preference as "true", gives
        // the category to every selected trip and ends the selection.
        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTMService.getInstance(getContext()).
                        pushClickEvent("Driving-data", "Select::CategoryUpdated", "select-category");
                UserProfileService.getInstance().updateUserPreference(
                        getUserEmail(),
                        "HAS_CATEGORY", "true");

                updateTripCategories(category);
                stopActionMode(true);
            }
        });
        group.addView(txtCategory);
    }

    /**
     * Always clears the toolbar fields and the adapter's selection; apply only controls whether
     * the host activity is told to remove its contextual toolbar.
     */
    public void stopActionMode(boolean apply) {
        if (apply) {
           listener.onStopActionMode();
        }
        actionModeLayout = null;
        actionModeTxtTitle = null;
        mAdapter.clearSelection();
    }

    // called by TripAdapter when a trip is selected/unselected
    @Override
    public void onTripSelected(int nb) {
        // The adapter reports the current selection count: 0 ends the selection, 1 with no toolbar
        // yet creates it, and any count is then shown as the title; for example, selecting two
        // trips shows "1" then "2", and clearing both removes the toolbar.
        if (nb == 0) {
            stopActionMode(true);
            return;
        } else if (nb == 1 && actionModeTxtTitle == null) {
            resetActionMode();
        }

        if (actionModeTxtTitle != null) {
            actionModeTxtTitle.setText(String.valueOf(nb));
        }
    }

    /**
     * Each selected trip's category is set on the wrapper, saved through the provider and redrawn
     * in the adapter.
     */
    private void updateTripCategories(TripCategory category) {
        for (TripWrapper t : mAdapter.getSelectedTrips()) {
            t.setCategory(category);
            tripsProvider.updateTripCategory(getContext(), t, category);
            mAdapter.updateTrip(t);
        }
    }

    /**
     * The price text is parsed as a float for each selected trip, saved through the provider and
     * the row redrawn; a text that is not a number makes Float.parseFloat throw.
     */
    private void updateTripCost(String price) {
        for (TripWrapper t : mAdapter.getSelectedTrips()) {
            t.getData().setPricePerLiter(Float.parseFloat(price));
            tripsProvider.updateTripsCost(getContext(), t);
            mAdapter.updateTrip(t);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the shared request code triggers a reload, 400 ms later; if a
        // selection is active, its toolbar is rebuilt and the title set to the number of trips
        // still selected.
        if (SUB_ACTIVITY_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadTrips();

                        if (actionModeTxtTitle != null) {
                            resetActionMode();
                            actionModeTxtTitle.setText(String.valueOf(
                                    mAdapter.getSelectedTrips().size()));
                        }
                    }
                }, 400);
            }
        }
    }

    /**
     * Adds or removes the category from the provider's filter, then rebuilds the list with the new
     * filter.
     */
    @Override
    public void onCategoryCircleClicked(TripCategory category, boolean isChecked) {
        if (isChecked) {
            tripsProvider.addFilterCategory(category);
        } else {
            tripsProvider.removeCategoryFilter(category);
        }

        reloadTrips();
    }

    /*************************************************************************************
     *
     * LISTENERS
     *
     *************************************************************************************/

    @Override
    public void onPeriodFilterClicked(TextView txtView) {

        // The period popup anchors on the tapped label; choosing a period rebuilds the list, and
        // the period name passed back is not used here.
        TripsPeriodListPopupWindow listPopupWindow = new TripsPeriodListPopupWindow(getContext());
        listPopupWindow.setAnchorView(txtView);

        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setListener(new TripsPeriodListPopupWindow.TripsPeriodListPopupListener() {
            @Override
            public void onPeriodSelected(String periodName) {
                reloadTrips();
            }
        });

        listPopupWindow.show();
    }

    /**
     * Builds the "more" menu: the CSV export appears only when the provider has trips, Help only
     * when the tutorial preference is "false", and Settings always.
     */
    @Override
    public void onMoreClicked(ImageView iconView) {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getContext());

        final ArrayList<String> values = new ArrayList<>();
        UserProfileService userProfileService = UserProfileService.getInstance();
        if (!tripsProvider.getTrips().isEmpty()) {
            values.add(getContext().getString(R.string.TripsCategory_ExportToCsv));
        }
        if ("false".equalsIgnoreCase(userProfileService.getUserPreference(
                getUserEmail(), SHOW_TRIPS_TUTO))) {
            values.add(getContext().getString(R.string.Common_Help));
        }
        values.add(getContext().getString(R.string.Common_Settings));

        TripHeaderMoreAdapter adapter = new TripHeaderMoreAdapter(getContext(), values);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(iconView);
        listPopupWindow.setWidth(UIUtils.getScreenWidth(getActivity()) * 2 / 3);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setModal(true);

        // Under the isDS check the popup gets the holo light dialog frame as background.
        if (isDS()) {
            listPopupWindow.setBackgroundDrawable(
                    ContextCompat.getDrawable(getContext(),
                            android.R.drawable.dialog_holo_light_frame));
        }

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are matched by their label rather than their position, because the
                // export and help entries are optional and shift the positions.
                if (getContext().getString(R.string.TripsCategory_ExportToCsv)
                        .equalsIgnoreCase(values.get(position))) {
                    GTMService.getInstance(getContext()).
                            pushClickEvent("Driving-data", "Download::journey-export", getString(R.string.TripsCategory_ExportToCsv));
                    // The file name is "my", the lowercased brand name, "-trips-", today's date in
                    // month-day-year form with the English locale, and ".csv".
                    String filename = "my" + getString(R.string.brand_name).toLowerCase() +
                            "-trips-" +
                            (new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(new Date())) +
                            ".csv";
                    // Every trip held by the provider is converted and exported, not only the
                    // selected ones; the file is shared as text/csv only when the exporter returns
                    // a Uri.
                    List<TripBOMyM> trips = new ArrayList<>();
                    for (TripBO tripBO : tripsProvider.getTripBOs()) trips.add(TripBOMyMKtKt.toMyM(tripBO));
                    final Uri uri = KoinJavaComponent.get(TripsCSVExporter.class).exportTrips(filename, trips);

                    if (uri != null) {
                        PhoneUtils.shareFile(getActivity(), "", "", uri, "text/csv");
                    }
                } else if (getString(R.string.Common_Settings)
                            .equalsIgnoreCase(values.get(position))) {
                    startActivity(new Intent(getContext(), SettingsActivity.class));
                } else if (getContext().getString(R.string.Common_Help)
                        .equalsIgnoreCase(values.get(position))) {
                    Intent i = new Intent(getContext(), TripsTutoActivity.class);
                    startActivity(i);
                }
                listPopupWindow.dismiss();
            }
        });

        listPopupWindow.show();
    }

    /**
     * Category editing and statistics use the same request code, so coming back with RESULT_OK
     * from either reloads the list.
     */
    @Override
    public void onCategoryClicked() {
        getActivity().startActivityForResult(
                new Intent(getActivity(), TripCategoriesEditActivity.class), SUB_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onStatClicked(final ImageView iconView) {
        getActivity().startActivityForResult(
                new Intent(getActivity(), StatsActivity.class), SUB_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Receiver for the local "CHANGE_SELECTED_CAR" broadcast; it is registered only between
     * onResume and onPause.
     */
    BroadcastReceiver brSelectedCarChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is done once the view is destroyed and mAdapter is null; otherwise the
            // adapter and provider are emptied before the new car is read.
            if (mAdapter != null) {
                mAdapter.clear();

                tripsProvider.clear();

                UserCarBO otherSelectedCar = TripsTabFragment.this.getSelectedCar();

                // Unseen trips are recounted for the new car only when the VIN really changed,
                // ignoring case, and the tab is visible.
                if (selectedCar != null && otherSelectedCar != null
                        && !selectedCar.getVin().equalsIgnoreCase(otherSelectedCar.getVin())) {
                    if (TripsTabFragment.this.isVisibleToUser) {
                        TripsProvider.getInstance().getUnseenTripsCount(
                                getContext(),
                                otherSelectedCar.getVin());
                    }
                }

                // Always finishes with a full refresh, so the list or empty view matches the newly
                // selected car.
                TripsTabFragment.this.refreshData();
            }
        }

    };

    /**
     * Opens the fuel price dialog prefilled with the selected car's price per liter; validating
     * applies the price to every selected trip and ends the selection.
     */
    public void popUpFuelCost() {


        TripFuelPriceDialogFragment dialogFragment = TripFuelPriceDialogFragment.newInstance(selectedCar.getPricePerLiter(), getString(R.string.DrivingDetail_FuelPricePopup_Message_Trip));
        dialogFragment.setListener(new TripFuelPriceDialogFragment.TripFuelPriceDialogFragmentListener() {
            @Override
            public void onValidate(String price) {
                GTMService.getInstance(getContext())
                        .pushClickEvent("Driving-data", "Validate::Cost", "set-cost");

                updateTripCost(price);
                stopActionMode(true);
            }
        });

        dialogFragment.show(getChildFragmentManager(), "dialog-fuelprice");
    }

    /*************************************************************************************
     *
     * DESTROY
     *
     *************************************************************************************/
    @Override
    public void onDestroyView() {
        Log.d("DEV","onDestroyView - clear ");
        // Undoes the adapter's EventBus registration from onViewCreated before the adapter
        // reference is dropped.
        EventBus.getDefault().unregister(mAdapter);

        // Tears down in order: the manager is released, then the RecyclerView loses its animator
        // and adapter, then the wrapped adapter chain is released; all references are set to null
        // so the old views can be collected.
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mAdapter = null;
        mLayoutManager = null;

        // The shared provider is cleared as well, so a new view starts with no trips and loads
        // them again.
        tripsProvider.clear();
        super.onDestroyView();
    }

}
