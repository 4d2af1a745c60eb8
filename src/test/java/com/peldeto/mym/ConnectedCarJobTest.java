package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.base.view.fragments.DashboardTabFragment;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;

import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process.BluetoothServerConnectionManager;
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.car.protocol.smartapps.service.SmartAppsAndroidService;
import com.peldeto.mym.activity.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.lang.reflect.Field;
import java.util.Map;

import localserver.HeadUnit;
import localserver.SignInServer;

/**
 * The connected car from the start: a car with smart apps selected, its head unit connects over
 * Bluetooth (the host's part: the device's connection broadcast, the service the app starts, the
 * RFCOMM connection to the app's server socket), authenticates, and its trips are imported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class ConnectedCarJobTest {

    private static final String VIN = "VM1SA2B3C4D567890";

    private SignInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignInServer.start(8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theHeadUnitConnectsAndItsTripsAreImported() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar(VIN, "12000");
        Application app = RuntimeEnvironment.getApplication();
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
        BluetoothSocket link = ((ShadowBluetoothServerSocket) shadowOf(listening)).deviceConnected(car);
        ShadowBluetoothSocket ends = shadowOf(link);
        HeadUnit headUnit = new HeadUnit(VIN, 12000, ends.getOutputStreamSink(), ends.getInputStreamFeeder());
        headUnit.start();

        until(() -> headUnit.received().contains("trip ack 2"), "the two trips acknowledged");
        assertEquals("authentication " + VIN, headUnit.received().get(0));
        assertEquals(2, new TripDAO(app).getAllTrips(VIN).size());
        StartAppTest.writePng(main, "connected-car-home");

        // the trips tab counts the two trips the head unit gave
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        until(() -> CarInAccount.fragment(main, DashboardTabFragment.class) != null, "the trips tab");
        DashboardTabFragment tab = CarInAccount.fragment(main, DashboardTabFragment.class);
        until(() -> TripsJobTest.card(tab) != null && "2".equals(((TextView) TripsJobTest.card(tab).requireView().findViewById(R.id.trip_dashboard_detail_total_tv))
                .getText().toString()), "the two trips counted");
        StartAppTest.writePng(main, "connected-car-trips");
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
