/*
 * Shows the selected car's maintenance timeline in a list, together with two reminder child
 * fragments, a contact sheet in a sliding-up panel, an empty state and a reload button. Loading
 * starts in refreshData, which asks MMXCarHelper for the car's maintenance; the results come back
 * as bus events whose handlers stop the swipe spinner and pass the data to refreshTimeline or
 * refreshTimelineOV, which fill the adapter and scroll near today. A maintenance success can also
 * request the car's operations, and the answer redraws the timeline from the MaintenanceBO stored
 * by that first event. Many paths set the BOUserService force-reload flag before refreshing.
 * hasOpenedDetails makes onStart skip one reload after a details screen is launched, and a local
 * car-change broadcast clears the list and reloads.
 */
package com.peldeto.mym.activity.maintenance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.view.dialogs.EditCarMileageDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.dao.O2CVehicleAlertsDAO;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent;
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataErrorEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.util.Connectivity;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.home.AlertDetailsActivity;
import com.peldeto.mym.activity.maintenance.timeline.BaseTimelineFragment;
import com.peldeto.mym.activity.service.ReminderDevisFragment;
import com.peldeto.mym.activity.service.ReminderFragment;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.IconizedPopupMenu;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceTimelineFragmentV2 extends BaseTimelineFragment implements MainTabActivity.OnBackPressedListener {

    /**
     * Child fragment tags, used both when adding the reminder fragments and when looking them up
     * again, so an existing instance is refreshed instead of a second one being added.
     */
    private static final String TAG_FRAGMENT_REMINDER_DEVIS = ReminderDevisFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_REMINDER = ReminderFragment.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores the selected car.
     */
    private static final String EXTRA_CAR = "EXTRA_CAR";

    private View backView;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MaintenanceTimelineAdapterV2 adapter;
    private SlidingUpPanelLayout slidingPaneLayout;
    private ViewGroup containerEmpty;
    private Button btnReload;
    /**
     * Read from a boolean resource in initZoomButtonVisibility; every later show or hide of the
     * zoom button checks it first.
     */
    private boolean isDisplayZoomButton;
    private FloatingActionButton timeLineZoomButtton;
    private View root;
    /**
     * hasOpenedDetails is set just before a details, declaration or alert screen is launched and
     * is cleared by the next onStart, which then skips its reload. isFragmentVisible mirrors the
     * last setUserVisibleHint value and decides whether errors are shown.
     */
    private boolean hasOpenedDetails, isFragmentVisible;
    private UserProfileService userService;
    /**
     * Cached user email; refreshData uses it for the offline cache lookup, and it is refreshed in
     * onStart, onActivityCreated and on car change.
     */
    private String userEmail;
    /**
     * Last OV maintenance received; the OV error handler redraws from it, so a failed reload keeps
     * the previous timeline on screen.
     */
    private MaintenanceInfoOV receivedMaintenanceBOOV;
    /**
     * Last MaintenanceBO received. The operations events carry only operations, so they rebuild
     * the timeline from this value.
     */
    private MaintenanceBO recievedMaintenanceBO;

    /**
     * Set by a swipe-to-refresh and consumed by the next maintenance success event, which then
     * forces one more reload on BOUserService before the operations request.
     */
    private boolean forceGetForfait = false;

    /**
     * Called when the selected car changes or after the add-car screen returns. The email is
     * reread only once userService exists, which means onActivityCreated has already run. The list
     * is cleared first so rows of the previous car are not shown while the new data loads.
     */
    private void refreshDataOnNewCar() {
        if (userService != null) {
            userEmail = getUserEmail();
        }
        if (adapter != null) {
            adapter.removeAll();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        refreshData();
    }

    /**
     * Registered in onStart for the "CHANGE_SELECTED_CAR" local broadcast; every broadcast leads
     * to a full reload for the newly selected car.
     */
    private final BroadcastReceiver receiverSelectedCarChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDataOnNewCar();
        }
    };

    /**
     * Only inflates and looks up views; wiring them to listeners and the adapter happens in
     * onActivityCreated, which relies on these fields being set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_tab_maintenance, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        slidingPaneLayout = root.findViewById(R.id.sliding_layout);
        timeLineZoomButtton =  root.findViewById(R.id.timeLineZoomButtton);
        // Must run after the zoom button lookup above, because it sets that button's visibility.
        initZoomButtonVisibility();
        backView = root.findViewById(R.id.backView);
        btnReload = root.findViewById(R.id.btn_reload);
        return root;
    }

    /**
     * Refreshes the reminder child fragment when one is already attached under its tag, otherwise
     * adds a new one in R.id.reminder_fragment. refreshData calls this on each load, so after the
     * first call the fragment is only refreshed.
     */
    private void refresgReminderFragment() {
        ReminderFragment reminderFragment = (ReminderFragment) getChildFragmentByTag(TAG_FRAGMENT_REMINDER);
        if (reminderFragment != null)
            reminderFragment.refreshData();
        else
            addChildFragment(R.id.reminder_fragment, ReminderFragment.newInstance(ReminderFragment.TIMELINE_REMINDER), TAG_FRAGMENT_REMINDER);
    }

    /**
     * Same pattern as the reminder fragment, for the quote reminder in
     * R.id.reminder_devis_fragment.
     */
    private void refresgReminderDevisFragment() {
        ReminderDevisFragment reminderDevisFragment = (ReminderDevisFragment) getChildFragmentByTag(TAG_FRAGMENT_REMINDER_DEVIS);
        if (reminderDevisFragment != null)
            reminderDevisFragment.refreshData();
        else
            addChildFragment(R.id.reminder_devis_fragment, ReminderDevisFragment.newInstance(ReminderDevisFragment.TIMELINE_REMINDER), TAG_FRAGMENT_REMINDER_DEVIS);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The contact sheet is stored under its simple class name; onContactClickListener finds it
        // by that same tag and casts it, so the two tags must stay equal.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_contact, ContactSheetFragment.newInstance(-1, false), ContactSheetFragment.class.getSimpleName())
                .commit();
        userService = UserProfileService.getInstance();
        userEmail = getUserEmail();
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty; items arrive only through setItems or setItemsOV when
        // maintenance data is drawn.
        adapter = new MaintenanceTimelineAdapterV2(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(getColorByAttribute(R.attr.colorAccent));
        // Without a selected car the pull-to-refresh area stays invisible until refreshData or
        // showEmpty changes it.
        if (getSelectedCar() == null) {
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
        }
        forceGetForfait = false;

        // A manual pull forces BOUserService to reload and also raises forceGetForfait, so the
        // following maintenance success forces the operations request as well.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            BOUserService.getInstance(getContext()).setForceReload(true);
            forceGetForfait = true;
            refreshData();
        });

        if (isDisplayZoomButton) {

            timeLineZoomButtton.setVisibility(View.VISIBLE);
            if (isDS()) {

                timeLineZoomButtton.setImageResource(R.drawable.floating_button_zoom);
            } else {

                timeLineZoomButtton.setImageResource(R.drawable.ic_icon_dezoom);
                timeLineZoomButtton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorButtonEntretienZoom)));
            }

            timeLineZoomButtton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((MainTabActivity) getActivity()).showDezoomedTimeLine();

                }
            });
        }

        backView.setOnClickListener(view -> closeSlidingPanel());
        // Only state changes matter: when the panel ends COLLAPSED or HIDDEN, for example after a
        // drag by the user, the dimming backView is hidden so it stops catching taps.
        slidingPaneLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (SlidingUpPanelLayout.PanelState.COLLAPSED == newState
                        || SlidingUpPanelLayout.PanelState.HIDDEN == newState) {
                    backView.setVisibility(View.GONE);
                }
            }
        });

        // The reload button forces a fresh load; refreshData hides the button's container again
        // before loading.
        btnReload.setOnClickListener(view -> {

            swipeRefreshLayout.setRefreshing(true);
            BOUserService.getInstance(getContext()).setForceReload(true);
            refreshData();
        });
    }

    /**
     * Runs when the hosting pager changes which tab is visible. Hiding closes the contact panel
     * and removes the adapter's welcome view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        if (!isVisibleToUser) {

            closeSlidingPanel();
            if (adapter != null) {

                adapter.removeWelcomeView();
            }

        }

        // Offline, the network error appears only when BOUserService has no stored operations for
        // this user and VIN; with stored operations the error is not shown here.
        if (isFragmentVisible && getContext() != null && !Connectivity.isOnline(getContext())) {

            if (getSelectedCar() != null) {
                // no cached operations: show the connectivity error
                if (BOUserService.getInstance(getContext()).getLastUserOperations(getUserEmail(), getSelectedCar().getVin()) == null) {

                    showNetworkError();
                }
            }
        }

        // The system does not call onResume when a tab becomes visible in an already resumed
        // fragment, so it is called by hand; onResume itself returns early while the tab is
        // hidden.
        if (isFragmentVisible && isResumed()) {

            onResume();
        }
    }

    /**
     * Registers the car-change receiver, then chooses between the empty state, a reload, or
     * skipping the reload once after a details screen was opened.
     */
    @Override
    public void onStart() {

        super.onStart();
        userEmail = getUserEmail();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverSelectedCarChanged,
                new IntentFilter("CHANGE_SELECTED_CAR"));
        if (getSelectedCar() == null) {

            showEmpty(true);

        } else if (!hasOpenedDetails) {

            // The spinner is started after 100 ms through a Handler; it is shown only online and
            // for a car that is not on order, since refreshData shows the empty state for an
            // ordered car.
            if (Connectivity.isOnline(getContext()) && !MMXCarHelper.isCarInOrder(getSelectedCar())) {

                new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(true), 100);
            }

            refreshData();
        } else {

            hasOpenedDetails = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 1456 forces a reload while online and for a car not on
        // order. The conditions are checked in order, so getSelectedCar() is dereferenced only
        // after the connectivity check passes.
        if (1456 == requestCode
                && Activity.RESULT_OK == resultCode
                && Connectivity.isOnline(getContext())
                && !getSelectedCar().isOrder()) {

            swipeRefreshLayout.setRefreshing(true);
            BOUserService.getInstance(getContext()).setForceReload(true);
            refreshData();
        } else if (requestCode == Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR) {
            refreshDataOnNewCar();
        }
    }

    @Override
    public void onPause() {
        // The panel is collapsed before the parent pause so the contact sheet is not left
        // expanded.
        closeSlidingPanel();
        super.onPause();
    }

    @Override
    public void onStop() {
        // The receiver is registered in onStart and removed in onStop, so car-change broadcasts
        // are not received while the fragment is stopped.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverSelectedCarChanged);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The selected car is stored before the superclass saves its own state.
        outState.putParcelable(EXTRA_CAR, getSelectedCar());
        super.onSaveInstanceState(outState);
    }

    /**
     * Collapses the contact panel and hides backView only when the panel is EXPANDED; any
     * exception from the panel is logged and ignored.
     */
    private void closeSlidingPanel() {
        try {
            if (slidingPaneLayout != null
                    && SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {

                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                backView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "closeSlidingPanel", "Could not close sliding panel", e);
        }
    }

    /**
     * Bus handler, by the onEventMainThread naming convention; new trips for the car trigger a
     * normal, not forced, reload.
     */
    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(CarProtocolNewTripsEvent event) {

        refreshData();
    }

    /**
     * Empty marker event; posting it to the bus triggers the forced reload handled below.
     */
    public static class RefreshEvent {

    }

    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(RefreshEvent event) {

        // Offline the event is ignored, and the spinner is not started.
        if (Connectivity.isOnline(getContext())) {
            swipeRefreshLayout.setRefreshing(true);
            BOUserService.getInstance(getContext()).setForceReload(true);
            refreshData();

        }

    }

    /**
     * Handles a fresh MaintenanceBO. It stores the BO for the operations events, forces one more
     * reload when the preferred dealer changed or a manual pull is pending, and clears both flags.
     * When native appointment booking is on and an APV dealer site id exists, it requests
     * operations, whose events redraw the timeline. It then draws the timeline at once without
     * operations, and stops the spinner after 200 ms.
     */
    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(BOGetVehicleMaintenanceInfoSuccessEvent event) {

        try{

            recievedMaintenanceBO = event.getMaintenanceBO();
            if (preferedDealerChanged()) {
                BOUserService.getInstance(getContext()).setForceReload(true);
                setPreferedDealerChanged(false);
            }

            if(forceGetForfait){
                BOUserService.getInstance(getContext()).setForceReload(true);
                forceGetForfait = false;
            }

            String alfaId = getPreferedDealerSitegeo(EnumBusiness.APV);
            SharedPreferencesHelper shared = SharedPreferencesHelper.getInstance(getContext());
            if (shared.isPrdvNative() && !TextUtils.isEmpty(alfaId))
                BOUserService.getInstance(getContext()).getOperations(getUserEmail(), getSelectedCar().getVin(), alfaId);
            new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
            refreshTimeline(event.getMaintenanceBO(), null);
        }
        catch (NoConnectivityException e){

            new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
            refreshTimeline(event.getMaintenanceBO(), null);
        }
    }

    /**
     * Second drawing of the same maintenance, this time with operations; it relies on
     * recievedMaintenanceBO set by the success event above.
     */
    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(BOReloadOperationsSuccessEvent event) {

        new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        refreshTimeline(recievedMaintenanceBO, event.getOperationBOs());
    }

    /**
     * When operations fail, the timeline is redrawn from the stored MaintenanceBO without
     * operations, so the steps stay visible.
     */
    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(BOReloadOperationsErrorEvent event) {

        new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        refreshTimeline(recievedMaintenanceBO, null);
    }

    /**
     * OV variant of the maintenance data; stored so a later OV error can redraw the same timeline.
     */
    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(BOMaintenanceInfoOVSuccessEvent event) {

        receivedMaintenanceBOOV = event.getMaintenanceOV();
        new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        refreshTimelineOV(event.getMaintenanceOV(), null);
    }

    /**
     * Redraws from the last stored OV; if none was ever received, refreshTimelineOV gets null and
     * shows the reload button.
     */
    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(BOMaintenanceInfoOVErrorEvent event) {

        new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        refreshTimelineOV(receivedMaintenanceBOOV, null);
    }

    /**
     * Fills the adapter from a MaintenanceBO only when its VIN matches the selected car, ignoring
     * case, so a response for a previously selected car changes nothing. A null BO shows the
     * reload button. An empty or null step list shows error -999, and only while the tab is
     * visible.
     */
    private void refreshTimeline(MaintenanceBO bo, List<OperationBO> operations) {
        if (bo != null && bo.getVin().equalsIgnoreCase(getSelectedCar().getVin())) {

            List<MaintenanceStepBO> maintenanceSteps = bo.getSteps();
            if (maintenanceSteps != null && !maintenanceSteps.isEmpty()) {

                try {

                    // Alerts shown on the timeline are the current alerts that have a non-empty
                    // title for this VIN, plus every alert the O2C DAO holds for it.
                    List<AlertBO> alerts = pimsFacadeDataSource.getCurrentAlerts(getSelectedCar().getVin());
                    List<AlertBO> MymAlerts = new ArrayList<>();
                    for (AlertBO alert : alerts) {
                        if (!TextUtils.isEmpty(pimsFacadeDataSource.getAlertTitle(getSelectedCar().getVin(), alert))) {
                            MymAlerts.add(alert);
                        }
                    }
                    O2CVehicleAlertsDAO alertsDAO = new O2CVehicleAlertsDAO(getContext());
                    ArrayList<AlertBO> alertsO2C = alertsDAO.getO2CAllAlerts(getSelectedCar().getVin());
                    if(alertsO2C != null){
                        MymAlerts.addAll(alertsO2C);
                    }
                    // The car counts as not connected when it is not eligible as a connected car
                    // or has no last car info. For Citroen cars eligible for O2C, the O2C
                    // connection state replaces that result.
                    boolean noCarConnection = !MymUserCarBOEligibility.isConnectedCar(getSelectedCar()) || getLastCarInfo(getSelectedCar().getVin()) == null;

                    // alertes O2C
                    if (isCitroen()) {

                        if (MymUserCarBOEligibility.isO2CEligible(getSelectedCar())) {
                            noCarConnection = !isConnectedO2C(getSelectedCar().getVin());
                        }
                    }
                    adapter.setItems(getSelectedCar().getVin(), maintenanceSteps, bo.getTechnicalChecks(), bo.getMileage(), MymAlerts, bo.getDate(), noCarConnection, operations);
                } catch (Exception e) {
                    Logger.get().e(getClass(), " ", "onReceive Car maintenance", "Unknown car protocol ", e);
                }

                adapter.setOnClickListener(onClickAdapterV2Listener);

                if (!adapter.showWelcome()) {

                    // Scrolls so the row before today is at the top, offset by a quarter of the
                    // today padding dimension. For example, with today at position 5 the list is
                    // placed at position 4. This is skipped while the welcome view is displayed.
                    linearLayoutManager.scrollToPositionWithOffset(adapter.getTodayPosition() - 1, getResources().getDimensionPixelSize(R.dimen.maintenance_padding_to_today) / 4);
                }
                recyclerView.setVisibility(View.VISIBLE);
            } else if (isFragmentVisible) {
                showError(getString(R.string.Common_Error), -999);
            }
        } else if (bo == null) {
            showReloadButton();
        }
    }

    /**
     * OV counterpart of refreshTimeline. There is no VIN check here, and the mileage comes from
     * the selected car rather than from the OV data.
     */
    private void refreshTimelineOV(MaintenanceInfoOV bo, List<MaintenanceInfoOV.InterventionOV> operations) {
        if (bo != null) {

            List<MaintenanceInfoOV.InterventionOV> maintenanceSteps = bo.getInterventions();
            if (maintenanceSteps != null && !maintenanceSteps.isEmpty()) {

                adapter.setItemsOV(getSelectedCar().getVin(), maintenanceSteps, bo.getRegistrationDate(), getSelectedCar().getMileage());
                adapter.setOnClickListener(onClickAdapterV2Listener);

                if (!adapter.showWelcome()) {
                    linearLayoutManager.scrollToPositionWithOffset(adapter.getTodayPosition() - 1, getResources().getDimensionPixelSize(R.dimen.maintenance_padding_to_today) / 4);
                }
                recyclerView.setVisibility(View.VISIBLE);
            } else if (isFragmentVisible) {
                showError(getString(R.string.Common_Error), -999);
            }
        } else if (bo == null) {
            showReloadButton();
        }
    }

    /**
     * Returns true when at least one current alert has a non-empty title for the selected car; any
     * exception, including a missing car, gives false. O2C alerts are not counted here.
     */
    public boolean hasAlertToShow(){
        List<AlertBO> alerts;
        try {
            alerts = pimsFacadeDataSource.getCurrentAlerts(getSelectedCar().getVin());
            List<AlertBO> MymAlerts = new ArrayList<>();
            for (AlertBO alert : alerts) {
                if (!TextUtils.isEmpty(pimsFacadeDataSource.getAlertTitle(getSelectedCar().getVin(), alert))) {
                    MymAlerts.add(alert);
                }
            }
            if(MymAlerts.size() > 0)
                return true;
            else
                return false;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Stops the spinner after 200 ms. Warning code 1014 switches to the empty state for an
     * existing car, with its text chosen by whether the car is on order.
     */
    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(BOGetVehicleMaintenanceInfoErrorEvent event) {
        new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        if (event.containsWarningCode(1014)) {
            showEmpty(false);
        } else if (isFragmentVisible && event.getVin() != null && getSelectedCar() != null && getSelectedCar().getVin().equalsIgnoreCase(event.getVin())) {

            // error 108 offers a call button
            if(event.getErrorCode() == 108)
                showErrorWithCallButton(getString(R.string.Common_Error), event.getErrorCode());
            else
                showError(getString(R.string.Common_Error), event.getErrorCode());
        }
    }


    /**
     * Starts a load. It hides the reload container, refreshes the reminder fragments and shows the
     * list. It then asks MMXCarHelper for the car's maintenance, whose answer comes back through
     * the bus events above. A missing car or a car on order shows the empty state instead. Any
     * other exception is logged, so a failure leaves the current views as they are.
     */
    private void refreshData() {

        if (btnReload != null) {
            ((View) btnReload.getParent()).setVisibility(View.GONE);
        }

        try {

            if (getSelectedCar() != null && !MMXCarHelper.isCarInOrder(getSelectedCar())) {

                refresgReminderFragment();
                refresgReminderDevisFragment();

                // Show timeline
                recyclerView.setVisibility(View.VISIBLE);
                if (isDisplayZoomButton) {
                    timeLineZoomButtton.show();
                }
                if (containerEmpty != null) {
                    containerEmpty.setVisibility(View.INVISIBLE);
                }
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                // Get current maintenance steps
                try {

                    // The preferred-dealer flag is not cleared here; the maintenance success
                    // handler clears it after forcing its own reload.
                    if (preferedDealerChanged()) {
                        BOUserService.getInstance(getContext()).setForceReload(true);
                    }

                    // Throws NoConnectivityException when offline, which switches to the cached
                    // data below.
                    MMXCarHelper.getMaintenanceForCar(getContext(), getSelectedCar().getVin());

                } catch (NoConnectivityException e) {

                    // look for offline data
                    MaintenanceBO lastUserCarMaintenanceInfo = BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(userEmail, getSelectedCar().getVin());

                    if (lastUserCarMaintenanceInfo != null) {

                        refreshTimeline(lastUserCarMaintenanceInfo, null);
                    } else {
                        showReloadButton();
                    }
                    if (isFragmentVisible) {

                        showNetworkError();
                    }
                    // The longer 1100 ms delay keeps the spinner visible briefly after the offline
                    // fallback.
                    new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 1100);
                }
            } else {
                showEmpty(getSelectedCar() == null);
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "refresh data", "Could not refresh data", e);
        }
    }

    /**
     * Shows the container that holds the reload button, not only the button; it needs onCreateView
     * to have run first.
     */
    public void showReloadButton() {
        ((View) btnReload.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the timeline with the empty state. isCarNotAdded true shows the add-car button and
     * the default text; false hides the button and explains either an order in progress or a
     * temporary unavailability. Refresh is disabled and the adapter is cleared.
     */
    private void showEmpty(boolean isCarNotAdded) {

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setVisibility(View.INVISIBLE);

        if (adapter != null) {

            adapter.removeAll();
        }
        // A ViewStub leaves the view tree once inflated, so only the first call inflates it; later
        // calls find the inflated group by its id and make it visible again.
        ViewStub stub = root.findViewById(R.id.stub_empty);
        if (stub != null) {
            containerEmpty = (ViewGroup) stub.inflate();
        } else {
            containerEmpty = root.findViewById(R.id.group_empty);
            containerEmpty.setVisibility(View.VISIBLE);
        }

        TextView btnAdd = containerEmpty.findViewById(R.id.btn_add);
        TextView txtContent = containerEmpty.findViewById(R.id.txt_empty_description);
        if (isCarNotAdded) {
            btnAdd.setVisibility(View.VISIBLE);

            // Opens the add-car screen for a result; onActivityResult answers that request code
            // with a full reload for the new car.
            btnAdd.setOnClickListener(view -> {
                Intent intent = ActivityHelperKt.intentTo(getActivity(), Activities.AddCarActivity.INSTANCE);
                taggingRepository.pushClickEvent("NO_VEHICLE", "CLICK_ADD_VEHICLE", "OPEN_ADD_VEHICLE", "");
                //Add car
                startActivityForResult(intent, Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR);
            });
            txtContent.setText(R.string.DefaultContent_Content_Entretien);
        } else {
            btnAdd.setVisibility(View.INVISIBLE);
            if (MMXCarHelper.isCarInOrder(getSelectedCar())) {
                txtContent.setText(R.string.Maintenance_OrderInProgress);
            } else {
                txtContent.setText(R.string.Maintenance_Temporarily_NotAvalaible);
            }
        }

        if (isDisplayZoomButton) {

            timeLineZoomButtton.hide();
        }
    }

    /**
     * Asks the user to confirm undoing a declared step or check. The date is the computed date for
     * a MaintenanceStepBO and the theoretical date for any other BO, formatted with abbreviated
     * month and year.
     */
    private void onCancelStepDeclaration(AbstractMaintenanceBO bo) {

        String dateText;
        if (bo instanceof MaintenanceStepBO) {
            dateText = DateUtils.formatDateTime(getContext(), ((MaintenanceStepBO) bo).getDateComputed().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        } else {
            dateText = DateUtils.formatDateTime(getContext(), bo.getTheoricDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        }

        ((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.Maintenance_Declaration_Cancel_Confirm, dateText),
                (dialog, which) -> {
                    // The overlay progress is shown only if the request was sent; offline, only
                    // the network error appears. The remove events below hide the overlay.
                    try {
                        BOUserService.getInstance(getContext()).removeMaintenancePerformed(getUserEmail(), getSelectedCar().getVin(), bo);
                        showOverlayProgress(true);
                    } catch (NoConnectivityException e) {
                        showNetworkError();
                    }
                });
    }

    /**
     * After a successful removal the timeline is reloaded with force so the step no longer shows
     * as performed.
     */
    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(BORemoveMaintenancePerformedSuccessEvent event) {
        showOverlayProgress(false);
        BOUserService.getInstance(getContext()).setForceReload(true);
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(BORemoveMaintenancePerformedErrorEvent event) {
        showOverlayProgress(false);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }


    /**
     * Sends a click event with alertPrefix as its label, sets hasOpenedDetails so the next onStart
     * does not reload, and opens the alert details with the alerts, the clicked position and the
     * operations.
     */
    public void onAlertsClickListener(List<AlertBO> alertBOList, String alertPrefix, int position, List<OperationBO> operationBOList) {

        this.taggingRepository.pushClickEvent("MAINTENANCE_ALERTS", "CLICK_ALERTS", alertPrefix, "");
        this.hasOpenedDetails = true;
        AlertDetailsActivity.launchActivity(MaintenanceTimelineFragmentV2.this.getContext(), alertBOList, position, operationBOList);
    }

    /**
     * Opens the mileage dialog for the selected car. On a new value it starts the spinner, updates
     * the mileage through carRepository and reports it as a decimal string through the second
     * repository.
     */
    public void onMileageClickListener(long lastMileage) {

        final EditCarMileageDialogFragment fragment =
                EditCarMileageDialogFragment.Companion.newInstance(getSelectedCar().getVin(), lastMileage, getContext().getString(R.string.Vehicle_Mileage_Message));

        fragment.setListener(newMileage -> {
            swipeRefreshLayout.setRefreshing(true);

            this.carRepository.updateMileage(newMileage);
            this.salesforceManagerRepository.sendRealMileageSalesForce(String.valueOf(newMileage));
        });
        fragment.show(getChildFragmentManager(), "dialog-mileage");
        UIUtils.openKeyboard(recyclerView);
    }

    /**
     * Reloads with force after car data is sent; the error handler below only stops the spinner
     * and reports network failures.
     */
    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(BOSendCarDataSuccessEvent event) {
        swipeRefreshLayout.setRefreshing(true);
        BOUserService.getInstance(getContext()).setForceReload(true);
        refreshData();
    }

    @SuppressWarnings({"unused", "EventBusJavaRules"})
    public void onEventMainThread(BOSendCarDataErrorEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        if (event.isNetworkError()) {
            showNetworkError();
        }
    }

    /**
     * Adapter click callbacks; each one reads the clicked row from adapter.getItems() by its
     * position.
     */
    private final MaintenanceTimelineAdapterV2.OnClickAdapterV2Listener onClickAdapterV2Listener = new MaintenanceTimelineAdapterV2.OnClickAdapterV2Listener() {

        @Override
        public void onMaintenanceItemClickListener(final int position, final boolean isOperation) {
            // Only rows wrapping a MaintenanceStepBO open the details screen; clicks on other rows
            // do nothing.
            if (adapter.getItems().get(position).getWrappedItem() instanceof MaintenanceStepBO) {
                hasOpenedDetails = true;
                MaintenanceDetailsActivity.launchActivityForResult(getActivity(), (MaintenanceStepBO) adapter.getItems().get(position).getWrappedItem(), isOperation);
            }
        }

        @Override
        public void onAlertsClickListener(final List<AlertBO> alerts, String vinVehicle, int position, List<OperationBO> operationBOList) {
            // The second argument, named vinVehicle here, is passed on as the tagging label of the
            // alert click.
            MaintenanceTimelineFragmentV2.this.onAlertsClickListener(alerts, vinVehicle, position, operationBOList);
        }

        @Override
        public void onMileageClickListener(long lastMileage) {
            // Same dialog flow as the fragment's own onMileageClickListener, with an extra click
            // tag sent first.
            final EditCarMileageDialogFragment fragment =
                    EditCarMileageDialogFragment.Companion.newInstance(getSelectedCar().getVin(), lastMileage, getContext().getString(R.string.Vehicle_Mileage_Message));

            taggingRepository.pushClickEvent("MAINTENANCE_ALERTS", "CLICK_ALERTS", "OPEN_ALERTS", "");

            fragment.setListener(newMileage -> {
                swipeRefreshLayout.setRefreshing(true);

                carRepository.updateMileage(newMileage);
                salesforceManagerRepository.sendRealMileageSalesForce(String.valueOf(newMileage));
            });
            fragment.show(getChildFragmentManager(), "dialog-mileage");
            UIUtils.openKeyboard(recyclerView);
        }

        @Override
        public void onTechnicalCheckItemClickListener(final int position) {
            // Only rows wrapping a TechnicalCheckBO open the technical control screen.
            if (adapter.getItems().get(position).getWrappedItem() instanceof TechnicalCheckBO) {
                hasOpenedDetails = true;
                TechnicalControlActivity.launchActivityForResult(getActivity(), (TechnicalCheckBO) adapter.getItems().get(position).getWrappedItem(), false);
            }
        }

        // Toggles the contact panel: an expanded panel is collapsed, otherwise the contact sheet
        // gets data and the panel opens. A null alert list means a maintenance step was tapped,
        // otherwise the alerts are passed. Failures, such as a missing contact sheet, are logged.
        @Override
        public void onContactClickListener(final int position, List<OperationBO> operations, MaintenanceStepBO bo, List<AlertBO> alertBO) {
            try {
                if (SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {
                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    backView.setVisibility(View.GONE);
                } else {
                    backView.setVisibility(View.VISIBLE);
                    if (alertBO == null) {
                        ((ContactSheetFragment) MaintenanceTimelineFragmentV2.this.getChildFragmentByTag(ContactSheetFragment.class.getSimpleName())).setDataForMaintenanceStep(position, operations, bo);
                    } else {
                        ((ContactSheetFragment) MaintenanceTimelineFragmentV2.this.getChildFragmentByTag(ContactSheetFragment.class.getSimpleName())).setDataForAlerts(position, operations, alertBO);
                    }
                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            } catch (Exception e) {
                Logger.get().e(getClass(), " ", "onContactClickListener", "Could not close sliding panel", e);
            }
        }

        // Builds a popup menu whose layout depends on the row type, a maintenance step or
        // otherwise a technical check, and on whether it is already performed. It needs an
        // AppCompatActivity with a support action bar for the themed context.
        @Override
        public void onItemMenuClickListener(View anchor, int position) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            IconizedPopupMenu popup = new IconizedPopupMenu(activity.getSupportActionBar().getThemedContext(), anchor);
            AbstractMaintenanceBO bo = (AbstractMaintenanceBO) adapter.getItems().get(position).getWrappedItem();
            if (bo instanceof MaintenanceStepBO) {

                if (bo.isPerformed()) {

                    popup.inflate(R.menu.menu_maintenance_item_performed);
                } else {

                    popup.inflate(R.menu.menu_maintenance_item);
                }
            } else {

                if (bo.isPerformed()) {

                    popup.inflate(R.menu.menu_technical_check_item_performed);
                } else {

                    popup.inflate(R.menu.menu_technical_check_item);
                }
            }

            popup.show();
            // The listener can be set after show because item clicks arrive later. The row is read
            // again by position when an item is chosen.
            popup.setOnMenuItemClickListener(item -> {
                if (R.id.menuMaintenanceDeclaration == item.getItemId()) {
                    hasOpenedDetails = true;
                    MaintenanceDeclarationActivity.launchActivityForResult(getActivity(), (AbstractMaintenanceBO) adapter.getItems().get(position).getWrappedItem());
                    return true;
                } else if (R.id.menuMaintenanceCancel == item.getItemId()) {
                    onCancelStepDeclaration((MaintenanceStepBO) adapter.getItems().get(position).getWrappedItem());
                    return true;
                } else if (R.id.menuTechnicalCancel == item.getItemId()) {
                    onCancelStepDeclaration((TechnicalCheckBO) adapter.getItems().get(position).getWrappedItem());
                    return true;
                }
                return false;
            });
        }
    };


    /**
     * Back collapses an expanded contact panel first; otherwise it finishes the hosting activity.
     */
    @Override
    public void onBackPressed() {

        try {
            if (SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {

                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                backView.setVisibility(View.GONE);
            } else {

                getActivity().finish();
            }
        } catch (Exception e) {

            Logger.get().e(getClass(), " ", "onContactClickListener", "Could not close sliding panel", e);
        }
    }

    private void initZoomButtonVisibility() {
        // mRes comes from the base fragment; the button's visibility follows the boolean resource.
        isDisplayZoomButton = mRes.getBoolean(R.bool.displayZoomButtonTimeLine);
        timeLineZoomButtton.setVisibility(isDisplayZoomButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Skips the congratulations alert while the tab is hidden; setUserVisibleHint calls
        // onResume again once the tab becomes visible.
        if (!getUserVisibleHint()) {
            return;
        }

        showDimboCongratulationsAlert();
    }
}
