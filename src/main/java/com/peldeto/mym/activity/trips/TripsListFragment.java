/*
 * Shows the selected car's trips in an expandable list grouped by day, month or year.
 * Pull-to-refresh fetches newer trips and scrolling to the bottom fetches older ones. Trips come
 * from the shared TripsProvider singleton: reloadTrips loads them for the current period, filters
 * them by category and groups them in groupTrips before handing them to TripsExpandableAdapter.
 * CarProtocolStrategyService fetches remote trips and answers with EventBus success or error
 * events, which rebuild the list and update the shared loading flag that gates the endless scroll
 * listener. In action mode the user selects trips to set their category or fuel cost or to merge
 * them. Edits made in the trip detail screen come back through the provider's pending delete and
 * update lists, which onResume applies.
 */
package com.peldeto.mym.activity.trips;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.interfaces.event.CarProtocolTripsImportedEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetTripsErrorEvent;
import com.peldeto.carprotocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent;
import com.peldeto.carprotocol.strategy.exception.UnknownCarException;
import com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.gtm.GTMService;
import com.peldeto.mmx.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.settings.DrivingDataSettingsActivity;
import com.peldeto.mym.animation.ExpandableRecyclerViewAnimator;
import com.peldeto.mym.dialog.TripFuelPriceDialogFragment;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.TripsCSVExporter;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.profile.interfaces.bo.TripCategory;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.service.UserProfileService;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The adapter calls back into onTripClicked when a row is tapped and into onTripSelected with the
 * new selection count.
 */
public class TripsListFragment extends BaseFragment implements TripsExpandableAdapter.OnAdapterItemClickListener {
    /**
     * Used for both the trip detail and the category edit screens. They are started through the
     * host activity, so onActivityResult here runs only if the activity passes the result on.
     */
    public static final int SUB_ACTIVITY_REQUEST_CODE = 1300;
    /**
     * When this argument is true, the action mode toolbar is built as soon as the view exists, and
     * a selection count of zero does not close it.
     */
    public static final String IS_EDITING_MODE = "IS_EDITING_MODE";
    /**
     * Key of the expandable item manager's state in the saved Bundle, read back in onViewCreated.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "EXPANDED";
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;


    /**
     * Wraps mAdapter into mWrappedAdapter, which the RecyclerView holds and which maps flat
     * positions onto group and child positions.
     */
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private TripsExpandableAdapter mAdapter;
    private RecyclerView.Adapter mWrappedAdapter;
    private View actionModeLayout;


    /**
     * Singleton shared with other screens; it holds the current VIN, the trip list, the period and
     * category filters, and the pending deletions and updates from child screens.
     */
    private TripsProvider tripsProvider;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtPeriod;
    private ImageView iconMore;
    private ImageView imgFilterCategory;
    private TextView actionModeTxtTitle;
    private TripsTabFragmentListener listener;
    private CarProtocolStrategyService carProtocolService;
    /**
     * Indicates whether older trips are being loaded. This is used to prevent
     * loading multiple times the same trips.
     */
    private boolean loading;

    /**
     * Set when a trip detail screen is opened; onResume then applies that screen's changes instead
     * of doing a full refresh, and clears the flag.
     */
    private boolean hasOpenedChildScreen;

    /**
     * Re-read from getSelectedCar on each refresh; null means no car, and the list is hidden with
     * pull-to-refresh disabled.
     */
    private UserCarBO selectedCar;
    private boolean isEditing = false;

    /**
     * Mirrors setUserVisibleHint and gates writing the last seen trip date, so trips are marked
     * seen only while this tab is shown.
     */
    private boolean isVisibleToUser;

    /**
     * At most one of these listeners is attached at a time, because refreshData removes the
     * previous one before it adds a new one.
     */
    private RecyclerView.OnScrollListener endlessScrollListener;

