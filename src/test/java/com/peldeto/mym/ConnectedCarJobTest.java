package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.view.fragments.DashboardTabFragment;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process.BluetoothServerConnectionManager;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.car.protocol.smartapps.service.SmartAppsAndroidService;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.home.HomeFragment;
import com.peldeto.mym.vehicle.view.fragments.FindMyCarFragment;
import com.peldeto.mym.activity.home.AlertDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.HeadUnit;

/**
 * The connected car from the start: a car with smart apps selected, its head unit connects over
 * Bluetooth (the host's part: the device's connection broadcast, the service the app starts, the
 * RFCOMM connection to the app's server socket), authenticates, and its trips are imported; the
 * home shows the car connected, the dashboard's data and the alert the car sent, with their
 * notifications, and the alert's details; the banner goes when the car disconnects.
 * Find my car on the home tab knows no position before the trips, then shows the car where the
 * last trip ended.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartAppTest.RetrofitOnAndroid.class, PhoneGeocoder.class}, instrumentedPackages = "retrofit2")
public class ConnectedCarJobTest {

    private static final String VIN = "VM1SA2B3C4D567890";

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theHeadUnitConnectsAndItsTripsAreImported() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar(VIN, "12000");
        assertEquals(View.GONE, main.findViewById(R.id.layout_connected).getVisibility());
        Application app = RuntimeEnvironment.getApplication();
        PlayServicesMap findMyCarMap = carNotFoundYet(main);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:55");

        // the car's head unit connects: the system's broadcast, then the service the app starts and binds
        ServiceController<SmartAppsAndroidService> service = Robolectric.buildService(SmartAppsAndroidService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartAppsAndroidService.class),
                service.get().onBind(null));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmartAppsAndroidService.class.getName(), started.getComponent().getClassName());
        service.withIntent(started).startCommand(0, 1);

        // the head unit opens an RFCOMM link to the server socket the app listens on
        BluetoothServerSocket listening = serverSocket();
        BluetoothSocket link = shadowOf(listening).deviceConnected(car);
        ShadowBluetoothSocket ends = shadowOf(link);
        HeadUnit headUnit = new HeadUnit(VIN, 12000, ends.getOutputStreamSink(), ends.getInputStreamFeeder());
        headUnit.start();

        until(() -> headUnit.received().contains("trip ack 2"), "the two trips acknowledged");
        assertEquals("authentication " + VIN, headUnit.received().get(0));
        assertEquals(2, new TripDAO(app).getAllTrips(VIN).size());

        // the home: the car connected banner, the dashboard's data at the end of the last trip, and
        // the alert still lit (the oil level's went off on the second trip, the tyres' stays)
        ViewGroup connected = main.findViewById(R.id.layout_connected);
        until(() -> connected.getVisibility() == View.VISIBLE, "the car connected banner");
        assertEquals(app.getString(R.string.Smartapps_ready_notification_title_connected), text(connected.getChildAt(0)));
        until(() -> "118".equals(text(main.findViewById(R.id.txt_dashboard_fuel_autonomy_value))), "the autonomy at the end of the last trip");
        assertEquals(14, ((ProgressBar) main.findViewById(R.id.progress_dashboard_fuel)).getProgress());
        assertEquals("12000", text(main.findViewById(R.id.txt_dashboard_mileage_value)).replaceAll("\\D", ""));
        assertEquals("6,1", text(main.findViewById(R.id.txt_dashboard_consumption_value)));
        ViewGroup alert = main.findViewById(R.id.home_alert);
        until(() -> alert.getVisibility() == View.VISIBLE, "the alert bar");
        assertEquals("Tyre pressure low", text(alert.getChildAt(0)));
        List<AlertBO> lit = new AlertDAO(app).getAllActiveAlerts(VIN);
        assertEquals(1, lit.size());
        assertEquals("11", lit.get(0).getCode());
        // the events: new trips and low fuel (14 %) notified
        List<String> notified = new ArrayList<>();
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            notified.add(notification.extras.getString(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        assertTrue(notified.toString(), notified.contains(app.getString(R.string.MyBrand) + " - Family 5: " + app.getString(R.string.LocalNotifications_conduitedetail)));
        assertTrue(notified.toString(), notified.contains(app.getString(R.string.MyBrand) + " - " + app.getString(R.string.LocalNotifications_lowfueltitle)
                + ": " + app.getString(R.string.LocalNotifications_lowfueldetail, "Family 5", "14%")));

        // the alert bar opens the alert's details
        alert.performClick();
        Activity details = CarInAccount.openNext("connected-car-alert");
        assertEquals(AlertDetailsActivity.class, details.getClass());
        RecyclerView rows = details.findViewById(R.id.recyclerView);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null, "the alert's details");
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tyre pressure low", text(row.findViewById(R.id.txtTitle)));
        assertEquals(app.getString(R.string.AlertVehicle_011), text(row.findViewById(R.id.txt_description)));
        StartAppTest.writePng(details, "connected-car-alert");
        CarInAccount.back(details);
        // back on the home (on this host animators end at once: the banner's pulsing label ends transparent)
        StartAppTest.writePng(main, "connected-car-home");

        // the trips tab counts the two trips the head unit gave
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        until(() -> CarInAccount.fragment(main, DashboardTabFragment.class) != null, "the trips tab");
        DashboardTabFragment tab = CarInAccount.fragment(main, DashboardTabFragment.class);
        until(() -> TripsJobTest.card(tab) != null && "2".equals(((TextView) TripsJobTest.card(tab).requireView().findViewById(R.id.trip_dashboard_detail_total_tv))
                .getText().toString()), "the two trips counted");
        StartAppTest.writePng(main, "connected-car-trips");

        carFoundWhereTheLastTripEnded(main, findMyCarMap);
        // the car stops: the link closes and the home's banner goes
        headUnit.disconnect();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        until(() -> connected.getVisibility() == View.GONE, "the banner gone once the car disconnected");
        StartAppTest.writePng(main, "connected-car-disconnected");
    }

    /**
     * Find my car on the home tab, before the head unit's trips.
     * No position of the car is known yet: no marker, the "without position" line, and only the
     * first action (park the car here) enabled.
     */
    private static PlayServicesMap carNotFoundYet(MainTabActivity main) throws Exception {
        PlayServicesMap map = findMyCarShown(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View view = findMyCar(main).requireView();
        assertTrue(map.markers.isEmpty());
        assertEquals(View.VISIBLE, view.findViewById(R.id.find_car_without_address_tv).getVisibility());
        RecyclerView actions = view.findViewById(R.id.find_car_horizontal_action_list);
        assertEquals(3, actions.getChildCount());
        assertTrue(actions.getChildAt(0).isClickable());
        assertFalse(actions.getChildAt(1).isClickable());
        StartAppTest.writePng(main, "find-my-car-1-no-position");
        return map;
    }

    /**
     * Find my car on the home tab: the phone is on Wi-Fi and the user allows its location; the map
     * and the location settings' answer come as Play services would give them.
     */
    static PlayServicesMap findMyCarShown(MainTabActivity main) throws Exception {
        until(() -> findMyCar(main) != null, "find my car on the home tab");
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PlayServicesMap map = new PlayServicesMap();
        findMyCar(main).onMapReady(map.map);
        findMyCar(main).onActivityResult(1000, Activity.RESULT_OK, null); // the location settings: on
        return map;
    }

    /**
     * The head unit's trips imported: the marker stands where the last trip ended (5 Rue de la
     * Loi, Brussels, in trips.json), with its address and date; the itinerary leads there.
     */
    private static void carFoundWhereTheLastTripEnded(MainTabActivity main, PlayServicesMap map) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> map.markers.size() == 1, "the car's marker");
        assertEquals(50.8456, map.markers.get(0).getPosition().latitude, 1e-4);
        assertEquals(4.3695, map.markers.get(0).getPosition().longitude, 1e-4);
        View view = findMyCar(main).requireView();
        TextView address = view.findViewById(R.id.find_car_address_tv);
        until(() -> address.getVisibility() == View.VISIBLE, "the car's address");
        assertEquals("Rue de la Loi 5 1000 Bruxelles Belgique", address.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.find_car_date_tv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.find_car_without_address_tv).getVisibility());
        StartAppTest.writePng(main, "find-my-car-2-last-trip-end");

        RecyclerView actions = view.findViewById(R.id.find_car_horizontal_action_list);
        shadowOf(Looper.getMainLooper()).idle();
        actions.getChildAt(1).performClick();
        Intent itinerary = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, itinerary.getAction());
        assertTrue(itinerary.getDataString(), itinerary.getDataString().contains("daddr=50.8456"));
    }

    private static FindMyCarFragment findMyCar(MainTabActivity main) {
        HomeFragment home = CarInAccount.fragment(main, HomeFragment.class);
        return home == null ? null : (FindMyCarFragment) home.getChildFragmentManager().findFragmentByTag("FindMyCarFragment");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The server socket an accept thread of the app's smart-apps connection manager waits on. */
    private static BluetoothServerSocket serverSocket() throws Exception {
        Field threads = BluetoothServerConnectionManager.class.getDeclaredField("uuidMultiAcceptThreadHashMap");
        threads.setAccessible(true);
        for (Object thread : ((Map<?, ?>) threads.get(null)).values()) {
            Field socket = thread.getClass().getDeclaredField("mmServerSocket");
            socket.setAccessible(true);
            if (socket.get(thread) != null) {
                return (BluetoothServerSocket) socket.get(thread);
            }
        }
        throw new AssertionError("the app listens on no RFCOMM server socket");
    }
}
