/*
 * Checks the order in which sendDestination decides its outcome. Parameters are checked before
 * Bluetooth. With Bluetooth off, the call either fails with BluetoothPoweredOff or, when preserve
 * is true, stores the destination, which getStoredDestination then returns. With Bluetooth on but
 * no bonded devices, it fails with SmartPhoneNotPaired. setUp configures the authentication
 * singleton for preprod and builds a new manager before each test.
 */
package com.obreno.mmx.mmxceanavigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.obreno.mmx.authent.AuthentManager;
import com.obreno.mmx.authent.enums.AuthentEnv;
import com.obreno.mmx.authent.enums.Brand;
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback;
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback;
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment;
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError;
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus;
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation;
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation;
import com.obreno.mmx.testing.TestAndroidKeyStore;
import com.peldeto.mmx.utility.logger.util.LogConfig;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sending a destination to the car's navigation, and keeping it while no car is reachable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MMXCEANavigationManagerTest {

    private static final String VIN = "VF3ABCDEFGH123456";
    /**
     * A valid place: latitude 48.85 and longitude 2.35 are within range.
     */
    private static final MMXCEANavigationLocation PLACE = new MMXCEANavigationLocation(48.85, 2.35, "Paris");

    private MMXCEANavigationManager manager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        LogConfig.get().setContext(app);
        TestAndroidKeyStore.install();
        AuthentManager.getInstance().configureAuthentManager(app, AuthentEnv.PREPROD, "http://localhost/", Brand.PEUGEOT, "client", "secret");
        manager = new MMXCEANavigationManager(app, MMXCEANavigationEnvironment.PREPROD);
    }

    /**
     * The result is read straight after the call, so this relies on sendDestination answering
     * synchronously in these cases; a later callback would leave null and fail the assertion.
     */
    private String send(String vin, MMXCEANavigationLocation place, boolean preserve) {
        AtomicReference<String> result = new AtomicReference<>();
        manager.sendDestination(vin, place, preserve, new MMXCEASendDestinationCallback() {
            @Override
            public void onSuccess(MMXCEANavigationStatus status) {
                result.set(status.name());
            }

            @Override
            public void onFailure(MMXCEANavigationError error) {
                result.set(error.toString());
            }
        });
        return result.get();
    }

    /** The manager keeps its first Bluetooth adapter for the whole run, so one test holds all the cases. */
    @Test
    public void aCheckedDestinationIsStoredWhileTheCarCannotBeReachedAndRefusedWhenNotToBeKept() {
        // Latitude 91 is outside -90 to 90. The result is InvalidParams("Destination") even though
        // the VIN "bad" is also wrong, which shows the destination is checked before the VIN.
        assertEquals(new MMXCEANavigationError.InvalidParams("Destination").toString(), send("bad", new MMXCEANavigationLocation(91, 0, ""), false));
        // A VIN that is only whitespace counts as missing, not invalid.
        assertEquals(new MMXCEANavigationError.MissingParams("VIN").toString(), send(" ", PLACE, false));
        // The VIN has 17 characters but ends in I, a letter the VIN standard excludes, so it is
        // reported as invalid.
        assertEquals(new MMXCEANavigationError.InvalidParams("VIN").toString(), send("VF3ABCDEFGH12345I", PLACE, false));

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With the adapter off, a destination not meant to be kept fails with BluetoothPoweredOff,
        // while preserve true stores it and reports STORED.
        shadowOf(adapter).setEnabled(false);
        assertEquals(MMXCEANavigationError.BluetoothPoweredOff.INSTANCE.toString(), send(VIN, PLACE, false));
        assertEquals("STORED", send(VIN, PLACE, true));

        AtomicReference<List<MMXCEANavigationStoredLocation>> stored = new AtomicReference<>();
        manager.getStoredDestination(new MMXCEAGetStoredDestinationCallback() {
            @Override
            public void onSuccess(List<MMXCEANavigationStoredLocation> destinations) {
                stored.set(destinations);
            }

            @Override
            public void onFailure(MMXCEANavigationError error) {
                throw new AssertionError(error.toString());
            }
        });
        // The stored entry keeps the VIN and a location equal to the one sent.
        assertEquals(VIN, stored.get().get(0).getVin());
        assertEquals(PLACE, stored.get().get(0).getLocation());

        shadowOf(adapter).setEnabled(true);
        // An empty bonded set means no device is paired, so the send fails with
        // SmartPhoneNotPaired.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        assertEquals(MMXCEANavigationError.SmartPhoneNotPaired.INSTANCE.toString(), send(VIN, PLACE, false));
    }
}
