/*
 * Shows the selected car's maintenance timeline as a list, with pull-to-refresh, a reload button,
 * an empty state, a sliding contact panel and two child reminder fragments. Loading starts in
 * refreshData, which asks MMXCarHelper for the car's maintenance data. The timeline is filled when
 * a BOGetVehicleMaintenanceInfoSuccessEvent reaches refreshTimeline, or straight from
 * BOUserService's cached copy when the device is offline. User-started reloads set BOUserService's
 * force-reload flag before calling refreshData. The hasOpenedDetails flag makes the next onResume
 * skip one reload after a detail screen was opened. The car-change receiver is registered in
 * onResume and unregistered in onPause.
 */
package com.peldeto.mym.activity.maintenance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataErrorEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.util.Connectivity;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.home.AlertDetailsActivity;
import com.peldeto.mym.activity.service.ReminderDevisFragment;
import com.peldeto.mym.activity.service.ReminderFragment;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.IconizedPopupMenu;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's click listener for steps, checks, alerts, contact and mileage rows, and as
 * MainTabActivity's back-press listener, so a back press can collapse the contact panel first.
 */
public class MaintenanceTimelineFragmentDezoomed extends BaseFragment implements MaintenanceTimelineAdapterDezoomed.OnClickListener, MainTabActivity.OnBackPressedListener {
    /**
     * Key used only by onSaveInstanceState to store the selected car in the saved bundle.
     */
    private static final String EXTRA_CAR = "EXTRA_CAR";
    /**
     * Tags used to look up the two reminder child fragments, so the refresgReminder methods reuse
     * an existing instance instead of adding another one on each refresh.
     */
    private static final String TAG_FRAGMENT_REMINDER_DEVIS = ReminderDevisFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_REMINDER = ReminderFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MaintenanceTimelineAdapterDezoomed adapter;
    private Button btnReload;
    private ViewGroup containerEmpty;
    private View root;
    /**
     * Set to true just before a detail, declaration or alert screen is launched. The next onResume
     * reads it, skips the reload and resets it to false, so returning from that screen keeps the
     * current list.
     */
    private boolean hasOpenedDetails;
    /**
     * Cached account email used for the offline lookup of cached maintenance data. It is re-read
     * in onActivityCreated, in onResume and when the car changes.
     */
    private String userEmail;
    private UserProfileService userService;
    private SlidingUpPanelLayout slidingPaneLayout;
    private FloatingActionButton timeLineZoomButtton;

    /**
     * Mirrors the last setUserVisibleHint value. It gates error dialogs so a tab that is not shown
     * stays silent.
     */
    private boolean isFragmentVisible;

