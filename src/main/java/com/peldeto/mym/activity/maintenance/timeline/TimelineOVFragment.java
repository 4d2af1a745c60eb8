/*
 * Shows the selected car's maintenance timeline in a list, or an error panel when there is no car,
 * the car is still on order, or loading fails. onResume, pull-to-refresh, the error button, a
 * mileage edit and the "CHANGE_SELECTED_CAR" broadcast all lead to refreshData, which starts the
 * maintenance request through MMXCarHelper. The outcome arrives in the onEventMainThread handlers:
 * success builds the item list and hands it to the adapter, and failure shows the error panel. The
 * timeline and error panel are toggled so that at most one is visible. A sliding panel at the
 * bottom hosts the contact sheet and is collapsed on pause and on back.
 */
package com.peldeto.mym.activity.maintenance.timeline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.utils.CalendarUtilsKt;
import com.base.view.dialogs.EditCarMileageDialogFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent;
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV;
import com.peldeto.bouser.mym.util.Connectivity;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.home.AlertDetailsActivity;
import com.peldeto.mym.activity.maintenance.ContactSheetFragment;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemAlert;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemDecoratorYear;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemFooter;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemHeader;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemInterventionOV;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemRegistration;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemTimeline;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemToday;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemWelcome;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED;
import static com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED;

/**
 * Fragment for the maintenance tab, which also takes back presses from MainTabActivity so an open
 * contact panel closes before the activity finishes.
 */
public class TimelineOVFragment extends BaseTimelineFragment implements MainTabActivity.OnBackPressedListener {

    /**
     * Error-button actions stored in errorAction and dispatched by onClickActionError; only NO_CAR
     * and NO_CONNECTION have a case there.
     */
    public static final int ERROR_ACTION_NO_CAR = 0;
    public static final int ERROR_ACTION_NO_CONNECTION = 1;
    public static final int ERROR_ACTION_NONE = -1;
    /**
     * Largest day difference at which an upcoming intervention is marked as due soon; for example,
     * a service 20 days ahead is flagged and one 45 days ahead is not.
     */
    private static final int NEXT_MAINTENANCE_ALERT_RANGE = 30;

    private SlidingUpPanelLayout slidingUpPanelLayout;
    private RecyclerView recyclerView;
    private TimelineOVAdapter adapterOV;
    private LinearLayout llError;
    private TextView tvErrorTitle;
    private TextView tvErrorMsg;
    private Button btnError;
    /**
     * Action the error button runs, set by each displayError call so the button always matches the
     * message currently shown.
     */
    @ErrorAction
    private int errorAction;
    private RelativeLayout rlTimeline;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Passed to the adapter on every refresh and also guards the year-separator step in
     * createListForAdapter; no code in this class changes it.
     */
    private boolean isZoom = true;
    /**
     * Cached for the cache lookup in refreshData and the operations lookup on alert click; re-read
     * when the selected car changes.
     */
    private String userEmail;
    /**
     * Alerts from the last list build that have a non-empty title; onClickAlert opens the details
     * for this list, starting with its first entry.
     */
    private List<AlertBO> alertBOToDisplay;

