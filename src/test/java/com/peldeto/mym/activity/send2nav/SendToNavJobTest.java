package com.peldeto.mym.activity.send2nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.peldeto.cultureconfigurationinterfacelib.bo.Unit;
import com.peldeto.mmx.car.protocol.smartapps.cea.service.SmartAppsCEAAndroidService;
import com.peldeto.mym.CarInAccount;
import com.peldeto.mym.LocalServer;
import com.peldeto.mym.PlayServicesMap;
import com.peldeto.mym.R;
import com.peldeto.mym.StartAppTest;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.utilities.UnitService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Collections;

import localserver.CeaHeadUnit;

/**
 * Send to navigation from the home screen of a car with a navigation contract (VM1NV): nothing
 * to send before a destination; an address searched in the places field, geocoded by the
 * stand-in at maps_api_url, becomes the destination; sent with the phone's Bluetooth off, the
 * car's link keeps it for the car (stored). Then the car connects over Bluetooth (the host's
 * part: the system's broadcast, the service the app starts and that the system lists as running,
 * the RFCOMM connection to the app's CEA server socket) and its head unit (CeaHeadUnit) opens a
 * session on the back office's token: the kept destination reaches it; sent again, the car
 * receives it and the screen says it is sent. When the head unit closes the link, the app listens
 * for the car again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class SendToNavJobTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void aSearchedAddressIsKeptWithBluetoothOffThenSentToTheConnectedCar() throws Exception {
        Activity nav = openSendToNav(CarInAccount.signInWithCar("VM1NV2B3C4D567890", "12000"));
        View send = nav.findViewById(R.id.send_vehicle_destination);
        assertFalse("an empty destination is sent", send.isClickable());

        searchGareDeLyon(nav);
        assertEquals("Place Louis-Armand 75012 Paris France",
                ((TextView) nav.findViewById(R.id.send2nav_location_destination_text)).getText().toString());

        send.performClick();
        TextView status = nav.findViewById(R.id.connect_vehicle_status_message);
        CarInAccount.until(() -> status.getText().toString().equals(nav.getString(R.string.Send2Nav_Destination_Saved)),
                "the car link's answer");
        StartAppTest.writePng(nav, "send2nav-sent");

        // the car connects: Bluetooth on, the car paired, the system's connection broadcast; the
        // app starts its smart-apps service for a CEA car, which listens for the head unit
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress("02:00:00:00:00:01");
        BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));
        ServiceController<SmartAppsCEAAndroidService> service = Robolectric.buildService(SmartAppsCEAAndroidService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartAppsCEAAndroidService.class),
                service.get().onBind(new Intent(app, SmartAppsCEAAndroidService.class)));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !SmartAppsCEAAndroidService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the CEA service started", started);
        service.withIntent(started).startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        // the head unit opens an RFCOMM link to a server socket the app's CEA transport listens on
        CarInAccount.until(() -> ceaServerSocket() != null, "the CEA server socket");
        BluetoothServerSocket listening = ceaServerSocket();
        BluetoothSocket link = shadowOf(listening).deviceConnected(car);
        CeaHeadUnit headUnit = new CeaHeadUnit("VM1NV2B3C4D567890",
                shadowOf(link).getOutputStreamSink(), shadowOf(link).getInputStreamFeeder());
        headUnit.start();
        // the session opened, the destination kept for the car is delivered to it
        String destination = "set CEA.Navigation.GPSDestination latitude_position:48.8443 ,longitude_position:2.3744";
        CarInAccount.until(() -> headUnit.received().contains("session.open") && headUnit.received().contains(destination),
                "the kept destination received by the car");

        // sent again with the car connected: the screen says it is sent once the car answered it
        long before = headUnit.received().stream().filter(destination::equals).count();
        send.performClick();
        CarInAccount.until(() -> status.getText().toString().equals(nav.getString(R.string.Send2Nav_Destination_Sent)),
                "the car's answer");
        assertTrue(headUnit.received().stream().filter(destination::equals).count() > before);
        StartAppTest.writePng(nav, "send2nav-sent-to-car");

        // the car goes: its head unit closes the link, and the app listens again for the car's return
        shadowOf(link).getInputStreamFeeder().close();
        CarInAccount.until(() -> ceaServerSocket() != null && ceaServerSocket() != listening, "the app listening again");
    }

    @Test
    public void theDistanceToTheDestinationIsInTheUsersUnit() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1NV2B3C4D567890", "12000");
        UnitService.getInstance(main).saveUserPrefUnit("PREF_UNIT_DISTANCE", Unit.MI);
        Activity nav = openSendToNav(main);
        // the map and the phone's position, about 16.5 km east of the destination, as Play services give them
        SendToNavFragment screen = (SendToNavFragment) ((SendToNavActivity) nav).getSupportFragmentManager().getFragments().get(0);
        new SendToNavMapReadyCallback(screen).onMapReady(new PlayServicesMap().map);
        Location here = new Location("fused");
        here.setLatitude(48.8443);
        here.setLongitude(2.5994);
        Field updates = SendToNavFragment.class.getDeclaredField("locationCallback");
        updates.setAccessible(true);
        ((LocationCallback) updates.get(screen)).onLocationResult(LocationResult.create(Collections.singletonList(here)));
        searchGareDeLyon(nav);
        assertEquals("10 mi", ((TextView) nav.findViewById(R.id.send2nav_distance_text)).getText().toString());
    }

    /** The home's send to navigation card opened, the user's location allowed. */
    private static Activity openSendToNav(MainTabActivity main) throws Exception {
        CarInAccount.until(() -> main.findViewById(R.id.container_send2nav_home).isShown(), "send to navigation card");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(R.id.container_send2nav_home).performClick();
        return CarInAccount.openNext("send2nav");
    }

    /** The Gare de Lyon searched in the places field and picked as the destination. */
    private static void searchGareDeLyon(Activity nav) throws Exception {
        SendToNavFragment screen = (SendToNavFragment) ((SendToNavActivity) nav).getSupportFragmentManager().getFragments().get(0);
        ViewGroup field = (ViewGroup) ((AutocompleteSupportFragment) screen.getChildFragmentManager()
                .findFragmentById(R.id.autocomplete_fragment)).requireView();
        EditText input = null;
        for (int i = 0; i < field.getChildCount(); i++) {
            if (field.getChildAt(i) instanceof EditText) {
                input = (EditText) field.getChildAt(i);
            }
        }
        input.setText("gare de lyon paris");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CarInAccount.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, "places found");
        PopupWindow found = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView places = (ListView) found.getContentView();
        assertEquals(1, places.getAdapter().getCount());
        StartAppTest.writePng(nav, "send2nav-places");
        places.performItemClick(null, 0, 0);
        View send = nav.findViewById(R.id.send_vehicle_destination);
        CarInAccount.until(send::isClickable, "the destination");
    }

    /** The server socket a CEA accept thread of the app waits on. */
    private static BluetoothServerSocket ceaServerSocket() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("ConnectionServerThread")) {
                try {
                    Field socket = thread.getClass().getDeclaredField("mmServerSocket");
                    socket.setAccessible(true);
                    if (socket.get(thread) != null) {
                        return (BluetoothServerSocket) socket.get(thread);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }
}
