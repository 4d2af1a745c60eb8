/*
 * Shows a maintenance timeline for the user's selected car in a RecyclerView, with a contact panel
 * in a sliding panel below it. refreshData picks the current car and asks UserProfileService for
 * maintenance info. The answer comes back later as an EventBus event whose MaintenanceBO
 * refreshTimeline turns into adapter items. When offline, the last cached info is used instead.
 * EventBus and the local "CHANGE_SELECTED_CAR" broadcast are registered in onResume and dropped in
 * onPause, so results and car changes only reach the fragment while it is resumed. The
 * hasOpenedDetails flag makes the next onResume skip one reload after a detail, declaration or
 * alert screen has been opened.
 */
package com.peldeto.mym.activity.maintenance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.peldeto.carprotocol.interfaces.bo.AlertBO;
import com.peldeto.carprotocol.interfaces.bo.CarInfoBO;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripsEvent;
import com.peldeto.carprotocol.strategy.exception.UnknownCarException;
import com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.dealers.interfaces.bo.EnumBusiness;
import com.peldeto.gtm.GTMService;
import com.peldeto.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.car.AddCarActivity;
import com.peldeto.mym.activity.home.AlertDetailsActivity;
import com.peldeto.mym.dialog.EditCarMileageDialogFragment;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.IconizedPopupMenu;
import com.peldeto.mym.view.sliding.SlidingUpPanelLayout;
import com.peldeto.profile.interfaces.bo.MaintenanceBO;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.event.UserCarMaintenanceInfoErrorEvent;
import com.peldeto.profile.interfaces.event.UserCarMaintenanceInfoSuccessEvent;
import com.peldeto.profile.interfaces.event.UserRemoveMaintenancePerformedErrorEvent;
import com.peldeto.profile.interfaces.event.UserRemoveMaintenancePerformedSuccessEvent;
import com.peldeto.profile.interfaces.event.UserSendCarDataErrorEvent;
import com.peldeto.profile.interfaces.event.UserSendCarDataSuccessEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.service.UserProfileService;
import com.peldeto.profile.util.Connectivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter row, menu, contact, alert and mileage clicks all come back through the
 * MaintenanceTimelineAdapter.OnClickListener methods implemented here.
 */