    /**
     * Fires on the local "CHANGE_SELECTED_CAR" broadcast while the fragment is resumed, and
     * reloads for the new car.
     */
    private BroadcastReceiver receiverSelectedCarChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDataOnNewCar();
        }
    };

    /**
     * Clears the adapter so the previous car's steps are not shown while the new car loads. Before
     * onActivityCreated, userService is still null, so the email is kept as it is.
     */
    private void refreshDataOnNewCar() {
        if (userService != null) {
            userEmail = getUserEmail();
        }
        if (adapter != null) {
            adapter.removeAll();
        }
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    /**
     * Only inflates the layout and looks up views here. Listeners, the adapter and the contact
     * fragment are set up in onActivityCreated, once the activity exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tab_maintenance, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        slidingPaneLayout = root.findViewById(R.id.sliding_layout);
        timeLineZoomButtton = root.findViewById(R.id.timeLineZoomButtton);
        btnReload = root.findViewById(R.id.btn_reload);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Add contact fragment
        getChildFragmentManager().beginTransaction().replace(
                R.id.fragment_container_contact,
                new MaintenanceContactFragment(),
                MaintenanceContactFragment.class.getSimpleName())
                .commit();
        // The email is read here, before the first onResume, because the offline path in
        // refreshData needs it.
        userService = UserProfileService.getInstance();
        userEmail = getUserEmail();
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with an empty list and is filled only by refreshTimeline through
        // setItems.
        adapter = new MaintenanceTimelineAdapterDezoomed(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(getColorByAttribute(R.attr.colorAccent));
        // With no selected car the list area is hidden; onResume then shows the empty state.
        if (getSelectedCar() == null) {
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
        }
        // A pull gesture already shows the spinner, so this listener only raises the force-reload
        // flag and reloads.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BOUserService.getInstance(getContext()).setForceReload(true);
                refreshData();
            }
        });
        // isDS chooses between the two zoom icons; both branches open the zoomed timeline in
        // MainTabActivity.
        if (isDS()) {
            timeLineZoomButtton.setImageResource(R.drawable.floating_button_dezoom);
        } else {
            timeLineZoomButtton.setImageResource(R.drawable.ic_icon_zoom);
        }
        timeLineZoomButtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainTabActivity) getActivity()).showZoomedTimeLine();
            }
        });

        // Same reload as a pull, but the spinner is turned on explicitly because no gesture has
        // started it.
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefreshLayout.setRefreshing(true);
                BOUserService.getInstance(getContext()).setForceReload(true);
                refreshData();
            }
        });
    }

    /**
     * Refreshes the timeline reminder child if it is already attached; otherwise adds it in
     * TIMELINE_REMINDER mode. refreshData and onResume both call this, so the tag lookup is what
     * keeps duplicates from piling up.
     */
    private void refresgReminderFragment() {
        ReminderFragment fragmentByTag = (ReminderFragment) getChildFragmentByTag(TAG_FRAGMENT_REMINDER);
        if (fragmentByTag != null) {
            fragmentByTag.refreshData();
        } else {
            addChildFragment(R.id.reminder_fragment,
                    ReminderFragment.newInstance(ReminderFragment.TIMELINE_REMINDER), TAG_FRAGMENT_REMINDER);
        }
    }

    /**
     * Same reuse-or-add pattern for the quote reminder child, placed in its own container.
     */
    private void refresgReminderDevisFragment() {
        ReminderDevisFragment fragmentByTag = (ReminderDevisFragment) getChildFragmentByTag(TAG_FRAGMENT_REMINDER_DEVIS);
        if (fragmentByTag != null) {
            fragmentByTag.refreshData();
        } else {
            addChildFragment(R.id.reminder_devis_fragment,
                    ReminderDevisFragment.newInstance(ReminderDevisFragment.TIMELINE_REMINDER), TAG_FRAGMENT_REMINDER_DEVIS);
        }
    }

    /**
     * Collapses the contact panel when the tab is hidden. When it becomes visible, it shows a
     * network error only if all of these hold: the device is offline, a car is selected, and there
     * is no cached maintenance data for that car, so the list would be empty.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isFragmentVisible = isVisibleToUser;
        if (!isVisibleToUser) {
            closeSlidingPanel();
        }
        if (getContext() != null && this.isFragmentVisible && !Connectivity.isOnline(getContext()) && getSelectedCar() != null && null == BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(getUserEmail(), getSelectedCar().getVin())){
            showNetworkError();
        }
    }

    /**
     * Registers the car-change receiver on every resume; onPause unregisters it, so the two calls
     * stay balanced.
     */
    @Override
    public void onResume() {
        super.onResume();

        userEmail = getUserEmail();

        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(receiverSelectedCarChanged, new IntentFilter("CHANGE_SELECTED_CAR"));

        // No car means the empty state with an add-car button. A car with hasOpenedDetails set
        // skips exactly one reload and clears the flag.
        if (getSelectedCar() == null) {
            showEmpty(true);
        } else {
            if (!hasOpenedDetails) {
                // The spinner is turned on 100 ms later, and only when online and the car is not
                // an order; refreshData shows the order empty state instead of loading.
                if (Connectivity.isOnline(getContext()) && !getSelectedCar().isOrder()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    }, 100);
                }
                refreshData();
            } else {
                hasOpenedDetails = false;
            }
        }

        // Refreshes the contact child added in onActivityCreated with the preferred APV dealer.
        // The cast and tag lookup assume that fragment is attached.
        DealerBO preferedDealer = getPreferedDealer(EnumBusiness.APV);
        ((MaintenanceContactFragment) getChildFragmentByTag(MaintenanceContactFragment.class.getSimpleName())).refreshData(preferedDealer);

        // The reminders are refreshed on every resume, even when the timeline reload was skipped.
        refresgReminderFragment();
        refresgReminderDevisFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1456 with RESULT_OK causes a forced reload when online and the car is not
        // an order. The add-car request reloads for the new car whatever the result code.
        if (1456 == requestCode && Activity.RESULT_OK == resultCode) {
            if (Connectivity.isOnline(getContext()) && !getSelectedCar().isOrder()) {
                swipeRefreshLayout.setRefreshing(true);
                BOUserService.getInstance(getContext()).setForceReload(true);
                refreshData();
            }
        } else if (requestCode == Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR) {
            refreshDataOnNewCar();
        }
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, which matches the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverSelectedCarChanged);
        closeSlidingPanel();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the selected car under EXTRA_CAR.
        outState.putParcelable(EXTRA_CAR, getSelectedCar());
        super.onSaveInstanceState(outState);
    }

    /**
     * Collapses the panel only when it is expanded. The null check covers setUserVisibleHint
     * running before onCreateView. Any library exception is logged and swallowed.
     */
    private void closeSlidingPanel() {
        try {
            if (slidingPaneLayout != null && SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } catch (Exception ex) {
            Logger.get().e(getClass(), " ", "closeSlidingPanel", "Could not close sliding panel", ex);
        }
    }

    /**
     * New trips trigger a normal reload without the force-reload flag.
     */
    public void onEventMainThread(CarProtocolNewTripsEvent event) {
        refreshData();
    }

    /**
     * A posted RefreshEvent forces a reload only when online. When offline it is ignored, with no
     * message.
     */
    public void onEventMainThread(MaintenanceTimelineFragmentDezoomed.RefreshEvent event) {
        if (Connectivity.isOnline(getContext())) {
            swipeRefreshLayout.setRefreshing(true);
            BOUserService.getInstance(getContext()).setForceReload(true);
            refreshData();
        }
    }

    /**
     * The spinner is stopped 200 ms later, while the timeline is rebuilt at once from the event's
     * data.
     */
    public void onEventMainThread(BOGetVehicleMaintenanceInfoSuccessEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 200);
        refreshTimeline(event.getMaintenanceBO());
    }

    /**
     * Drops data that is null or belongs to a different VIN, for example a late reply for a car
     * that was just switched away from. Only the null case shows the reload button.
     */
    private void refreshTimeline(MaintenanceBO maintenanceBO) {
        if (maintenanceBO == null || !maintenanceBO.getVin().equalsIgnoreCase(getSelectedCar().getVin())) {
            if (maintenanceBO == null) {
                showReloadButton();
            }
            return;
        }
        // check if car has maintenance steps available
        // else show error
        List<MaintenanceStepBO> steps = maintenanceBO.getSteps();
        // A car with no steps shows a generic error with code -999, and only while the tab is
        // visible.
        if (steps != null && !steps.isEmpty()) {

            try {
                // Only alerts whose title for this VIN is non-empty are passed to the adapter.
                List<AlertBO> alerts = pimsFacadeDataSource.getCurrentAlerts(getSelectedCar().getVin());

                //get alert with data
                List<AlertBO> alertsWithData = new ArrayList<>();
                for (AlertBO alert : alerts) {
                    if (!TextUtils.isEmpty(pimsFacadeDataSource.getAlertTitle(getSelectedCar().getVin(), alert))){
                        alertsWithData.add(alert);
                    }
                }

                // The mileage row is offered only for a non-connected car that also has no last
                // car info.
                boolean showMileage = !MymUserCarBOEligibility.isConnectedCar(getSelectedCar()) && getLastCarInfo(getSelectedCar().getVin()) == null;
                // If the alert lookup or setItems throws, the error is logged and the listener and
                // scroll below still run on whatever items the adapter holds.
                adapter.setItems(getSelectedCar().getVin(), steps, maintenanceBO.getTechnicalChecks(), maintenanceBO.getMileage(), alertsWithData, maintenanceBO.getDate(), showMileage);
            } catch (Exception ex) {
                Logger.get().e(getClass(), " ", "onReceive Car maintenance", "Unknown car protocol ", ex);
            }

            adapter.setOnClickListener(this);
            // Scrolls so the item just before today is at the top, offset by a quarter of the
            // padding dimension. For example, if today is at position 5, position 4 is placed
            // padding/4 pixels from the top.
            linearLayoutManager.scrollToPositionWithOffset(
                    adapter.getTodayPosition() - 1,
                    getResources().getDimensionPixelSize(R.dimen.maintenance_padding_to_today) / 4);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (isFragmentVisible) {
                showError(getString(R.string.Common_Error), -999);
            }
        }
    }

    /**
     * The spinner is always stopped after 200 ms. A dialog appears only when the tab is visible,
     * the event has a VIN and that VIN matches the selected car. Code 108 adds a call button.
     */
    public void onEventMainThread(BOGetVehicleMaintenanceInfoErrorEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 200);
        if (!isFragmentVisible) {
            return;
        }
        if (event.getVin() == null) {
            return;
        }
        if (getSelectedCar() != null &&
                getSelectedCar().getVin().equalsIgnoreCase(event.getVin())) {
            if (event.getErrorCode() == 108) {
                showErrorWithCallButton(getString(R.string.Common_Error), event.getErrorCode());
            } else {
                showError(getString(R.string.Common_Error), event.getErrorCode());
            }
        }
    }

    /**
     * Hides the reload container first, so it stays visible only if this pass shows it again.
     */
    private void refreshData() {
        ((View) btnReload.getParent()).setVisibility(View.GONE);

        try {
            // No car shows the empty state with the add button. An order shows it without the
            // button and with the order-in-progress text.
            if (getSelectedCar() == null || getSelectedCar().isOrder()) {
                if (getSelectedCar() != null) {
                    showEmpty(false);
                } else {
                    showEmpty(true);
                }
            } else {
                // For a real car, the reminders, list, zoom button and swipe are re-enabled and
                // any earlier empty state is hidden before loading.
                refresgReminderFragment();
                refresgReminderDevisFragment();

                recyclerView.setVisibility(View.VISIBLE);
                timeLineZoomButtton.show();
                if (containerEmpty != null) {
                    containerEmpty.setVisibility(View.INVISIBLE);
                }
                swipeRefreshLayout.setEnabled(true);
                try {
                    // The return value is not used; the list is filled when the maintenance info
                    // event arrives.
                    MMXCarHelper.getMaintenanceForCar(getContext(), getSelectedCar().getVin());
                } catch (NoConnectivityException e) {
                    MaintenanceBO lastData = BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(userEmail, getSelectedCar().getVin());
                    if (lastData != null) {
                        refreshTimeline(lastData);
                    } else {
                        showReloadButton();
                    }
                    if (isFragmentVisible) {
                        showNetworkError();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1100);
                }
            }
        } catch (Exception ex) {
            // Any other failure while refreshing is logged only; the UI keeps the state set before
            // the throw.
            Logger.get().e(getClass(), " ", "refresh data", "Could not refresh data", ex);
        }
    }

    /**
     * Shows the button's parent container, the same view refreshData hides.
     */
    public void showReloadButton() {
        ((View) btnReload.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Stops and disables pull-to-refresh, hides the list and clears the adapter, so no stale steps
     * remain behind the empty view.
     */
    private void showEmpty(boolean showAddButton) {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setVisibility(View.INVISIBLE);
        if (adapter != null) {
            adapter.removeAll();
        }

        // On the first call the stub is inflated. After that the stub is no longer in the view
        // tree, so later calls find group_empty and make it visible again.
        ViewStub stubEmpty = root.findViewById(R.id.stub_empty);
        if (stubEmpty != null) {
            containerEmpty = (ViewGroup) stubEmpty.inflate();
        } else {
            containerEmpty = root.findViewById(R.id.group_empty);
            containerEmpty.setVisibility(View.VISIBLE);
        }
        TextView btnAdd = containerEmpty.findViewById(R.id.btn_add);
        TextView txtEmpty = containerEmpty.findViewById(R.id.txt_empty_description);
        if (showAddButton) {
            btnAdd.setVisibility(View.VISIBLE);
            // Records the click event, then starts the add-car screen for a result that
            // onActivityResult turns into a reload.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = ActivityHelperKt.intentTo(getActivity(), Activities.AddCarActivity.INSTANCE);
                    taggingRepository.pushClickEvent("NO_VEHICLE", "CLICK_ADD_VEHICLE", "OPEN_ADD_VEHICLE", "");
                    startActivityForResult(intent, Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR);
                }
            });
            txtEmpty.setText(R.string.DefaultContent_Content_Entretien);
        } else {
            btnAdd.setVisibility(View.INVISIBLE);
            txtEmpty.setText(R.string.Maintenance_OrderInProgress);
        }
        timeLineZoomButtton.hide();
    }

    /**
     * Opens details only when the tapped item wraps a MaintenanceStepBO; taps on other item types
     * do nothing.
     */
    @Override
    public void onMaintenanceItemClickListener(int position, boolean isPast) {
        if (adapter.getItems().get(position).getWrappedItem() instanceof MaintenanceStepBO) {
            hasOpenedDetails = true;
            MaintenanceDetailsActivity.launchActivityForResult(getActivity(), (MaintenanceStepBO) adapter.getItems().get(position).getWrappedItem(), isPast);
        }
    }

    /**
     * Opens the technical control screen only for TechnicalCheckBO items, always with false as the
     * last argument.
     */
    @Override
    public void onTechnicalCheckItemClickListener(int position) {
        if (adapter.getItems().get(position).getWrappedItem() instanceof TechnicalCheckBO) {
            hasOpenedDetails = true;
            TechnicalControlActivity.launchActivityForResult(getActivity(), (TechnicalCheckBO) adapter.getItems().get(position).getWrappedItem(), false);
        }
    }

    /**
     * Toggles the contact panel: collapsed becomes expanded, and any other state becomes
     * collapsed.
     */
    @Override
    public void onContactClickListener() {
        try {
            if (SlidingUpPanelLayout.PanelState.COLLAPSED == slidingPaneLayout.getPanelState()) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            } else {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } catch (Exception ex) {
            Logger.get().e(getClass(), " ", "onContactClickListener", "Could not close sliding panel", ex);
        }
    }

    /**
     * Picks one of four menus: maintenance step or technical check, each in a performed or
     * not-performed version.
     */
    @Override
    public void onItemMenuClickListener(View v, final int position) {
        IconizedPopupMenu popup = new IconizedPopupMenu(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(), v);

        // Every item this menu is opened on is assumed to wrap an AbstractMaintenanceBO; anything
        // that is not a MaintenanceStepBO gets the technical check menus.
        final AbstractMaintenanceBO stepBO = (AbstractMaintenanceBO) adapter.getItems().get(position).getWrappedItem();
        if (stepBO instanceof MaintenanceStepBO) {
            if (stepBO.isPerformed()) {
                popup.inflate(R.menu.menu_maintenance_item_performed);
            } else {
                popup.inflate(R.menu.menu_maintenance_item);
            }
        } else {
            if (stepBO.isPerformed()) {
                popup.inflate(R.menu.menu_technical_check_item_performed);
            } else {
                popup.inflate(R.menu.menu_technical_check_item);
            }
        }

        popup.show();

        popup.setOnMenuItemClickListener
                (new IconizedPopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each branch reads the item again by position when the menu is clicked.
                        // Declaring marks hasOpenedDetails so the return does not trigger a
                        // reload.
                        if (R.id.menuMaintenanceDeclaration ==
                                item.getItemId()) {
                            hasOpenedDetails = true;
                            MaintenanceDeclarationActivity.launchActivityForResult(getActivity(),
                                    (AbstractMaintenanceBO) adapter.getItems().
                                            get(position).getWrappedItem());
                            return true;

                        } else if (R.id.menuMaintenanceCancel ==
                                item.getItemId()) {
                            onCancelStepDeclaration((MaintenanceStepBO) adapter.getItems().
                                    get(position).getWrappedItem());
                            return true;
                        } else if (R.id.menuTechnicalCancel ==
                                item.getItemId()) {
                            onCancelStepDeclaration((TechnicalCheckBO) adapter.getItems().
                                    get(position).getWrappedItem());
                            return true;
                        }
                        // Menu ids not handled here return false.
                        return false;
                    }
                });
    }

    /**
     * The confirmation date comes from the computed date for maintenance steps and from the
     * theoretical date for other items. It is formatted with an abbreviated month, day and year.
     */
    private void onCancelStepDeclaration(final AbstractMaintenanceBO stepBO) {
        String date = "";
        if (stepBO instanceof MaintenanceStepBO) {
            date = DateUtils.formatDateTime
                    (getContext(), ((MaintenanceStepBO)
                            stepBO).getDateComputed().getTime(), DateUtils.FORMAT_ABBREV_MONTH |
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        } else {
            date = DateUtils.formatDateTime
                    (getContext(), stepBO.getTheoricDate().getTime(), DateUtils.FORMAT_ABBREV_MONTH |
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
        ((BaseActivity) getActivity()).showConfirmDialog
                (getString(R.string.Maintenance_Declaration_Cancel_Confirm, date), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The removal result arrives as a BORemoveMaintenancePerformed event,
                        // which clears the overlay. When offline, the exception skips the overlay
                        // and shows a network error instead.
                        try {
                            BOUserService.getInstance(getContext()).removeMaintenancePerformed(getUserEmail(), getSelectedCar().getVin(), stepBO);
                            showOverlayProgress(true);
                        } catch (NoConnectivityException e) {
                            showNetworkError();
                        }
                    }
                });
    }

    /**
     * After a removal succeeds, the timeline is reloaded with force-reload set, so the cancelled
     * declaration disappears.
     */
    public void onEventMainThread(BORemoveMaintenancePerformedSuccessEvent event) {
        showOverlayProgress(false);
        BOUserService.getInstance(getContext()).setForceReload(true);
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    /**
     * Clears the overlay and shows the message mapped from the error code.
     */
    public void onEventMainThread(BORemoveMaintenancePerformedErrorEvent event) {
        showOverlayProgress(false);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    /**
     * Records the alert click and sets hasOpenedDetails so returning from the alert screen does
     * not reload.
     */
    @Override
    public void onAlertsClickListener(List<AlertBO> alerts, String title, int index, List<OperationBO> operationBOS) {
        taggingRepository.pushClickEvent("MAINTENANCE_ALERTS",
                "CLICK_ALERTS", title, "");
        hasOpenedDetails = true;
        AlertDetailsActivity.launchActivity(getContext(), alerts, index, operationBOS);
    }

    /**
     * Opens the mileage dialog for the selected car with the current value prefilled.
     */
    @Override
    public void onMileageClickListener(long currentMileage) {
        EditCarMileageDialogFragment fragment = EditCarMileageDialogFragment.Companion.newInstance(getSelectedCar().getVin(), currentMileage,
                getContext().getString(R.string.Vehicle_Mileage_Message));
        fragment.setListener(new EditCarMileageDialogFragment.EditCarMileageDialogFragmentListener() {
            @Override
            public void onValidate(long newMileage) {
                // Shows the spinner, saves the new mileage through carRepository, then sends it as
                // a string to salesforceManagerRepository.
                swipeRefreshLayout.setRefreshing(true);
                carRepository.updateMileage(newMileage);

                // Send mileage data to S.F.
                salesforceManagerRepository.sendRealMileageSalesForce(
                        String.valueOf(newMileage)
                );
            }
        });
        fragment.show(getChildFragmentManager(), "dialog-mileage");
        // Opens the keyboard for the dialog's mileage input.
        UIUtils.openKeyboard(recyclerView);
    }

    /**
     * A successful car-data send forces a reload so the list shows the new mileage.
     */
    public void onEventMainThread(BOSendCarDataSuccessEvent event) {
        swipeRefreshLayout.setRefreshing(true);
        BOUserService.getInstance(getContext()).setForceReload(true);
        refreshData();
    }

    /**
     * Stops the spinner. Only network errors produce a message; other failures stay silent.
     */
    public void onEventMainThread(BOSendCarDataErrorEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        if (event.isNetworkError()) {
            showNetworkError();
        }
    }

    /**
     * Back collapses an expanded contact panel first; otherwise it finishes the host activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                getActivity().finish();
            }
        } catch (Exception ex) {
            Logger.get().e(getClass(), " ", "onContactClickListener", "Could not close sliding panel", ex);
        }
    }

    /**
     * Marker event with no fields; receiving one triggers a forced reload when online.
     */
    public static class RefreshEvent {

    }
}