    private UserProfileService userProfileService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be found before listeners are attached and before init builds the adapter,
        // because both use the fields findViewById fills.
        View view = inflater.inflate(R.layout.fragment_tab_timeline_ov, container, false);
        findViewById(view);
        initListener();
        init();
        return view;
    }

    private void init(){
        initRecycleView();
        userProfileService = UserProfileService.getInstance();
        userEmail = getUserEmail();
        // Reports the screen opening once per view creation, not on every resume.
        taggingRepository.pushOpenScreenEvent("OV_MAINTENANCE", "");
    }

    private void initRecycleView(){
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapterOV = new TimelineOVAdapter(onTimelineOVAdapterListener);
        recyclerView.setAdapter(adapterOV);
    }

    private void findViewById(View view){
        slidingUpPanelLayout = view.findViewById(R.id.sliding_layout);
        llError = view.findViewById(R.id.ll_error);
        tvErrorTitle = view.findViewById(R.id.tv_title_error);
        tvErrorMsg = view.findViewById(R.id.tv_msg_error);
        btnError = view.findViewById(R.id.btn_error);
        rlTimeline = view.findViewById(R.id.rl_timeline);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initListener(){
        btnError.setOnClickListener(onClickListener);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // Tapping the dimmed area outside the contact sheet collapses the panel.
        slidingUpPanelLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingUpPanelLayout.setPanelState(COLLAPSED);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so car changes are only handled while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverSelectedCarChanged,
                new IntentFilter("CHANGE_SELECTED_CAR"));

        UserCarMergeBO carBO = getSelectedCar();
        if(carBO == null) {
            displayError(R.string.DefaultContent_Title_Entretien, R.string.DefaultContent_Content_Entretien, R.string.AddVehicle_PageTitle, ERROR_ACTION_NO_CAR);
        } else {
            // The spinner is started after a 100 ms delay; a stop from swipeRefreshLoader waits
            // 200 ms, so it is queued after this start on the same main looper.
            if(Connectivity.isOnline(getContext())&&!MMXCarHelper.isCarInOrder(carBO))
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }, 100);
            // Called for any selected car, including one on order; refreshData decides which panel
            // to show.
            refreshData();
        }

        // Stops here when the fragment is not the visible tab; setUserVisibleHint calls onResume
        // again once it becomes visible.
        if(!getUserVisibleHint())
            return;

        showDimboCongratulationsAlert();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverSelectedCarChanged);
        // Collapses the contact sheet so that it is closed when the fragment comes back.
        if (slidingUpPanelLayout != null && slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)
            slidingUpPanelLayout.setPanelState(COLLAPSED);
        super.onPause();
    }

    /**
     * Chooses what to show for the selected car: a car that is not on order gets a maintenance
     * request, a car on order gets an information message, and no car gets the add-vehicle prompt.
     * The request result is not returned here; it comes back through the onEventMainThread
     * handlers.
     */
    private void refreshData() {
        llError.setVisibility(View.GONE);
        try {
            if (getSelectedCar() != null && !MMXCarHelper.isCarInOrder(getSelectedCar())){
                // The timeline stays hidden until the success event rebuilds it, so stale items
                // from a previous car are not shown while loading.
                rlTimeline.setVisibility(View.GONE);

                try {
                    // The force-reload flag is set before the request is started so that this
                    // request sees it.
                    if(preferedDealerChanged())
                        BOUserService.getInstance(getContext()).setForceReload(true);


                    MMXCarHelper.getMaintenanceForCar(getContext(), getSelectedCar().getVin());
                } catch (NoConnectivityException e) {
                    // Without a connection, the error panel appears only when no earlier
                    // maintenance info is stored for this user and car; otherwise whatever is
                    // already on screen stays.
                    if (BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(userEmail, getSelectedCar().getVin()) == null)
                        displayError(0, R.string.Common_Error_Maintenance_NotLoading, R.string.Common_Retry, ERROR_ACTION_NO_CONNECTION);

                    // No success or error event is expected after this exception, so the spinner
                    // has to be stopped here.
                    swipeRefreshLoader(false);
                }
            } else if(getSelectedCar() != null) {
                if(MMXCarHelper.isCarInOrder(getSelectedCar()))
                    displayError(R.string.DefaultContent_Title_Entretien, R.string.Maintenance_OrderInProgress, 0, ERROR_ACTION_NONE);
                else
                    displayError(R.string.DefaultContent_Title_Entretien, R.string.Maintenance_Temporarily_NotAvalaible, 0, ERROR_ACTION_NONE);
            }
            else {
                displayError(R.string.DefaultContent_Title_Entretien, R.string.DefaultContent_Content_Entretien, R.string.AddVehicle_PageTitle, ERROR_ACTION_NO_CAR);
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "refresh data", "Could not refresh data", e);
        }
    }

    /**
     * Success path of the request from refreshData: stops the spinner and rebuilds the list from
     * the received maintenance data.
     */
    public void onEventMainThread(BOMaintenanceInfoOVSuccessEvent event) {
        swipeRefreshLoader(false);

        updateRecycleView(event.getMaintenanceOV());
    }

    /**
     * Error path: shows a generic error with a Retry button whose action reloads with force-reload
     * set.
     */
    public void onEventMainThread(BOMaintenanceInfoOVErrorEvent event) {
        swipeRefreshLoader(false);
        displayError(0, R.string.Common_Error_0, R.string.Common_Retry, ERROR_ACTION_NO_CONNECTION);

    }


    /**
     * Car data was sent successfully, so maintenance is fetched again with force-reload so that
     * the timeline reflects the new data.
     */
    public void onEventMainThread(BOSendCarDataSuccessEvent event) {
        swipeRefreshLayout.setRefreshing(true);
        BOUserService.getInstance(getContext()).setForceReload(true);
        refreshData();
    }

    /**
     * Delays the spinner change by 200 ms, so a stop lands after any pending 100 ms start from
     * onResume.
     */
    private void swipeRefreshLoader(final boolean isDisplay) {
        new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(isDisplay);
                    }
                },
                200);
    }

    // Builds sample maintenance data from a fixed JSON payload (dates in epoch seconds).
    private MaintenanceInfoOV bouchon(){
        GsonBuilder builder = new GsonBuilder();

        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return new Date(json.getAsLong() * 1000);
            }
        });
        Gson googleJson =  builder.create();
        String json = "{\"interventions\": [{\"id\": 200,\"label\": \"Service\",\"due\": {\"date\": \"2019-03-10\",\"mileage\": 32000}}, {\"id\": 220,\"label\": \"Cambelt\",\"due\": {\"date\": \"2028-03-10\",\"mileage\": 112000}}, {\"id\": 208,\"label\": \"MOT\",\"due\": {\"date\": \"2021-03-10\",\"mileage\": 0}}, {\"id\": 200,\"label\": \"Service\",\"due\": {\"date\": \"2019-03-29\",\"mileage\": 4000}},{\"id\": 200,\"label\": \"Service\",\"due\": {\"date\": \"2040-03-29\",\"mileage\": 4000}}],\"registrationDate\": 1520636400}";
        return googleJson.fromJson(json,MaintenanceInfoOV.class);
    }


    /**
     * Shows the timeline and passes the built list to the adapter. The third flag is true when the
     * car is not connected or has no stored last car info; because of short-circuiting,
     * getLastCarInfo is only called for connected cars.
     */
    private void updateRecycleView(MaintenanceInfoOV maintenanceInfoOV) {
        rlTimeline.setVisibility(View.VISIBLE);
        List<ItemTimeline> itemTimelineList = createListForAdapter(maintenanceInfoOV);
        boolean isDisplay = false;
        if(!MymUserCarBOEligibility.isConnectedCar(getSelectedCar()) || getLastCarInfo(getSelectedCar().getVin()) == null){
            isDisplay = true;
        }
        adapterOV.refreshAdapter(itemTimelineList, isZoom, isDisplay);
    }

    /**
     * Handles a change of selected car: refreshes the email for the new car's lookups and starts
     * the spinner before refreshing. The null checks allow a broadcast that arrives before the
     * views or the service are set up.
     */
    private void refreshDataOnNewCar() {
        if(userProfileService != null)
            userEmail = getUserEmail();

        if(swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);

        refreshData();
    }

    /**
     * Builds the adapter list. Registration, today, alert and intervention items are sorted newest
     * first. Interventions before "today" are checked against the due-soon range, and those after
     * it are marked past due. A header is then put first, a footer last, and the welcome item goes
     * before the header on the first build only.
     */
    private List<ItemTimeline> createListForAdapter(MaintenanceInfoOV maintenanceInfoOV){
        List<ItemTimeline> itemTimelineList = new ArrayList<>();

        itemTimelineList.add(new ItemRegistration(maintenanceInfoOV.getRegistrationDate()));
        // Today's item carries the current mileage shown on the timeline, and the loops below
        // update its "maintenance soon" flag.
        itemTimelineList.add(new ItemToday(new Date(), getSelectedCar().getMileage()));
        addAlertItem(itemTimelineList);

        Date dateHelper;
        // An intervention can give two items, one at its due date and one at its overdue date; a
        // null date gives no item.
        for(MaintenanceInfoOV.InterventionOV intervention : maintenanceInfoOV.getInterventions()){
            dateHelper = intervention.getDateDue();
            if(dateHelper != null) {
                ItemInterventionOV item = new ItemInterventionOV(dateHelper, intervention);
                itemTimelineList.add(item);
            }

            dateHelper = intervention.getDateOverdue();
            if(dateHelper != null) {
                ItemInterventionOV item = new ItemInterventionOV(dateHelper, intervention);
                itemTimelineList.add(item);
            }
        }

        // Sorting must come before the today search and the future/past pass, which rely on list
        // position relative to today.
        sortList(itemTimelineList);

        ItemToday itemToday = null;
        for(ItemTimeline itemTimeline : itemTimelineList){
            if(itemTimeline instanceof ItemToday) {
                itemToday = (ItemToday) itemTimeline;
                break;
            }
        }

        // Items before "today" in the sorted list are upcoming, items after it are past due.
        if(itemToday != null) {
            boolean isFuture = true;
            Date now = new Date();
            for (ItemTimeline itemTimeline : itemTimelineList) {
                if (itemTimeline instanceof ItemToday) {
                    isFuture = false;
                    continue;
                } else if (itemTimeline instanceof ItemInterventionOV) {
                    if(isFuture) {
                        // For example, an upcoming service 10 days away gets state 1 and makes
                        // today show "soon"; one 40 days away is left unchanged and does not clear
                        // a flag already set.
                        boolean isNextMaintenanceResidualCalendar = (CalendarUtilsKt.getDifferenceDays(now, itemTimeline.getDate()) <= NEXT_MAINTENANCE_ALERT_RANGE);
                        if (isNextMaintenanceResidualCalendar) {
                            ((ItemInterventionOV) itemTimeline).setState(1);
                            itemToday.setNextMaintenanceSoon(isNextMaintenanceResidualCalendar);
                        }
                    } else {
                        ((ItemInterventionOV) itemTimeline).setState(2);
                        // Any intervention sorted after today marks today as "soon", even when no
                        // upcoming one is close.
                        itemToday.setNextMaintenanceSoon(true);
                    }
                }
            }
        }


        if(!isZoom) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            int year = 0;
            int currentYear = 0;
            List<ItemTimeline> list = new ArrayList<>();
            for(ItemTimeline ti : itemTimelineList){
                year = Integer.valueOf(formatter.format(ti.getDate()));
                if(currentYear != year){
                    currentYear = year;
                    Calendar cal = new GregorianCalendar(year, 11, 31, 23, 59, 59);
                    Date endDate = cal.getTime();
                    list.add(new ItemDecoratorYear(endDate));
                }
            }
            itemTimelineList.addAll(list);

            sortList(itemTimelineList);
        }

        // Header and footer are added after sorting so they stay at the two ends whatever their
        // dates would be.
        itemTimelineList.add(0, new ItemHeader(null));
        itemTimelineList.add(new ItemFooter(null));
        addItemWelcome(itemTimelineList);
        return itemTimelineList;
    }

    /**
     * Collects the car's current alerts whose title is not empty into one alert item dated now.
     * Because it is added after today's item with the same day, the stable sort keeps it just
     * below today. Any exception only prints a stack trace, and the list is then built without an
     * alert item.
     */
    private void addAlertItem(List<ItemTimeline> itemTimelineList) {
        try{
            List<AlertBO> alertBOList = pimsFacadeDataSource.getCurrentAlerts(getSelectedCar().getVin());
            alertBOToDisplay = new ArrayList<>();
            for(AlertBO alertBO : alertBOList){
                String alertTitle = pimsFacadeDataSource.getAlertTitle(getSelectedCar().getVin(), alertBO);
                if(!TextUtils.isEmpty(alertTitle))
                    alertBOToDisplay.add(alertBO);
            }
            if(!alertBOToDisplay.isEmpty()) {
                ItemAlert item = new ItemAlert(new Date(), alertBOToDisplay);
                itemTimelineList.add(item);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void addItemWelcome(List<ItemTimeline> itemTimelineList) {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(getContext());
        // The preference is cleared as soon as the item is added, so the welcome card appears on
        // only one list build.
        if(prefs.isWelcomeTimeline()) {
            prefs.setWelcomeTimeline(false);
            ItemWelcome itemWelcome = new ItemWelcome(null);
            itemTimelineList.add(0, itemWelcome);
        }
    }

    /**
     * Orders items by date, latest first. Items on the same day are compared only by whether they
     * are interventions: interventions come before other items, so a service due today is listed
     * above today's item and counts as upcoming. Equal items keep their insertion order because
     * Collections.sort is stable.
     */
    private void sortList(List<ItemTimeline> list) {
        Collections.sort(list, new Comparator<ItemTimeline>() {
            @Override
            public int compare(ItemTimeline item1, ItemTimeline item2) {
                // Same-day items are compared as one day, ignoring time, so that an intervention
                // dated at midnight and today's item created with the current time count as the
                // same day.
                if(CalendarUtilsKt.isSameDay(item2.getDate(), item1.getDate())){
                    if ((item1 instanceof ItemInterventionOV) == (item2 instanceof ItemInterventionOV))
                        return 0;
                    else if (item2 instanceof ItemInterventionOV)
                        return 1;
                    else
                        return -1;
                }else{
                    return item2.getDate().compareTo(item1.getDate());
                }
            }
        });
    }

    /**
     * Callbacks from adapter rows: mileage edit, alert details and technical-check contact.
     */
    private TimelineOVAdapter.OnTimelineOVAdapterListener onTimelineOVAdapterListener = new TimelineOVAdapter.OnTimelineOVAdapterListener() {
        @Override
        public void onClickEditMileage() {
            taggingRepository.pushClickEvent("MAINTEANCE_EIDT", "CLICK_KM_EDIT", "EDIT_KM_VEHICULE", "");
            displayEditMileageDialog();
        }

        @Override
        public void onClickAlert() {
            // Opens the filtered alerts at index 0, together with the user's last operations for
            // the first alert's code on the selected car.
            AlertDetailsActivity.launchActivity(getContext(), alertBOToDisplay, 0, BOUserService.getInstance(getContext())
                    .getLastUserOperations(getUserEmail(), carRepository.getSelectedCarVin(), 0, Collections.singletonList(alertBOToDisplay.get(0).getCode())));
        }

        @Override
        public void onTechnicalCheckItemClickListener() {

            // The contact sheet is replaced in the panel container each time, so repeated clicks
            // do not stack fragments.
            ContactSheetFragment contactSheetFragment = ContactSheetFragment.newInstance(-1, false);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_contact, contactSheetFragment, ContactSheetFragment.class.getSimpleName())
                    .commit();
            // Runs the transaction at once so the fragment is attached before setDataForHome is
            // called on it.
            getChildFragmentManager().executePendingTransactions();
            contactSheetFragment.setDataForHome();
            slidingUpPanelLayout.setPanelState(EXPANDED);
        }

    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.btn_error){
                onClickActionError();
            }
        }
    };

    /**
     * Hides the timeline and shows the error panel. A value of 0 for the title or action resource
     * hides that view; for example, the no-connection case passes title 0, which shows only the
     * message and the Retry button.
     */
    private void displayError(int res_title, int res_message, int res_action, int reason){
        errorAction = reason;
        rlTimeline.setVisibility(View.GONE);
        llError.setVisibility(View.VISIBLE);
        if(res_title != 0) {
            tvErrorTitle.setVisibility(View.VISIBLE);
            tvErrorTitle.setText(res_title);
        }else{
            tvErrorTitle.setVisibility(View.GONE);
        }
        tvErrorMsg.setText(res_message);
        if(res_action != 0) {
            btnError.setVisibility(View.VISIBLE);
            btnError.setText(res_action);
        }else{
            btnError.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the action recorded by the last displayError call; ERROR_ACTION_NONE matches no case,
     * and its callers also pass no button text, so its button is hidden.
     */
    private void onClickActionError(){
        switch (errorAction){
            case ERROR_ACTION_NO_CAR:
                startAddCarActivity();
                break;
            case ERROR_ACTION_NO_CONNECTION:
                reload();
                break;
        }
    }

    private void displayEditMileageDialog() {
        // Pre-filled with the car's VIN and current mileage.
        EditCarMileageDialogFragment editCarMileageDialogFragment = EditCarMileageDialogFragment.Companion
                .newInstance(getSelectedCar().getVin(), getCarMileage(), getContext().getString(R.string.Vehicle_Mileage_Message));
        editCarMileageDialogFragment.setListener(new EditCarMileageDialogFragment.EditCarMileageDialogFragmentListener() {
            @Override
            public void onValidate(long mileage) {
                carRepository.updateMileage(mileage);
                salesforceManagerRepository.sendRealMileageSalesForce(String.valueOf(mileage));
                reload();
            }
        });
        editCarMileageDialogFragment.show(getChildFragmentManager(), "dialog-mileage");
    }

    private void startAddCarActivity() {
        Intent i = ActivityHelperKt.intentTo(getActivity(), Activities.AddCarActivity.INSTANCE);
        taggingRepository.pushClickEvent("NO_VEHICLE", "CLICK_ADD_VEHICLE", "OPEN_ADD_VEHICLE", "");
        // Starts the add-car screen with its request code so its result can be matched.
        startActivityForResult(i, Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR);
    }

    /**
     * Used by the Retry button and after a mileage edit: shows the spinner right away and forces a
     * fresh fetch.
     */
    private void reload() {
        swipeRefreshLayout.setRefreshing(true);
        BOUserService.getInstance(getContext()).setForceReload(true);
        refreshData();
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes an expanded contact sheet; only when it is not expanded does it
            // finish the host activity.
            if (EXPANDED == slidingUpPanelLayout.getPanelState()) {
                slidingUpPanelLayout.setPanelState(COLLAPSED);
            } else {
                getActivity().finish();
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "onContactClickListener", "Could not close sliding panel", e);
        }
    }

    /**
     * Reacts to the local "CHANGE_SELECTED_CAR" broadcast while resumed by reloading for the new
     * car.
     */
    private BroadcastReceiver receiverSelectedCarChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDataOnNewCar();
        }
    };

    /**
     * A pull gesture already shows the spinner, so this only forces a fresh fetch and refreshes.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            BOUserService.getInstance(getContext()).setForceReload(true);
            refreshData();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab that becomes visible while already resumed runs onResume again, which also reaches
        // the congratulations alert that onResume skips for hidden tabs.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * Limits errorAction to the three constants for lint checks; with SOURCE retention the
     * annotation is not kept in compiled classes.
     */
    @IntDef(value = {ERROR_ACTION_NO_CAR, ERROR_ACTION_NO_CONNECTION, ERROR_ACTION_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorAction {

    }
}
