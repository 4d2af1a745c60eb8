package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.CarJobsTest.text;
import static com.peldeto.mym.ConnectedServicesJobTest.serviceList;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import androidx.appcompat.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.repository.CarProtocolStrategyServiceRepository;
import com.base.utils.drivingdatasetting.TripsCSVExporter;
import com.base.utils.drivingdatasetting.TripsJSONImporter;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.base.domain.usecases.IsCarUsingBTAUseCase;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.utilities.MymService;
import com.base.view.fragments.DashboardTabFragment;
import com.peldeto.mym.smartapps.view.fragments.DashboardTripsFragment;
import com.peldeto.mym.smartapps.view.fragments.DataFragment;
import com.peldeto.mym.smartapps.view.activities.StatsActivity;
import com.base.domain.entities.StatTypeData;
import com.peldeto.mym.smartapps.view.fragments.TripsDetailsFragment;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.dao.CarProtocolDAO;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.activity.home.AlertDetailsFragment;
import com.peldeto.mym.activity.carinfo.BTACodeSecureActivity;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.base.view.fragments.MyServiceListFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


import static org.robolectric.Shadows.shadowOf;

/**
 * The trips of a BTA car from the start: the car added (its dashboard asks for its latest trip at
 * once), its box's secure code given from the car's driving data in its connected services (a
 * wrong one refused), the home's dashboard and alert from the box's data, the periodic BTA trips
 * work run once as WorkManager starts it, fetching the trips the back office keeps for the car,
 * find my car where the last one ended, the alert's details, then the trips tab; and the
 * periodic user data work run once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartAppTest.RetrofitOnAndroid.class, PhoneGeocoder.class}, instrumentedPackages = "retrofit2")
public class TripsJobTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theBtaCarsTripsComeFromTheBackOfficeToTheTripsTab() throws Exception {
        String vin = "VM1BT2B3C4D567890";
        MainTabActivity main = CarInAccount.signInWithCar(vin, "30000");
        PimsFacadeDataSource pims = KoinJavaComponent.get(PimsFacadeDataSource.class);
        // the car's dashboard asked for its latest trip before its protocols were known: it is
        // known now, with none (its BTA box's secure code not given yet)
        until(() -> trips(pims, vin) != null && trips(pims, vin).isEmpty(), "the car known with no trip");
        // the secure code of the BTA box, from the car info tab: its connected services, My services,
        // the car's driving data; a wrong code is refused, the box's code accepted
        ActivityController<? extends Activity> tabsScreen = StartAppTest.current;
        ViewPager pages = main.findViewById(R.id.viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        until(() -> main.findViewById(R.id.item_service_co) != null && main.findViewById(R.id.item_service_co).isShown(), "the connected services item");
        main.findViewById(R.id.item_service_co).performClick();
        Activity services = CarInAccount.openNext("trips-services");
        ActivityController<? extends Activity> servicesScreen = StartAppTest.current;
        ((TabLayout) services.findViewById(R.id.tab_connected_services)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> serviceList(services, MyServiceListFragment.class) != null && serviceList(services, MyServiceListFragment.class).getChildCount() == 2, "the car's driving data in My services");
        writePng(services, "trips-services");
        serviceList(services, MyServiceListFragment.class).getChildAt(1).findViewById(R.id.iv_service).performClick();
        Activity drivingData = CarInAccount.openNext("trips-driving-data");
        ActivityController<? extends Activity> drivingDataScreen = StartAppTest.current;
        until(() -> drivingData.findViewById(R.id.btn_code_secure) != null && drivingData.findViewById(R.id.btn_code_secure).isShown(), "the secure code button");
        writePng(drivingData, "trips-driving-data");
        drivingData.findViewById(R.id.btn_code_secure).performClick();
        Activity code = CarInAccount.openNext("trips-code");
        assertEquals(BTACodeSecureActivity.class, code.getClass());
        TextInputLayout codeField = code.findViewById(R.id.textInputLayout_code);
        ((EditText) code.findViewById(R.id.edit_code)).setText("AAAAAAAAA");
        code.findViewById(R.id.btn_validate).performClick();
        until(() -> codeField.getError() != null && code.findViewById(R.id.edit_code).isEnabled(), "the wrong code's error");
        assertEquals(code.getString(R.string.Common_Error_132), codeField.getError().toString());
        writePng(code, "trips-code-refused");
        ((EditText) code.findViewById(R.id.edit_code)).setText("BT7K2M9QX");
        code.findViewById(R.id.btn_validate).performClick();
        until(code::isFinishing, "the code accepted");
        assertTrue(BTACodeSecureUtils.isCodeSecureOK(code, vin));
        // Back from the driving data and the services to the tabs
        drivingDataScreen.destroy();
        servicesScreen.destroy();
        AssistanceJobTest.backTo(tabsScreen);
        pages.setCurrentItem(0, false);
        // its BTA contract came with the accepted code: the modules take BTA only once it is there
        IsCarUsingBTAUseCase usingBta = KoinJavaComponent.get(IsCarUsingBTAUseCase.class);
        until(() -> usingBta.invoke(null) && btaActive(vin), "the car's BTA contract");
        // the home pulled down to refresh (the listener the gesture ends in): the car's data and modules load again, BTA among them
        SwipeRefreshLayout pull = main.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        until(() -> pull.isEnabled() && field(listener, pull) != null, "the home's pull to refresh");
        ((SwipeRefreshLayout.OnRefreshListener) field(listener, pull)).onRefresh();
        until(() -> protocols(vin).contains("BTA2"), "the car's BTA protocol");
        PlayServicesMap map = ConnectedCarJobTest.findMyCarShown(main);
        // pulled again, the car known as BTA: its data at the end of its last trip, its alert and its position
        ((SwipeRefreshLayout.OnRefreshListener) field(listener, pull)).onRefresh();
        until(() -> "515".equals(text(main, R.id.txt_dashboard_fuel_autonomy_value)), "the autonomy at the end of the last trip");
        assertEquals(61, ((ProgressBar) main.findViewById(R.id.progress_dashboard_fuel)).getProgress());
        assertEquals("30000", text(main, R.id.txt_dashboard_mileage_value).replaceAll("\\D", ""));
        ViewGroup alert = main.findViewById(R.id.home_alert);
        until(() -> alert.getVisibility() == View.VISIBLE, "the alert bar");
        assertEquals("Engine oil level low", ((TextView) alert.getChildAt(0)).getText().toString());
        writePng(main, "trips-0-home");

        runOnce("REFRESH_BTA_TRIPS");
        until(() -> trips(pims, vin) != null && trips(pims, vin).size() == 3, "the car's three trips");
        float last = 0;
        for (TripBO trip : trips(pims, vin)) {
            last = Math.max(last, trip.getCarInfoEnd().getMileage());
        }
        // the latest trip ends at the car's mileage
        assertEquals(30000f, last, 0.01f);
        // the earliest trip, which the trips tab's loader looks at, is the one that starts first
        long first = Long.MAX_VALUE;
        for (TripBO trip : trips(pims, vin)) {
            first = Math.min(first, trip.getCarInfoStart().getDateInfo().getTime());
        }
        assertEquals(first, KoinJavaComponent.get(CarProtocolStrategyServiceRepository.class).getEarliestTrip(vin).getCarInfoStart().getDateInfo().getTime());
        // find my car, the home shown again: the car where its last trip ended (12 Rue des Lilas, Lyon, in trips.json)
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> map.markers.size() == 1, "the car's marker");
        assertEquals(45.7640, map.markers.get(0).getPosition().latitude, 1e-4);
        assertEquals(4.8357, map.markers.get(0).getPosition().longitude, 1e-4);
        until(() -> "Rue des Lilas 12 69003 Lyon France".equals(text(main, R.id.find_car_address_tv)), "the car's address");
        writePng(main, "trips-0-find-my-car");
        // the alert bar opens the alert's details
        alert.performClick();
        Activity alertDetails = CarInAccount.openNext("trips");
        RecyclerView alertRows = alertDetails.findViewById(R.id.recyclerView);
        until(() -> alertRows.getAdapter() != null && alertRows.getAdapter().getItemCount() == 1 && alertRows.findViewHolderForAdapterPosition(0) != null, "the alert's details");
        assertEquals("The engine oil level is below the minimum: top it up or have it checked by your dealer.",
                ((TextView) alertRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_description)).getText().toString());
        // its date line: the app holds no trip of the alert's, so the alert's own date and time (4 days ago, in alerts.json)
        long alertDate = alertDetails.getIntent().<AlertBO>getParcelableArrayListExtra(AlertDetailsFragment.EXTRA_BO_LIST).get(0).getDateAlert().getTime();
        assertEquals(alertDetails.getString(R.string.Alerts_Date, "\n" + DateUtils.formatDateTime(alertDetails, alertDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH)
                        + " - " + DateUtils.formatDateTime(alertDetails, alertDate, DateUtils.FORMAT_SHOW_TIME)),
                ((TextView) alertRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtTime)).getText().toString());
        writePng(alertDetails, "trips-0-alert");
        CarInAccount.back(alertDetails);

        // the profile and the favourite dealer asked again: the account has no favourite dealer
        runOnce("REFRESH_USER_DATA");

        tabs.getTabAt(1).select();
        until(() -> CarInAccount.fragment(main, DashboardTabFragment.class) != null, "the trips tab");
        writePng(main, "trips-1-tab");

        // the trips card opens the list of the period's trips
        DashboardTabFragment tab = CarInAccount.fragment(main, DashboardTabFragment.class);
        until(() -> card(tab) != null, "the trips card");
        assertEquals("3", ((TextView) card(tab).requireView().findViewById(R.id.trip_dashboard_detail_total_tv)).getText().toString());
        card(tab).requireView().findViewById(R.id.trip_dashboard_detail_layout).performClick();
        Activity tripsScreen = CarInAccount.openNext("trips");
        until(() -> tripsScreen.findViewById(R.id.trip_list_recycler_view) != null
                // the header, the days' groups and the three trips
                && ((RecyclerView) tripsScreen.findViewById(R.id.trip_list_recycler_view)).getAdapter().getItemCount() >= 5, "the trips list");
        writePng(tripsScreen, "trips-2-list");

        // the list scrolled to its end: a trip of it opens its details
        RecyclerView rows = tripsScreen.findViewById(R.id.trip_list_recycler_view);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        until(() -> trip(rows) != null, "a trip row");
        trip(rows).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity details = CarInAccount.openNext("trip details");
        // its category, then its duration, distance and the other values
        until(() -> details.findViewById(R.id.group_values) != null
                && ((ViewGroup) details.findViewById(R.id.group_values)).getChildCount() >= 3, "the trip's values");
        writePng(details, "trips-3-details");

        // its category line opens the popup of the user's categories; another one picked shows on the line
        TripsDetailsFragment detailsFragment = CarInAccount.fragment(details, TripsDetailsFragment.class);
        View categoryLine = ((ViewGroup) details.findViewById(R.id.group_values)).getChildAt(0);
        categoryLine.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field popupField = TripsDetailsFragment.class.getDeclaredField("listPopupWindow");
        popupField.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) popupField.get(detailsFragment);
        until(() -> popup.isShowing() && popup.getListView() != null && popup.getListView().getChildCount() > 2, "the categories popup");
        writePng(details, "trips-4-categories");
        CheckedTextView other = null;
        for (int i = 0; i < popup.getListView().getChildCount() - 1 && other == null; i++) {
            CheckedTextView choice = (CheckedTextView) popup.getListView().getChildAt(i);
            other = choice.isChecked() ? null : choice;
        }
        String picked = other.getText().toString();
        other.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, ((TextView) categoryLine.findViewById(R.id.txt_trip_category_value)).getText().toString());
        writePng(details, "trips-5-category");

        // the fuel price line asks the price per litre; the trip's cost follows from it
        java.lang.reflect.Field costField = TripsDetailsFragment.class.getDeclaredField("groupCost");
        costField.setAccessible(true);
        ViewGroup costLine = (ViewGroup) costField.get(detailsFragment);
        TextView cost = costLine.findViewById(R.id.txt_value);
        String noPrice = cost.getText().toString();
        costLine.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog priceDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(priceDialog.getWindow().getDecorView()).setText("1.8");
        writePng(details, "trips-6-fuel-price");
        priceDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !noPrice.equals(cost.getText().toString()), "the trip's cost");
        assertTrue(cost.getText().toString(), cost.getText().toString().split(" \\(")[0].endsWith("EUR"));
        writePng(details, "trips-7-cost");

        // back to the list: the trip's changes are taken, the list shows again
        CarInAccount.back(details);
        until(() -> rows.isShown() && rows.getAdapter().getItemCount() >= 5, "the trips list again");
        writePng(tripsScreen, "trips-7-list-again");

        // a data card of the trips tab opens the statistics of its kind
        dataCard(main.getSupportFragmentManager().getFragments()).requireView().performClick();
        Activity stats = CarInAccount.openNext("statistics");
        writePng(stats, "trips-8-stats");
    }

    @Test
    public void theTripsExportHasOneHeaderPerColumn() throws Exception {
        CarInAccount.signInWithCar("VM1BT2B3C4D567890", "30000");
        TripsCSVExporter exporter = KoinJavaComponent.get(TripsCSVExporter.class);
        exporter.exportTrips("trips.csv", java.util.Collections.emptyList());
        java.io.File file = new java.io.File(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "export"), "trips.csv");
        String header = java.nio.file.Files.readAllLines(file.toPath()).get(0).replace("\uFEFF", "");
        // the twelve columns of each trip's row: date, hours, duration, addresses, distance,
        // mileage, consumption, prices and category
        assertEquals(header, 12, header.split(";", -1).length);
    }

    @Test
    public void aCarsTripsListedBeforeItsVinAreImported() throws Exception {
        CarInAccount.signInWithCar("VM1BT2B3C4D567890", "30000");
        // the tabs closed first, so that no dashboard reloads on the imported trips after the test
        StartAppTest.current.pause().stop().destroy();
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(CarProtocolTripsImportedEvent.class);
        try {
            importOneTrip("VM1BT2B3C4D567890");
            assertEquals(1, de.greenrobot.event.EventBus.getDefault().getStickyEvent(CarProtocolTripsImportedEvent.class).getCount());
        } finally {
            // the import's sticky events would outlive this test's app
            de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Test
    public void aCarsUnseenTripsAreCountedWhileAnotherCarIsLoaded() throws Exception {
        // a car of the SmartApps protocol, whose tables the imported trips go to
        String vin = "VM1SA2B3C4D567890";
        CarInAccount.signInWithCar(vin, "30000");
        StartAppTest.current.pause().stop().destroy();
        // the provider, a process's singleton, made anew for this app and emptied after it
        Field instance = TripsProvider.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        TripsProvider provider = TripsProvider.getInstance(RuntimeEnvironment.getApplication());
        try {
            importOneTrip(vin);
            PimsFacadeDataSource pims = KoinJavaComponent.get(PimsFacadeDataSource.class);
            until(() -> trips(pims, vin) != null && trips(pims, vin).size() == 1, "the imported trip");
            // all the trips since the epoch, while the provider holds another car's trips
            provider.setFilterCustomDates(new java.util.Date(0), new java.util.Date());
            provider.setVin("VF3AB1C2D3E456789");
            assertEquals(1, provider.getUnseenTripsCountFiltred(RuntimeEnvironment.getApplication(), vin));
        } finally {
            de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
            instance.set(null, null);
        }
    }

    @Test
    public void anAlertResolvedOnTripsListedBeforeTheirVinIsResolved() throws Exception {
        String vin = "VM1SA2B3C4D567890";
        CarInAccount.signInWithCar(vin, "30000");
        StartAppTest.current.pause().stop().destroy();
        try {
            // the alert raised on trip 7, then resolved on trip 8, listed before the car's VIN
            importTrips("[{\"vin\":\"" + vin + "\",\"trips\":[{\"id\":7,\"startDateTime\":1700000000,\"endDateTime\":1700001700,\"alertsActive\":[{\"code\":\"A1\"}]}]}]");
            importTrips("[{\"trips\":[{\"id\":8,\"startDateTime\":1700100000,\"endDateTime\":1700101700,\"alertsResolved\":[{\"code\":\"A1\"}]}],\"vin\":\"" + vin + "\"}]");
            assertEquals(0, new com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO(RuntimeEnvironment.getApplication()).getAllActiveAlerts(vin).size());
        } finally {
            de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Test
    public void aTripWithANullAlertListIsImported() throws Exception {
        String vin = "VM1SA2B3C4D567891";
        CarInAccount.signInWithCar(vin, "30000");
        StartAppTest.current.pause().stop().destroy();
        try {
            // a file that writes null for a trip with no active alert
            importTrips("[{\"vin\":\"" + vin + "\",\"trips\":[{\"id\":7,\"startDateTime\":1700000000,\"endDateTime\":1700001700,\"alertsActive\":null,\"alertsResolved\":[{\"code\":\"A1\"}]}]}]");
            assertEquals(1, de.greenrobot.event.EventBus.getDefault().getStickyEvent(CarProtocolTripsImportedEvent.class).getCount());
        } finally {
            de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Test
    public void aTripsFileWithNothingAvailableBeforeItsFirstReadIsImported() throws Exception {
        String vin = "VM1SA2B3C4D567892";
        CarInAccount.signInWithCar(vin, "30000");
        StartAppTest.current.pause().stop().destroy();
        android.net.Uri uri = android.net.Uri.parse("content://com.example.documents/trips.json");
        byte[] json = ("[{\"vin\":\"" + vin + "\",\"trips\":[{\"id\":7,\"startDateTime\":1700000000,\"endDateTime\":1700001700,\"distance\":12}]}]").getBytes("UTF-8");
        // a provider's pipe: it tells no byte available before the first read
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                java.nio.channels.Channels.newInputStream(java.nio.channels.Channels.newChannel(new java.io.ByteArrayInputStream(json))));
        try {
            KoinJavaComponent.get(TripsJSONImporter.class).importFile("", uri);
            CarProtocolTripsImportedEvent imported = de.greenrobot.event.EventBus.getDefault().getStickyEvent(CarProtocolTripsImportedEvent.class);
            assertTrue("the file imported", imported != null && imported.getCount() == 1);
        } finally {
            de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Test
    public void aCeaCarsImportedTripKeepsItsDistance() throws Exception {
        String vin = "VM1NV2B3C4D567891";
        CarInAccount.signInWithCar(vin, "12000");
        StartAppTest.current.pause().stop().destroy();
        try {
            importTrips("[{\"vin\":\"" + vin + "\",\"trips\":[{\"id\":7,\"startDateTime\":1700000000,\"endDateTime\":1700001700,\"distance\":12}]}]");
            TripBO trip = new com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO(RuntimeEnvironment.getApplication()).getTripById(vin, 7);
            assertEquals(12f, trip.getDistance(), 0.01f);
        } finally {
            de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Test
    public void theTripPositionsOfAnUnknownCarEndInAFailure() throws Exception {
        CarInAccount.signInWithCar("VM1BT2B3C4D567890", "30000");
        until(() -> trips(KoinJavaComponent.get(PimsFacadeDataSource.class), "VM1BT2B3C4D567890") != null, "the car's protocols known");
        List<Object> results = new java.util.ArrayList<>();
        KoinJavaComponent.get(CarProtocolStrategyServiceRepository.class).getTripPositions("VF3UNKNOWN", 1L, result -> {
            results.add(result);
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof com.base.domain.entities.ResultEvent.Failure);
    }

    @Test
    public void theStatisticsMarkOnlyTheKindOpened() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1BT2B3C4D567890", "30000");
        main.startActivity(new android.content.Intent(main, StatsActivity.class).putExtra("STAT_TYPE_KEYs", StatTypeData.DURATION));
        Activity stats = CarInAccount.openNext("statistics");
        until(() -> stats.findViewById(R.id.stat_trips_duree_view) != null && stats.findViewById(R.id.stat_trips_duree_view).isShown(), "the statistics' kinds");
        shadowOf(Looper.getMainLooper()).idle();
        // the driving time opened: its kind alone marked; distance shown beside it, not marked
        View duration = stats.findViewById(R.id.stat_trips_duree_view);
        View distance = stats.findViewById(R.id.stat_trips_distance_view);
        assertEquals(View.VISIBLE, duration.findViewById(R.id.stat_trips_tab_view).getVisibility());
        assertTrue(distance.isShown());
        assertEquals(View.INVISIBLE, distance.findViewById(R.id.stat_trips_tab_view).getVisibility());
    }

    /** Imports, as a user picks it, a JSON file of one trip of the car, listed before the car's VIN. */
    private static void importOneTrip(String vin) throws Exception {
        importTrips("[{\"trips\":[{\"id\":7,\"startDateTime\":1700000000,\"endDateTime\":1700001700,\"distance\":12}],"
                + "\"vin\":\"" + vin + "\"}]");
    }

    /** Imports, as a user picks it, a JSON file of the given cars and trips. */
    private static void importTrips(String json) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "trips.json");
        java.nio.file.Files.write(file.toPath(), json.getBytes("UTF-8"));
        KoinJavaComponent.get(TripsJSONImporter.class).importFile("", android.net.Uri.fromFile(file));
    }

    /** The first data card that shows, among the fragments and their children. */
    private static DataFragment dataCard(List<Fragment> fragments) {
        for (Fragment child : fragments) {
            if (child instanceof DataFragment && child.getView() != null && child.getView().hasOnClickListeners()) {
                return (DataFragment) child;
            }
            DataFragment found = child.isAdded() ? dataCard(child.getChildFragmentManager().getFragments()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first text field of the view's tree. */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A trip's row of the list as it shows. */
    private static View trip(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.view_click_zone) != null && row.hasOnClickListeners()) {
                return row;
            }
        }
        return null;
    }

    /** The trips card of the tab, once it shows. */
    static DashboardTripsFragment card(DashboardTabFragment tab) {
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            if (child instanceof DashboardTripsFragment && child.getView() != null) {
                return (DashboardTripsFragment) child;
            }
        }
        return null;
    }

    private static Object field(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The car's protocols as the app registered them ("" while the car is unknown). */
    private static String protocols(String vin) {
        try {
            return String.valueOf(new CarProtocolDAO(RuntimeEnvironment.getApplication()).getProtocolByVin(vin));
        } catch (Exception unknownCar) {
            return "";
        }
    }

    /** The car's BTA contract active where the car helper reads it, as it registers a car's protocols. */
    private static boolean btaActive(String vin) {
        UserContractBO contract = UserProfileService.getInstance().getUserContract(MymService.getInstance().getUserEmail(), vin, "bta");
        return contract != null && contract.isBTAActive();
    }

    /** The car's trips as the app keeps them; null while its protocols are not known. */
    private static List<TripBO> trips(PimsFacadeDataSource pims, String vin) {
        try {
            return pims.listTrips(vin);
        } catch (Exception unknownCar) {
            return null;
        }
    }

    /** Starts the unique periodic work as the scheduler does once its constraints hold; waits for its end. */
    private static void runOnce(String name) throws Exception {
        WorkManager works = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        List<WorkInfo> enqueued = works.getWorkInfosForUniqueWork(name).get();
        assertEquals(1, enqueued.size());
        WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).startWork(enqueued.get(0).getId().toString());
        ExecutorService reader = Executors.newSingleThreadExecutor();
        until(() -> {
            try {
                WorkInfo info = works.getWorkInfoById(enqueued.get(0).getId()).get();
                long periodStart = reader.submit(() -> WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication())
                        .getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).periodStartTime).get();
                return info.getState() == WorkInfo.State.ENQUEUED && info.getRunAttemptCount() == 0 && periodStart > 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, name + " run once");
        reader.shutdown();
    }
}