    /**
     * The editing flag goes into the arguments rather than a field, so it survives when the system
     * recreates the fragment.
     */
    public static TripsListFragment newInstance(boolean editingMode) {
        Bundle args = new Bundle();
        TripsListFragment fragment = new TripsListFragment();
        args.putBoolean(IS_EDITING_MODE, editingMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or without the key, isEditing keeps its default of false.
        if (getArguments() != null && getArguments().containsKey(IS_EDITING_MODE)) {
            isEditing = getArguments().getBoolean(IS_EDITING_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_trip, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A pull first clears the unseen indicators and forces the service to reload, then fetches
        // trips newer than the latest stored trip. Pull-to-refresh is enabled only while a car is
        // selected, so selectedCar is set here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GTMService.getInstance(getContext())
                        .pushClickEvent("Driving::Trips::Loaders",
                                "slide::Top::Loader", "reload-latest-trips");
                clearCurrentUnseenIndicators();
                CarProtocolStrategyService.getInstance(getContext()).setForceReload(true);
                // The call is qualified because an unqualified onRefresh() inside this listener
                // would call the listener's own method and recurse forever.
                TripsListFragment.this.onRefresh();
            }
        });

        txtPeriod = view.findViewById(R.id.txt_period);
        imgFilterCategory = view.findViewById(R.id.filterAction);
        iconMore = view.findViewById(R.id.img_more);

        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripsListFragment.this.onPeriodFilterClicked(txtPeriod);
            }
        });
        imgFilterCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripsListFragment.this.onCategoryClicked();

            }
        });
        iconMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripsListFragment.this.onMoreClicked(iconMore);

            }
        });


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails here when the
        // fragment is attached.
        if (context instanceof TripsTabFragmentListener) {
            listener = (TripsTabFragmentListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement TripsTabFragmentListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tripsProvider = TripsProvider.getInstance();
        // The label reflects whatever period filter the shared provider already holds.
        txtPeriod.setText(tripsProvider.getFiltredDateLabel(getActivity()));
        mLayoutManager = new LinearLayoutManager(getActivity());


        // restore the item manager's saved state if any
        Parcelable eimSavedState = null;
        // The saved state is null on first creation, and the manager then starts with all groups
        // collapsed.
        if (savedInstanceState != null) {
            eimSavedState = savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER);
        }
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        // setup expandable item animator
        GeneralItemAnimator animator = new ExpandableRecyclerViewAnimator();

        // With change animations off, updating a single trip redraws its row in place.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new ExpandableListDividerDecorator(
                ContextCompat.getDrawable(getContext(), R.drawable.divider_trips), false));

        // Kept invisible until refreshData confirms that a car is selected.
        recyclerView.setVisibility(View.INVISIBLE);


        // The adapter starts with no groups. It subscribes to EventBus itself, and onDestroyView
        // unregisters it.
        mAdapter = new TripsExpandableAdapter(getContext(), mRecyclerViewExpandableItemManager, new ArrayList<TripGroup>());
        EventBus.getDefault().register(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The RecyclerView receives the wrapped adapter rather than mAdapter.
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);

        recyclerView.setAdapter(mWrappedAdapter);
        mRecyclerViewExpandableItemManager.attachRecyclerView(recyclerView);

        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewExpandableItemManager.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition, boolean fromUser) {
                // Scrolls only when the user expands the last group and there are more than three
                // groups; with 5 groups, expanding group 4 scrolls to the last flat item so the
                // new children come into view.
                if (fromUser && groupPosition == mAdapter.getGroupCount() - 1 && mAdapter.getGroupCount() > 3) {
                    recyclerView.smoothScrollToPosition(mWrappedAdapter.getItemCount() - 1);
                }

            }
        });

        // Syncs the provider's category filter with the user's categories before the first
        // refresh: enabled categories are added to the filter and disabled ones are removed.
        List<TripCategory> categories = UserProfileService.getInstance(getContext()).listUserTripCategories(getUserEmail(), true);
        for (TripCategory category : categories) {
            if (category.isEnabled()) {
                TripsProvider.getInstance().addFilterCategory(category);
            } else {
                TripsProvider.getInstance().removeCategoryFilter(category);
            }
        }

        refreshData();
        if (isEditing) {
            // In editing mode the toolbar is built right away, before any trip is selected.
            resetActionMode();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This field is used by onRefresh, the load-more listener, the success event handler and
        // the merge action. All of these run after the view is set up, while groupTrips fetches
        // the service instance directly.
        carProtocolService = CarProtocolStrategyService.getInstance(getContext());
    }


    @Override
    public void onStart() {
        super.onStart();
        pushGTMOpenScreen("driving/trips");

        // Marks the newest loaded trip as seen each time the fragment starts.
        resetUnseenState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * Copies the provider's trips, sorts them newest first by start date and stores the newest
     * trip's end time plus 1 ms under a preference key made from the VIN. For example, a newest
     * trip ending at 1000 ms stores "1001".
     */
    private void resetUnseenState() {
        // Returning early on no car or no trips keeps the get(0) calls below on a non-empty list.
        if (selectedCar == null || TripsProvider.getInstance().getTripBOs().isEmpty())
            return;
        try {
            // trip unseen support
            List<TripBO> trips = new ArrayList<>();
            // Sorting a copy leaves the order of the provider's own list unchanged.
            trips.addAll(TripsProvider.getInstance().getTripBOs());
            Collections.sort(trips, new Comparator<TripBO>() {
                @Override
                public int compare(TripBO o1, TripBO o2) {
                    // o2 is compared to o1, so later start dates come first.
                    return o2.getCarInfoStart().getDateInfo().compareTo(o1.getCarInfoStart().getDateInfo());
                }
            });
            TripBO recentTrip = trips.get(0);
            if (recentTrip != null) {
                UserProfileService.getInstance(getContext())
                        .updateUserPreference(getUserEmail(), "PREF_LAST_SEEN_TRIP_DATE_" + selectedCar.getVin(), String.valueOf(recentTrip.getCarInfoEnd().getDateInfo().getTime() + 1));
            }
        } catch (Exception e) {
            // If sorting throws, the fallback uses the first trip in the provider's unsorted order
            // instead of the newest one.
            Logger.get().e(getClass(), "resetUnseenState", "Invalid trip data that cannot be sorted => e.getMessage()");
            UserProfileService.getInstance(getContext())
                    .updateUserPreference(getUserEmail(), "PREF_LAST_SEEN_TRIP_DATE_" + selectedCar.getVin(), String.valueOf(TripsProvider.getInstance().getTripBOs().get(0).getCarInfoEnd().getDateInfo().getTime() + 1));
        }
    }

    /**
     * Asks the provider for the selected car's unseen trip count; the return value is not used, so
     * only the call's effect inside the provider matters. selectedCar must be non-null.
     */
    protected void clearCurrentUnseenIndicators() {
        TripsProvider.getInstance().getUnseenTripsCount(getContext(), selectedCar.getVin());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver and the EventBus subscription are registered here and removed in onPause,
        // so they are active only while the fragment is resumed. EventBus throws if the same
        // subscriber registers twice, so these calls must stay paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(brSelectedCarChanged, new IntentFilter(
                "CHANGE_SELECTED_CAR"));
        EventBus.getDefault().register(this);
        // Without a child screen the car may have changed, so the list is rebuilt fully. After a
        // child screen only that screen's edits are applied, which keeps the scroll position and
        // the expanded groups.
        if (!hasOpenedChildScreen) {
            // first time, no filter done, switch car
            if (isVisibleToUser) {
                resetUnseenState();
            }
            checkChanges();
        }
        // apply the deletions and updates made in the child screen
        if (hasOpenedChildScreen) {

            if (tripsProvider.getTripsToDelete() != null) {
                for (TripWrapper t : tripsProvider.getTripsToDelete()) {
                    // A trip removed from the adapter is also removed from the provider's trip
                    // list.
                    if (mAdapter.removeTrip(t)) {
                        tripsProvider.getTrips().remove(t);
                    }
                }
                // Cleared so that the next return from a child screen does not delete these trips
                // again.
                tripsProvider.getTripsToDelete().clear();
            }

            if (tripsProvider.getTripsUpdated() != null) {
                for (TripWrapper t : tripsProvider.getTripsUpdated()) {
                    mAdapter.updateTrip(t);

                }
                // Cleared for the same reason, so updates are applied only once.
                tripsProvider.getTripsUpdated().clear();
            }
            hasOpenedChildScreen = false;
        }

    }

    /**
     * Refreshes only when a car is selected. With none, the current list stays as it is, unlike
     * refreshData, which would empty it.
     */
    private void checkChanges() {
        selectedCar = getSelectedCar();
        if (selectedCar != null) {
            refreshData();
        }

    }


    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brSelectedCarChanged);
        super.onPause();
    }

    /**
     * On a local "CHANGE_SELECTED_CAR" broadcast, empties the adapter and the provider and
     * rebuilds the list for the new car. The null check skips this after onDestroyView has
     * released the adapter.
     */
    BroadcastReceiver brSelectedCarChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null) {
                mAdapter.clear();
                tripsProvider.clear();
                UserCarBO newCar = getSelectedCar();
                // selectedCar still holds the previous car here, so the unseen count for the new
                // car is requested only when the VINs differ (case-insensitive), both cars are
                // known and the tab is visible.
                if (selectedCar != null && newCar != null && !selectedCar.getVin().equalsIgnoreCase(newCar.getVin())) {
                    // car changed, check unseen
                    if (isVisibleToUser) {
                        TripsProvider.getInstance().getUnseenTripsCount(getContext(), newCar.getVin());

                    }
                }
                refreshData();
            }
        }
    };

    /**
     * Newly imported trips are read from local storage by a full refresh.
     */
    public void onEventMainThread(CarProtocolTripsImportedEvent event) {
        refreshData();
    }

    /**
     * Reloads the trips of the selected car and sets up the footer loader.
     */
    private void refreshData() {
        // The selected car is re-read on every refresh, so a car change made elsewhere is picked
        // up.
        selectedCar = getSelectedCar();
        if (selectedCar != null) {
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(true);
            reloadTrips();
        } else {
            // With no car the list is emptied and hidden, and pull-to-refresh is disabled because
            // its handler needs a VIN.
            mAdapter.clear();
            recyclerView.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setEnabled(false);
        }

        // Add footer loader on scroll.
        if (endlessScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessScrollListener);
            endlessScrollListener = null;
        }
        // Older trips load on scroll only when isCarUsingBTA is true for the car; otherwise
        // loading is cleared and the footer is hidden.
        if (isCarUsingBTA(selectedCar)) {
            // The previous scroll listener is removed before a new one is added on every refresh,
            // so only one listener uses the loading flag.
            endlessScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore() {
                    GTMService.getInstance(getContext())
                            .pushClickEvent("Driving::Trips::Loaders",
                                    "slide::Bottom::Loader", "reload-history-trips");
                    try {
                        // Load more trips, and ignore params.
                        carProtocolService.setForceReload(true);
                        // onLoadMore runs with loading already set to true by the scroll listener.
                        // The flag stays true until a success or error event arrives, or until
                        // this method finds nothing older to fetch.
                        TripBO oldestTripDB = carProtocolService.getEarliestTrip(tripsProvider.getVin());
                        // With no stored trip, or an earliest trip that starts before the period
                        // filter's start, there is nothing older to fetch in range. For example,
                        // with a filter from 1 March and an earliest trip on 15 February, loading
                        // stops.
                        if (oldestTripDB == null || (tripsProvider.getFilterDates() != null
                                && oldestTripDB.getCarInfoStart().getDateInfo().getTime()
                                < tripsProvider.getFilterDates().first.getTime())) {
                            loading = false;
                            mAdapter.showLoaderFooter(false);
                        } else {
                            // Requests everything from 1 ms after the epoch up to the earliest
                            // stored trip's start; for example, an earliest trip on 10 March gives
                            // the range epoch+1 ms to 10 March.
                            carProtocolService.reloadTrips(tripsProvider.getVin(),new Date(1), oldestTripDB.getCarInfoStart().getDateInfo());
                            mAdapter.showLoaderFooter(loading);
                        }
                    } catch (UnknownCarException e){
                        handleUnkwonCarProtocol(selectedCar);

                    }
                }
            };
            recyclerView.addOnScrollListener(endlessScrollListener);
        } else {
            loading = false;
            mAdapter.showLoaderFooter(false);
        }
        // The filter icon is updated on every refresh, because the category filter may have
        // changed.
        setFilterCategoryIcon();
    }

    /**
     * Shows the full icon when the provider filters on fewer categories than the user has, meaning
     * at least one category is hidden. For example, 4 filtered out of 5 gives the full icon.
     */
    private void setFilterCategoryIcon() {
        List<TripCategory> userCategories = UserProfileService.getInstance(getActivity()).listUserTripCategories(UserProfileService.getInstance(getActivity()).getConnectedUser(), true);
        if (tripsProvider.getFilterCategories().size() < userCategories.size()) {
            imgFilterCategory.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_Filter_full));
        } else {
            imgFilterCategory.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_trips_filter_empty));

        }
    }

    public void onEventMainThread(CarProtocolStrategyGetTripsSuccessEvent event) {
        // The spinner stops for every success event, even when the event is ignored below.
        swipeRefreshLayout.setRefreshing(false);
        // Events with no trip IDs, or for a VIN other than the selected car (case-insensitive),
        // change only the spinner.
        if (!event.getTripsIds().isEmpty() && event.getVin().equalsIgnoreCase(selectedCar.getVin())) {
            // loading takes the value of hasMore, and the scroll listener fires onLoadMore only
            // while loading is false.
            loading = event.isHasMore();
            if (!event.isHasMore()) {
                mAdapter.showLoaderFooter(false);
            } else {
                try {
                    TripBO oldestTripDB = carProtocolService.getEarliestTrip(tripsProvider.getVin());
                    // Same check as in onLoadMore: the footer stays only when stored trips still
                    // start at or after the period filter's start.
                    if (oldestTripDB == null || (tripsProvider.getFilterDates() != null
                            && oldestTripDB.getCarInfoStart().getDateInfo().getTime()
                            < tripsProvider.getFilterDates().first.getTime())) {
                        mAdapter.showLoaderFooter(false);
                    } else {
                        mAdapter.showLoaderFooter(true);
                    }
                } catch (UnknownCarException e) {
                    handleUnkwonCarProtocol(selectedCar);

                }

            }

            // Saves the expanded groups and the last completely visible position before
            // reloadTrips replaces all groups, then restores both so the user's view does not
            // jump.
            Parcelable eimSavedState = mRecyclerViewExpandableItemManager.getSavedState();
            int lastFirstVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).
                    findLastCompletelyVisibleItemPosition();
            reloadTrips();

            mRecyclerViewExpandableItemManager.restoreState(eimSavedState);
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPosition(lastFirstVisiblePosition);

        }
    }

    /**
     * Clearing loading lets the next scroll to the bottom try again.
     */
    public void onEventMainThread(CarProtocolStrategyGetTripsErrorEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.showLoaderFooter(false);
        loading = false;
    }

    /**
     * Requests trips from the end of the latest stored trip up to now, or with a null start when
     * none is stored. Results come back as success or error events, not as a return value.
     */
    public void onRefresh() {

        // Fetch trips data from the api
        try {
            TripBO lastTrip = carProtocolService.getLatestTrip(tripsProvider.getVin());
            if (lastTrip != null) {
                carProtocolService.reloadTrips(tripsProvider.getVin(), lastTrip.getCarInfoEnd().getDateInfo(), new Date());

            } else {
                carProtocolService.reloadTrips(tripsProvider.getVin(), null, new Date());
            }
        } catch (UnknownCarException e){
            handleUnkwonCarProtocol(selectedCar);

        }
    }

    /**
     * Works only on local data: it sets the provider's VIN, loads and filters the trips, stores
     * them in the provider, groups them into the adapter and expands the first groups.
     */
    private void reloadTrips() {

        if (selectedCar != null) {
            tripsProvider.setVin(selectedCar.getVin());

            tripsProvider.setTrips(getTripsForFilter());

            mAdapter.setItems(groupTrips(tripsProvider.getTrips()));

            recyclerView.setVisibility(View.VISIBLE);
            mAdapter.expandFirstGroups();
            // Update last seen trip
            if (isVisibleToUser) {
                resetUnseenState();
            }
        }
    }


    /**
     * Trips are filtered by the current period first and then by the allowed categories.
     */
    private List<TripWrapper> getTripsForFilter() {

        List<TripWrapper> wrappedTrips = tripsProvider.loadTripsByPeriod(getContext());
        return tripsProvider.filterTripsOnCategories(wrappedTrips);

    }

    /**
     * Wraps and adds the trip only when its distance is at least 0.2. For example, 0.15 is skipped
     * and flags the provider as having short trips. Returns whether the trip was added.
     */
    private boolean addTripToResult(List<TripWrapper> result, TripBO tripBO, TripCategory tripCategory) {
        boolean added = false;
        // skip trips shorter than 0.2 km
        if (tripBO.getDistance() >= 0.2f) {
            result.add(new TripWrapper(tripBO, tripCategory));
            added = true;
        } else {
            tripsProvider.setHasShortTrips(true);
        }
        return added;
    }


    private List<TripGroup> groupTrips(List<TripWrapper> trips) {
        // Reset selected indexes
        if (actionModeTxtTitle != null) {
            // When the action mode toolbar exists, the selection is checked against the new trip
            // list and the count goes through onTripSelected, which may close the toolbar.
            onTripSelected(mAdapter.checkSelectedTrips(trips));
        }
        // Groups by the period filter's length: up to 31 days by day, over 365 by year, otherwise
        // by month. For example, 19 days gives days, 90 gives months and 400 gives years.
        if (tripsProvider.getFilterDates() != null
                && CalendarUtils.getDifferenceDays(tripsProvider.getFilterDates().first,
                tripsProvider.getFilterDates().second) <= 31) {
            // use days groups
            return groupTripByDay(trips);
        } else if (tripsProvider.getFilterDates() != null
                && CalendarUtils.getDifferenceDays(tripsProvider.getFilterDates().first,
                tripsProvider.getFilterDates().second) > 365) {
            // use year groups
            return groupTripByYear(trips);
        } else if (tripsProvider.getFilterDates() != null) {
            // use months groups
            return groupTripByMonth(trips);
        } else {

            // With no period filter, the same thresholds apply to the span between the start dates
            // of the earliest and the latest stored trips.
            try {
                TripBO oldestTrip = CarProtocolStrategyService.getInstance(getContext()).getEarliestTrip(tripsProvider.getVin());
                TripBO lastTrip = CarProtocolStrategyService.getInstance(getContext()).getLatestTrip(tripsProvider.getVin());
                // Months are the fallback when either trip is missing; an unknown car also falls
                // back to months after it is handled.
                if (oldestTrip == null || lastTrip == null) {
                    // use month group by default
                    return groupTripByMonth(trips);

                }
                // check if less than days range, use day filter
                if (CalendarUtils.getDifferenceDays(oldestTrip.getCarInfoStart().getDateInfo(),
                        lastTrip.getCarInfoStart().getDateInfo()) <= 31) {
                    // use days groups
                    return groupTripByDay(trips);
                } else if (CalendarUtils.getDifferenceDays(oldestTrip.getCarInfoStart().getDateInfo(),
                        lastTrip.getCarInfoStart().getDateInfo()) > 365) {
                    // use year groups
                    return groupTripByYear(trips);
                } else {
                    // use month group by default
                    return groupTripByMonth(trips);
                }
            } catch (UnknownCarException e) {
                handleUnkwonCarProtocol(getSelectedCar());
                return groupTripByMonth(trips);
            }
        }
    }

    /**
     * A single pass over the list starts a new group whenever a trip's start date is not in the
     * current group's month, so each month forms one group only if the trips are sorted by date.
     * For example, Jan, Jan, Feb, Jan gives three groups with ids 0, 1 and 2. A null or empty list
     * gives no groups.
     */
    private List<TripGroup> groupTripByMonth(List<TripWrapper> trips) {
        List<TripGroup> result = new ArrayList<>();
        if (trips == null || trips.isEmpty()) {
            return result;
        }
        Date groupDate = trips.get(0).getData().getCarInfoStart().getDateInfo();
        int id = 0;
        TripGroup currentGroup = new MonthGroup(getContext(), groupDate);
        currentGroup.setId(0);
        for (TripWrapper t : trips) {
            if (!CalendarUtils.getInstance().isSameMonth(currentGroup.getDate(), t.getData().getCarInfoStart().getDateInfo())) {
                result.add(currentGroup);
                currentGroup = new MonthGroup(getContext(), t.getData().getCarInfoStart().getDateInfo());
                currentGroup.setId(++id);
            }
            currentGroup.addChildTrip(t);
        }
        result.add(currentGroup);
        return result;
    }

    /**
     * Same single-pass grouping as by month, with a new group for each change of day, ids counting
     * from 0 and an empty result for a null or empty list.
     */
    private List<TripGroup> groupTripByDay(List<TripWrapper> trips) {
        List<TripGroup> result = new ArrayList<>();
        if (trips == null || trips.isEmpty()) {
            return result;
        }
        Date groupDate = trips.get(0).getData().getCarInfoStart().getDateInfo();
        int id = 0;
        TripGroup currentGroup = new DayGroup(getContext(), groupDate);
        currentGroup.setId(0);
        for (TripWrapper t : trips) {
            if (!CalendarUtils.getInstance().isSameDay(currentGroup.getDate(), t.getData().getCarInfoStart().getDateInfo())) {
                result.add(currentGroup);
                currentGroup = new DayGroup(getContext(), t.getData().getCarInfoStart().getDateInfo());
                currentGroup.setId(++id);
            }
            currentGroup.addChildTrip(t);


        }


        result.add(currentGroup);
        return result;
    }

    /**
     * Same single-pass grouping, with a new group for each change of year.
     */
    private List<TripGroup> groupTripByYear(List<TripWrapper> trips) {
        List<TripGroup> result = new ArrayList<>();
        if (trips == null || trips.isEmpty()) {
            return result;
        }
        Date groupDate = trips.get(0).getData().getCarInfoStart().getDateInfo();
        int id = 0;
        TripGroup currentGroup = new YearGroup(getContext(), groupDate);
        currentGroup.setId(0);
        for (TripWrapper t : trips) {
            if (!CalendarUtils.getInstance().isSameYear(currentGroup.getDate(), t.getData().getCarInfoStart().getDateInfo())) {
                result.add(currentGroup);
                currentGroup = new YearGroup(getContext(), t.getData().getCarInfoStart().getDateInfo());
                currentGroup.setId(++id);
            }
            currentGroup.addChildTrip(t);
        }
        result.add(currentGroup);
        return result;
    }

    /**
     * Setting the flag before starting the screen makes onResume apply the detail screen's
     * deletions and updates instead of doing a full refresh.
     */
    @Override
    public void onTripClicked(TripWrapper trip) {

        hasOpenedChildScreen = true;
        Intent i = new Intent(getContext(), TripsDetailsActivity.class);
        i.putExtra("EXTRA_TRIP_ID", trip);

        getActivity().startActivityForResult(i, TripsListFragment.SUB_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Builds a new contextual toolbar each time it is called: it wires the back button, the
     * category circles, the cost and merge actions, and hands the layout to the host. The cost
     * icon is tinted white unless isDS() is true, and its drawable is mutated first so the tint
     * does not affect other users of that drawable.
     */
    private void resetActionMode() {
        actionModeLayout = LayoutInflater.from(getContext()).inflate(R.layout.contextual_menu_trips, null);
        actionModeTxtTitle = actionModeLayout.findViewById(R.id.txt_title);
        actionModeLayout.findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopActionMode(true);

            }
        });
        initActionModeToolbarCategories((ViewGroup) actionModeLayout.findViewById(R.id.group_circles));


        listener.onStartActionMode((ViewGroup) actionModeLayout);

        ImageView iconCost = actionModeLayout.findViewById(R.id.icon_cost);

        if (!isDS()) {
            iconCost.getDrawable().mutate();
            iconCost.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        }

        iconCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpFuelCost();
            }
        });

        ImageView mergeIcon = actionModeLayout.findViewById(R.id.merge);
        mergeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mergeAction();
            }
        });
    }

    /**
     * The selected trips and the lowest selected index are captured before the dialog opens, so
     * the merge uses the selection made at click time. checkSelectionForMerging returns 0 when the
     * merge is allowed, and otherwise the string resource of the error to show.
     */
    private void mergeAction() {
        final List<TripBO> selectedTripsList = mAdapter.getSelectedTripsList();
        final int minSelectedIndex = mAdapter.getMinSelectedIndex();
        int i = tripsProvider.checkSelectionForMerging(getActivity(), selectedTripsList);

        if (i == 0) {
            new AlertDialog.Builder(getActivity())
                    .setPositiveButton(getString(R.string.Common_Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After merging, the list is reloaded from local data and scrolled
                            // back to where the selection started, when that index is 0 or more.
                            carProtocolService.mergeTrips(getSelectedCar().getVin(), selectedTripsList);
                            reloadTrips();
                            if (minSelectedIndex >= 0) {
                                recyclerView.scrollToPosition(minSelectedIndex);
                            }
                            GTMService.getInstance(getContext()).pushClickEvent("Driving", "select::Merge", "merge-trips");
                        }
                    }).setNegativeButton(getString(R.string.Common_No), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getString(R.string.Confirm_MergeTrips_Validation))
                    .show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getString(i))
                    .show();
            // Each known error resource sends its own analytics event; other error values only
            // show the dialog.
            if (i == R.string.Confirm_MergeTrips_Error_OneTrips) {
                GTMService.getInstance(getContext()).pushClickEvent(
                        "Driving::Trips::EditionMode",
                        "error::Merge::OnlyOne", "error-merge-trips-onlyone");
            } else if (i == R.string.Confirm_MergeTrips_Error_FilterCategorie) {
                GTMService.getInstance(getContext()).pushClickEvent(
                        "Driving::Trips::EditionMode",
                        "error::Merge::CategoryFilter", "error-merge-trips-categoryfilter");
            } else if (i == R.string.Confirm_MergeTrips_Error_NoConsecutive) {

                GTMService.getInstance(getContext()).pushClickEvent(
                        "Driving::Trips::EditionMode",
                        "error::Merge::NotSuccessive", "error-merge-trips-notsuccessive");
            } else if (i == R.string.Confirm_MergeTrips_Error_ConnectPack_Bluetooth) {
                GTMService.getInstance(getContext()).pushClickEvent(
                        "Driving::Trips::EditionMode",
                        "error::Merge::DifferentSources", "error-merge-trips-DifferentSources");
            }
        }
    }

    /**
     * Moves the first category to the end before adding the circles; for example, [A, B, C]
     * becomes [B, C, A]. An empty category list makes get(0) throw.
     */
    private void initActionModeToolbarCategories(ViewGroup group) {
        group.removeAllViews();
        List<TripCategory> userCategories = UserProfileService.getInstance(
                getContext()).listUserTripCategories(getUserEmail(), true);
        TripCategory otherCategory = userCategories.get(0);
        userCategories.remove(0);
        userCategories.add(otherCategory);
        for (TripCategory category : userCategories) {
            initActionModeToolbarCategory(group, category);
        }
    }

    private void initActionModeToolbarCategory(ViewGroup group, TripCategory category) {
        TextView txtCategory;
        // The default category, whose short label matches the none label (case-insensitive), gets
        // its own layout with the background tinted -1, which as an ARGB int is opaque white.
        if (getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel).equalsIgnoreCase(category.getShortLabel())) {
            txtCategory = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_contextual_category_circle_default, group, false);
            txtCategory.getBackground().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        } else {
            txtCategory = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_contextual_category_circle, group, false);
        }

        int[] categoriesColors = {R.color.dashBoardGraphCategory1, R.color.dashBoardGraphCategory2,
                R.color.dashBoardGraphCategory3, R.color.dashBoardGraphCategory4, R.color.dashBoardGraphCategory5};
        // The background's current drawable must be a GradientDrawable, or this cast fails.
        GradientDrawable gd = (GradientDrawable) txtCategory.getBackground().getCurrent();

        // Colour index: ids below 1 use the first colour, ids 1 to 4 use the colour at that index,
        // and ids from 5 use the last. For example, id 3 gives dashBoardGraphCategory4 and id 7
        // gives dashBoardGraphCategory5.
        if (category.getId() < 1)
            gd.setColor(ContextCompat.getColor(getContext(), categoriesColors[0]));
        else if (category.getId() < 5) {
            gd.setColor(ContextCompat.getColor(getContext(), categoriesColors[category.getId()]));

        } else {
            gd.setColor(ContextCompat.getColor(getContext(), categoriesColors[4]));
        }

        txtCategory.setText(category.getShortLabel());
        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTMService.getInstance(getContext())
                        .pushClickEvent(
                                "Driving::Trips::EditionMode",
                                "select::Category::List",
                                "select-category");

                UserProfileService.getInstance(getContext())
                        .updateUserPreference(getUserEmail(), "HAS_CATEGORY", "true");
                // The categories are applied before the action mode stops, because stopping clears
                // the adapter's selection.
                updateTripCategories(category);
                stopActionMode(true);
            }
        });
        group.addView(txtCategory);
    }

    /**
     * Nulling the toolbar references makes onTripSelected build a new toolbar when the next first
     * trip is selected.
     */
    public void stopActionMode(boolean notifyParentActivity) {
        if (notifyParentActivity) {
            listener.onStopActionMode();
        }
        actionModeLayout = null;
        actionModeTxtTitle = null;
        mAdapter.clearSelection();
    }

    @Override
    public void onTripSelected(int nb) {
        // Zero selected closes action mode unless editing mode is on; in editing mode the toolbar
        // stays and shows "0".
        if (nb == 0 && !isEditing) {
            stopActionMode(true);
        } else {
            // Only the first selection builds the toolbar; later counts just update its title.
            if (nb == 1 && actionModeTxtTitle == null) {
                resetActionMode();
            }
            if (actionModeTxtTitle != null) {
                actionModeTxtTitle.setText(String.valueOf(nb));
            }
        }

    }

    /**
     * Each selected trip is updated in memory, saved through the provider and redrawn in its row.
     */
    private void updateTripCategories(TripCategory clickedCategory) {
        for (TripWrapper selectedTrip : mAdapter.getSelectedTrips()) {
            selectedTrip.setCategory(clickedCategory);
            tripsProvider.updateTripCategory(getContext(), selectedTrip, clickedCategory);
            mAdapter.updateTrip(selectedTrip);
        }
    }

    private void updateTripCost(String tripsCost) {
        for (TripWrapper selectedTrip : mAdapter.getSelectedTrips()) {
            // The input is parsed once per trip; text that is not a valid float, such as "1,5",
            // makes Float.parseFloat throw a NumberFormatException.
            selectedTrip.getData().setPricePerLiter(Float.parseFloat(tripsCost));
            tripsProvider.updateTripsCost(getContext(), selectedTrip);
            mAdapter.updateTrip(selectedTrip);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only results for SUB_ACTIVITY_REQUEST_CODE with RESULT_OK lead to a reload.
        switch (requestCode) {
            case TripsListFragment.SUB_ACTIVITY_REQUEST_CODE:
                if (Activity.RESULT_OK == resultCode) {
                    // After a 400 ms delay, reloads the trips, rebuilds the toolbar with the
                    // current selected count if action mode was on, and updates the filter icon.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadTrips();
                            if (actionModeTxtTitle != null) {
                                resetActionMode();
                                actionModeTxtTitle.setText(String.valueOf(mAdapter.getSelectedTrips().size()));
                            }
                            setFilterCategoryIcon();
                        }
                    }, 400);

                }
                break;
        }
    }

    public void onPeriodFilterClicked(TextView clickedView) {
        TripsPeriodListPopupWindow listPopupWindow = new TripsPeriodListPopupWindow(getContext());
        listPopupWindow.setAnchorView(clickedView);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the label is passed here; reloadTrips reads the period through the provider, not
        // from filterLabel.
        listPopupWindow.setListener(new TripsPeriodListPopupWindow.TripsPeriodListPopupListener() {
            @Override
            public void onPeriodSelected(String filterLabel) {
                GTMService.getInstance(getContext()).pushClickEvent("Driving::Filters",
                        "select::Period::List", "set-period");

                txtPeriod.setText(filterLabel);
                reloadTrips();
            }
        });
        listPopupWindow.show();
    }

    public void onMoreClicked(ImageView clickedIconView) {
        ListPopupWindow listPopupWindow = new ListPopupWindow(getContext());
        ArrayList<String> values = new ArrayList<>();
        UserProfileService.getInstance(getContext());


        // The export entry appears only when trips are loaded, so menu positions shift. The click
        // handler therefore matches entries by their text (case-insensitive) rather than by
        // position.
        if (!tripsProvider.getTrips().isEmpty()) {
            values.add(getContext().getString(R.string.TripsCategory_ExportToCsv));
        }

        values.add(getContext().getString(R.string.Common_Help));
        values.add(getContext().getString(R.string.Common_Settings));



        TripHeaderMoreAdapter adapter = new TripHeaderMoreAdapter(getContext(), values);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(clickedIconView);
        // The popup takes two thirds of the screen width; for example, a 1080 px screen gives 720.
        listPopupWindow.setWidth(2 * UIUtils.getScreenWidth(getActivity()) / 3);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setModal(true);
        if (isDS())
            listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.drawable.dialog_holo_light_frame));
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getContext().getString(R.string.TripsCategory_ExportToCsv).equalsIgnoreCase(values.get(position))) {
                    GTMService.getInstance(getContext())
                            .pushClickEvent("Driving::Trips::MiscMenu",
                                    "select::Export::Menu", "export-csv");

                    // The file name is "my", the lowercased brand name, "-trips-", the date as
                    // MM-dd-yyyy in an English locale, then ".csv".
                    String filename = "my"
                            + getString(R.string.brand_name).toLowerCase()
                            + "-trips-"
                            + (new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH))
                            .format(new Date()) + ".csv";
                    TripsCSVExporter tripsCSVExporter = new TripsCSVExporter(
                            getContext());
                    Uri uri = tripsCSVExporter.exportTrips(filename, tripsProvider.getTripBOs());
                    // Sharing happens only when the exporter returns a Uri.
                    if (uri != null) {
                        PhoneUtils.shareFile(getActivity(), "", "", uri, "text/csv");
                    }
                } else if (getString(R.string.Common_Settings).equalsIgnoreCase(values.get(position))) {
                    startActivity(new Intent(getContext(), DrivingDataSettingsActivity.class));
                } else if (getContext().getString(R.string.Common_Help).equalsIgnoreCase(values.get(position))) {
                    startActivity(new Intent(getContext(), TripsTutoActivity.class));
                }
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
    }

    public void onCategoryClicked() {
        // Started through the activity with the shared request code, so on RESULT_OK the list
        // reloads and the filter icon is refreshed.
        getActivity().startActivityForResult(new Intent(getActivity(), TripCategoriesEditActivity.class), SUB_ACTIVITY_REQUEST_CODE);

    }

    public void popUpFuelCost() {
        // The dialog opens with the car's price per liter.
        TripFuelPriceDialogFragment dialogFragment = TripFuelPriceDialogFragment.newInstance(selectedCar.getPricePerLiter(), getString(R.string.DrivingDetail_FuelPricePopup_Message_Trip));
        dialogFragment.setListener(new TripFuelPriceDialogFragment.TripFuelPriceDialogFragmentListener() {
            @Override
            public void onValidate(String inputValue) {
                GTMService.getInstance(getContext())
                        .pushClickEvent("Driving", "input::FuelCost", "set-fuel-cost-trips");
                // The cost is applied before the action mode stops, because stopping clears the
                // selection.
                updateTripCost(inputValue);
                stopActionMode(true);
            }
        });
        dialogFragment.show(getChildFragmentManager(), "dialog-fuelprice");
    }

    @Override
    public void onDestroyView() {
        Log.d("DEV", "onDestroyView - clear ");
        // Undoes the adapter's EventBus registration from onViewCreated. The adapter and manager
        // are then released and the view references cleared; a null mAdapter also makes the
        // broadcast receiver skip its work.
        EventBus.getDefault().unregister(mAdapter);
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

        super.onDestroyView();

    }

    /**
     * Endless list.
     */
    private abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * After each scroll it fires onLoadMore when the items not yet shown are within
         * visibleThreshold of the first visible position. For example, 20 items in total with 8
         * visible and the first at 11 gives 12 <= 12, so it fires.
         */
        int visibleItemCount, totalItemCount, firstVisibleItem;
        private int visibleThreshold = 1;
        private LinearLayoutManager mLinearLayoutManager;

        public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            if (!loading && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold)) {
                // Setting loading before the call keeps further scroll events from firing again
                // until a success event, an error event or onLoadMore clears it.
                loading = true;

                // End has been reached
                onLoadMore();
            }
        }

        public abstract void onLoadMore();

    }


    /**
     * Implemented by the host activity: it receives the toolbar layout when action mode starts and
     * is told when it stops.
     */
    public interface TripsTabFragmentListener {
        void onStartActionMode(ViewGroup actionModeLayout);

        void onStopActionMode();

        void onTripsVisibleToUser();
    }
}