public class MaintenanceTimelineFragment extends BaseFragment implements MaintenanceTimelineAdapter.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores the selected car.
     */
    private static final String EXTRA_CAR = "EXTRA_CAR";
    private static final String GTM_PAGENAME = "maintenance";
    private static final String GTM_EVENT_CATEGORY = "Maintenance";
    /**
     * Action name of the analytics click event pushed when an alert row is opened.
     */
    private static final String GTM_EVENT_ACTION_ALERTS = "Redirection::Alert";

    private RecyclerView recyclerView;
    private View root;
    private MaintenanceTimelineAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Mirrors the last setUserVisibleHint value; error dialogs are shown only while it is true, so
     * a hidden tab stays silent.
     */
    private boolean isFragmentVisible;
    private LinearLayoutManager linearLayoutManager;
    private UserProfileService userService;
    /**
     * Re-read from getSelectedCar in refreshData, refreshTimeline and the car-change receiver;
     * null when the user has no car.
     */
    private UserCarBO selectedCar;
    private String userEmail;
    /**
     * Stays null until showEmpty first inflates the empty-state stub, which is why refreshData
     * checks it before hiding it.
     */
    private ViewGroup containerEmpty;
    /**
     * Set just before launching a detail, declaration or alert screen; the following onResume
     * clears it instead of reloading.
     */
    private boolean hasOpenedDetails;
    private View layoutProgressBar;
    private SlidingUpPanelLayout slidingPaneLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and looks up views; the service, adapter and listeners are set up in
        // onActivityCreated, once a context is available.
        root = inflater.inflate(R.layout.fragment_tab_maintenance, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        layoutProgressBar = root.findViewById(R.id.layout_progressBar);
        slidingPaneLayout = (SlidingUpPanelLayout) root.findViewById(R.id.sliding_layout);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The contact fragment is put in with replace under its simple class name as tag, so there
        // is only one, and onResume finds it by that tag.
        super.onActivityCreated(savedInstanceState);

        // Contact Fragment
        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.fragment_container_contact,
                        new MaintenanceContactFragment(),
                        MaintenanceContactFragment.class.getSimpleName()
                )
                .commit();

        userService = UserProfileService.getInstance(getContext());
        userEmail = getUserEmail();
        selectedCar = userService.getSelectedCar(userEmail);

        linearLayoutManager = new LinearLayoutManager(getContext());
        // Declares that adapter changes do not change the RecyclerView's own size, so updates
        // don't re-measure it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with an empty list and is filled later by refreshTimeline through
        // setItems.
        adapter = new MaintenanceTimelineAdapter(getContext(), new ArrayList<MaintenanceTimelineAdapter.ItemWrapper>());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(getColorByAttribute(R.attr.colorAccent));
        // With no car the pull-to-refresh area is hidden; refreshData or showEmpty later decide
        // what is visible.
        if (selectedCar == null) {
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh sets the service's force-reload flag before asking again; the
                // spinner is stopped by the result events or by the offline branch of refreshData.
                userService.setForceReload(true);
                refreshData();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible pushes the analytics screen name; becoming hidden collapses the contact
        // panel.
        isFragmentVisible = isVisibleToUser;
        if (isFragmentVisible) {
            pushGTMOpenScreen(GTM_PAGENAME);
        } else {
            closeSlidingPanel();
        }

        // Shows the network error only when every condition holds: visible, offline, a car
        // selected, and no cached maintenance info for its VIN, so there is nothing at all to
        // show.
        if (isFragmentVisible && !Connectivity.isOnline(getContext()) &&
                selectedCar != null &&
                userService.getLastUserCarMaintenanceInfo(selectedCar.getVin()) == null) {
            showNetworkError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        userEmail = getUserEmail();
        // Registration here is paired with unregistration in onPause, so handlers never run while
        // paused.
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverSelectedCarChanged, new IntentFilter("CHANGE_SELECTED_CAR"));
        final UserCarBO nowSelectedCar = getSelectedCar();
        // No car: the empty state with the add-vehicle button replaces the list.
        if (nowSelectedCar == null) {
            selectedCar = null;
            showEmpty(true);
        } else {
            // Returning from a detail screen skips one reload and clears the flag, keeping the
            // list and scroll position as they were.
            if (!hasOpenedDetails) {
                selectedCar = nowSelectedCar;
                // The spinner is turned on through a 100 ms delayed post rather than directly, and
                // only when online and the car is not an order.
                if (Connectivity.isOnline(getContext()) && !selectedCar.isOrder()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    }, 100);
                }
                // Also runs offline or for orders, where refreshData shows cached data or the
                // order-in-progress state.
                refreshData();
            } else {
                hasOpenedDetails = false;
            }
        }
        // On every resume the contact fragment gets the preferred dealer for EnumBusiness.APV;
        // this depends on the fragment added in onActivityCreated under its tag.
        DealerBO dealerAPV = getPreferedDealer(EnumBusiness.APV);
        ((MaintenanceContactFragment) getChildFragmentByTag(MaintenanceContactFragment.class.getSimpleName())).refreshData(dealerAPV);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 1456 triggers a forced reload with the spinner, but only
        // online and for a car that is not an order.
        if (1456 == requestCode && Activity.RESULT_OK == resultCode) {
            if (Connectivity.isOnline(getContext()) && !selectedCar.isOrder()) {
                swipeRefreshLayout.setRefreshing(true);
                userService.setForceReload(true);
                refreshData();
            }
        }
    }

    @Override
    public void onPause() {
        // Undoes the onResume registrations and collapses the contact panel before the fragment
        // leaves the screen.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverSelectedCarChanged);
        EventBus.getDefault().unregister(this);
        closeSlidingPanel();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_CAR, selectedCar);
        super.onSaveInstanceState(outState);
    }

    /**
     * Collapses the panel only when it is expanded. The null check covers calls from
     * setUserVisibleHint made before onCreateView, and any exception is logged rather than thrown.
     */
    private void closeSlidingPanel() {
        try {
            if (slidingPaneLayout != null && SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "closeSlidingPanel", "Could not close sliding panel", e);
        }
    }

    /**
     * New trips from the car protocol trigger a reload without turning on the spinner.
     */
    public void onEventMainThread(CarProtocolNewTripsEvent event) {
        refreshData();
    }

    /**
     * Empty marker posted on EventBus to ask this fragment to reload; it is acted on only when
     * online.
     */
    public static class RefreshEvent {

    }

    public void onEventMainThread(RefreshEvent event) {
        if (Connectivity.isOnline(getContext())) {
            swipeRefreshLayout.setRefreshing(true);
            refreshData();
        }
    }

    /**
     * The spinner is stopped after a 200 ms delay while the timeline is rebuilt at once from the
     * delivered MaintenanceBO.
     */
    public void onEventMainThread(UserCarMaintenanceInfoSuccessEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 200);
        refreshTimeline(event.getMaintenanceBO());
    }

    /**
     * Results for a VIN other than the current car's, compared case-insensitively, are dropped,
     * e.g. a reply that arrives after the user switched cars. This requires selectedCar to be
     * non-null and the result to carry a VIN.
     */
    private void refreshTimeline(MaintenanceBO maintenanceBO) {
        if (maintenanceBO != null && maintenanceBO.getVin().equalsIgnoreCase(selectedCar.getVin())) {
            List<MaintenanceStepBO> steps = maintenanceBO.getSteps();
            if (steps != null && !steps.isEmpty()) {
                try {
                    // The car is re-read so that alerts and compatibility come from its current
                    // state.
                    selectedCar = getSelectedCar();
                    List<AlertBO> alerts = CarProtocolStrategyService.getInstance(getContext()).getCurrentAlerts(selectedCar.getVin());
                    List<AlertBO> alertBOToDisplay = new ArrayList<>();
                    for (AlertBO alert : alerts) {
                        // Only alerts for which the protocol service returns a non-empty title are
                        // passed to the adapter.
                        if (!TextUtils.isEmpty(CarProtocolStrategyService.getInstance(getContext()).getAlertTitle(selectedCar.getVin(), alert))) {
                            alertBOToDisplay.add(alert);
                        }
                    }

                    // The adapter is told there is no car info when the car is not compatible or
                    // no last car info exists for its VIN.
                    boolean hasNoCarInfo = selectedCar.isNoneCompatible() || getLastCarInfo(selectedCar.getVin()) == null;

                    adapter.setItems(selectedCar.getVin(), steps, maintenanceBO.getMileage(), alertBOToDisplay, maintenanceBO.getDate(), hasNoCarInfo);
                } catch (UnknownCarException e) {
                    Logger.get().e(getClass(), "onReceive Car maintenance", "Unknown car protocol ", e);
                }
                // Also runs when UnknownCarException skipped setItems, so the listener and scroll
                // then apply to whatever items the adapter already holds.
                adapter.setOnClickListener(this);
                // Scrolls so the row before today is at the top, inset by a quarter of the padding
                // dimension; e.g. today at position 5 with 40 px padding scrolls to item 4 with a
                // 10 px offset.
                linearLayoutManager.scrollToPositionWithOffset(adapter.getTodayPosition() - 1, getResources().getDimensionPixelSize(R.dimen.maintenance_padding_to_today) / 4);
            } else {
                // A result with no steps is reported as a generic error with code -999, and only
                // while visible.
                if (isFragmentVisible) {
                    showError(getString(R.string.Common_Error), -999);
                }
            }
        }
    }

    /**
     * The spinner is stopped after 200 ms; the error is shown only when visible and the event's
     * VIN matches the current car.
     */
    public void onEventMainThread(UserCarMaintenanceInfoErrorEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 200);

        if (isFragmentVisible && event.getVin() != null && selectedCar != null && selectedCar.getVin().equalsIgnoreCase(event.getVin())) {
            showError(getString(R.string.Common_Error), event.getErrorCode());
        }
    }

    /**
     * Chooses one of three states: no car gives the add-vehicle empty state, an order gives the
     * order-in-progress state, and any other car gets the list back and a maintenance request. Any
     * exception is logged and the view is left as it was.
     */
    private void refreshData() {
        try {
            selectedCar = getSelectedCar();
            if (selectedCar == null || selectedCar.isOrder()) {
                if (selectedCar != null) {
                    showEmpty(false);
                } else {
                    showEmpty(true);
                }
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                if (containerEmpty != null) {
                    containerEmpty.setVisibility(View.INVISIBLE);
                }
                swipeRefreshLayout.setEnabled(true);
                try {
                    CarInfoBO selectedCarInfo = getLastCarInfo(selectedCar.getVin());
                    // Real mileage, date and next-maintenance values are sent only when last car
                    // info exists and the car is SmartAppsV1 compatible. Otherwise the call gets
                    // -1 for mileage, days and distance, the current date, and false.
                    if (selectedCarInfo != null && selectedCar.isSmartAppsV1Compatible()) {
                        // The result is not returned here; it arrives later as a success or error
                        // event.
                        userService.getUserCarMaintenanceInfo(selectedCar.getVin(),
                                (long) selectedCarInfo.getMileage(),
                                selectedCarInfo.getDateInfo(),
                                selectedCarInfo.getNextMaintenanceDays(),
                                selectedCarInfo.getNextMaintenanceDistance(),
                                selectedCarInfo.isMaintenancePassed());
                    } else {
                        userService.getUserCarMaintenanceInfo(selectedCar.getVin(), -1, new Date(), -1, -1, false);
                    }
                } catch (NoConnectivityException e) {
                    // Offline: cached info is drawn if there is any, otherwise a network error is
                    // shown while visible. Either way the spinner stops after 1100 ms.
                    MaintenanceBO maintenanceBO = userService.getLastUserCarMaintenanceInfo(selectedCar.getVin());
                    if (maintenanceBO != null) {
                        refreshTimeline(maintenanceBO);
                    } else {
                        if (isFragmentVisible) {
                            showNetworkError();
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1100);
                }
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "refresh data", "Could not refresh data", e);
        }
    }

    @SuppressLint("WrongViewCast")
    private void showEmpty(boolean addVehicle) {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setVisibility(View.INVISIBLE);
        if (adapter != null) {
            adapter.removeAll();
        }

        ViewStub stub = (ViewStub) root.findViewById(R.id.stub_empty);
        if (stub != null) {
            containerEmpty = (ViewGroup) stub.inflate();
        } else {
            containerEmpty = (ViewGroup) root.findViewById(R.id.group_empty);
            containerEmpty.setVisibility(View.VISIBLE);
        }

        TextView btnAddVehicle = (TextView) containerEmpty.findViewById(R.id.btn_add);
        TextView txtEmpty = (TextView) containerEmpty.findViewById(R.id.txt_empty_description);

        // The add button starts AddCarActivity from the host activity, so its result goes to the
        // activity rather than this fragment's onActivityResult.
        if (addVehicle) {
            btnAddVehicle.setVisibility(View.VISIBLE);
            btnAddVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(getActivity(), AddCarActivity.class);
                    getActivity().startActivityForResult(intent, AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR);
                }
            });
            txtEmpty.setText(R.string.DefaultContent_Content_Entretien);
        } else {
            btnAddVehicle.setVisibility(View.INVISIBLE);
            txtEmpty.setText(R.string.Maintenance_OrderInProgress);
        }
    }

    @Override
    public void onItemClickListener(int position, boolean stepDeclarable) {
        // Only step rows open the detail screen; rows wrapping other types ignore the click.
        if (adapter.getItems().get(position).getWrappedItem() instanceof MaintenanceStepBO) {
            hasOpenedDetails = true;
            MaintenanceDetailsActivity.launchActivityForResult(getActivity(), (MaintenanceStepBO) (adapter.getItems().get(position).getWrappedItem()), stepDeclarable);
        }
    }

    @Override
    public void onContactClickListener() {
        try {
            // Toggles the contact panel: collapsed becomes expanded, any other state becomes
            // collapsed.
            if (SlidingUpPanelLayout.PanelState.COLLAPSED == slidingPaneLayout.getPanelState()) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            } else {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "onContactClickListener", "Could not close sliding panel", e);
        }
    }

    @Override
    public void onItemMenuClickListener(View clickedView, final int position) {
        // The row at position is cast to MaintenanceStepBO, so this callback expects a step row.
        // Performed steps get the menu with the cancel entry, others the plain one.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        IconizedPopupMenu popupMenu = new IconizedPopupMenu(activity.getSupportActionBar().getThemedContext(), clickedView);
        MaintenanceStepBO stepBO = (MaintenanceStepBO) (adapter.getItems().get(position).getWrappedItem());
        if (stepBO.isPerformed()) {
            popupMenu.inflate(R.menu.menu_maintenance_item_performed);
        } else {
            popupMenu.inflate(R.menu.menu_maintenance_item);
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new IconizedPopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Declaring sets hasOpenedDetails so the return skips a reload. Cancelling first
                // asks for confirmation.
                if (R.id.menuMaintenanceDeclaration == item.getItemId()) {
                    hasOpenedDetails = true;
                    MaintenanceDeclarationActivity.launchActivityForResult(getActivity(), (MaintenanceStepBO) (adapter.getItems().get(position).getWrappedItem()));
                    return true;
                }
                if (R.id.menuMaintenanceCancel == item.getItemId()) {
                    onCancelStepDeclaration((MaintenanceStepBO) (adapter.getItems().get(position).getWrappedItem()));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * On confirmation the removal is sent and a progress overlay is shown until the success or
     * error event hides it. When offline only the network error appears and the overlay stays
     * hidden.
     */
    private void onCancelStepDeclaration(final MaintenanceStepBO stepBO) {
        ((BaseActivity) getActivity())
                .showConfirmDialog(
                        getString(R.string.Maintenance_Declaration_Cancel_Confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    UserProfileService.getInstance(getContext()).removeMaintenancePerformed(getSelectedCar().getVin(), stepBO);
                                    layoutProgressBar.setVisibility(View.VISIBLE);
                                } catch (NoConnectivityException e) {
                                    showNetworkError();
                                }
                            }
                        });
    }

    /**
     * After a removal succeeds, the list is reloaded with a forced reload so the step's new state
     * shows.
     */
    public void onEventMainThread(UserRemoveMaintenancePerformedSuccessEvent event) {
        layoutProgressBar.setVisibility(View.GONE);
        UserProfileService.getInstance(getContext()).setForceReload(true);
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    /**
     * A failed removal hides the overlay and shows the message mapped from the event's error code.
     */
    public void onEventMainThread(UserRemoveMaintenancePerformedErrorEvent event) {
        layoutProgressBar.setVisibility(View.GONE);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    /**
     * Pushes an analytics click with the alert title as label, then opens the alert details,
     * skipping the reload on return.
     */
    @Override
    public void onAlertsClickListener(List<AlertBO> alertBOs, String title) {
        GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY, GTM_EVENT_ACTION_ALERTS, title);
        hasOpenedDetails = true;
        AlertDetailsActivity.launchActivity(getContext(), alertBOs);
    }

    /**
     * Opens the mileage dialog for the current car. On validate the new mileage is set on the car
     * and sent with updateUserCar, and the spinner runs until a UserSendCarData event arrives.
     */
    @Override
    public void onMileageClickListener(long mileage) {
        EditCarMileageDialogFragment dialogFragment = EditCarMileageDialogFragment.newInstance(
                selectedCar.getVin(),
                mileage,
                getContext().getString(R.string.Vehicle_Mileage_Message)
        );
        dialogFragment.setListener(new EditCarMileageDialogFragment.EditCarMileageDialogFragmentListener() {
            @Override
            public void onValidate(long newMileage) {
                selectedCar.setMileage(newMileage);
                swipeRefreshLayout.setRefreshing(true);
                UserProfileService.getInstance(getContext()).updateUserCar(selectedCar);
            }
        });
        dialogFragment.show(getChildFragmentManager(), "dialog-mileage");
        UIUtils.openKeyboard(recyclerView);
    }

    /**
     * Once car data is saved, a forced reload fetches maintenance for the new mileage.
     */
    public void onEventMainThread(UserSendCarDataSuccessEvent event) {
        swipeRefreshLayout.setRefreshing(true);
        UserProfileService.getInstance(getContext()).setForceReload(true);
        refreshData();
    }

    /**
     * Stops the spinner; only network failures are reported to the user, other failures stay
     * silent.
     */
    public void onEventMainThread(UserSendCarDataErrorEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        if (event.isNetworkError()) {
            showNetworkError();
        }
    }

    /**
     * Handles local "CHANGE_SELECTED_CAR" broadcasts while resumed. It re-reads email and car once
     * the service exists, clears the old car's rows and reloads with the spinner on.
     */
    private BroadcastReceiver receiverSelectedCarChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (userService != null) {
                userEmail = getUserEmail();
                selectedCar = getSelectedCar();
            }
            if (adapter != null) {
                adapter.removeAll();
            }
            swipeRefreshLayout.setRefreshing(true);
            refreshData();
        }
    };

}
