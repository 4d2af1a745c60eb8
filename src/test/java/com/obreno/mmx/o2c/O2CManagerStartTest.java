/*
 * Drives the dongle manager's startService under Robolectric, with the phone's Bluetooth, GPS and
 * location permission set through shadows, and checks which errors reach the callback. setUp
 * builds one manager per test, and its callback only collects errors into a shared list. phone()
 * sets the state before each start, so every start sees the combination under test. The second
 * test shortens the scan timeout, then idles the main looper until an error arrives.
 */
package com.obreno.mmx.o2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import com.obreno.mmx.o2c.callbacks.O2CManagerCallback;
import com.obreno.mmx.o2c.manager.O2CManager;
import com.obreno.mmx.o2c.manager.O2CManagerFactory;
import com.obreno.mmx.o2c.model.O2CError;
import com.obreno.mmx.o2c.model.O2CVehicleInformation;
import com.obreno.mmx.testing.MainLooper;
import com.peldeto.mmx.utility.logger.util.LogConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The dongle's connection start, whose errors the activation screen answers by their codes: 2341
 * (Bluetooth or GPS off: its dialog), 2340 (location not allowed: the permission request), any
 * other (the failure dialog with the call to the help line).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class O2CManagerStartTest {

    private static final String VIN = "VM1DG2B3C4D567890";

    /**
     * A thread-safe list because the callback may be called off the test thread while the test
     * polls it. Errors pile up in order across all starts in one test, so an index counts every
     * start so far.
     */
    private final List<O2CError> errors = new CopyOnWriteArrayList<>();
    private Application app;
    private O2CManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LogConfig.get().setContext(app);
        manager = O2CManagerFactory.Companion.create(app, new O2CManagerCallback() {
            @Override
            public void onChangeO2CVehicleStatus(O2CVehicleInformation vehicle) {
            }

            @Override
            public void onUpdateO2CVehicleInformation(O2CVehicleInformation vehicle) {
            }

            @Override
            public void onReceiveError(O2CError error) {
                errors.add(error);
            }

            @Override
            public void onLooseO2CDongleConnection() {
            }

            @Override
            public void onO2CVehicleCannotCharge() {
            }
        });
    }

    /**
     * Sets the three inputs a start depends on: the default adapter's enabled flag, the GPS
     * provider, and fine and coarse location, which are granted or denied together.
     */
    private void phone(boolean bluetooth, boolean gps, boolean location) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (location) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
    }

    @Test
    public void withBluetoothOrGpsOffOrLocationNotAllowedNothingIsScanned() {
        // Bluetooth off, then GPS off. Each start must report its error before returning, since
        // nothing is idled. So after two starts the list holds two errors, both the disabled case:
        // the first is checked by type, the second by code.
        phone(false, true, true);
        manager.startService(VIN);
        phone(true, false, true);
        manager.startService(VIN);
        assertEquals(2, errors.size());
        assertTrue(errors.get(0) instanceof O2CError.BluetoothOrGPSDisabledError);
        assertEquals(2341, errors.get(1).getCode());

        // With both radios on but location denied, the third error is the permission one, and the
        // service stays stopped.
        phone(true, true, false);
        manager.startService(VIN);
        assertEquals(2340, errors.get(2).getCode());
        assertFalse(manager.isServiceStarted());
    }

    @Test
    public void noDongleWithinTheScanTimeIsATimeOutAndTheServiceStops() {
        phone(true, true, true);
        // A shortened scan timeout, so the timeout fires well within the 10 s that idleUntil
        // allows.
        manager.setScanTimeout(300);
        manager.startService(VIN);
        assertTrue(manager.isServiceStarted());
        // Idles the main looper until the first error arrives. After it the service must have
        // stopped and no dongle may be kept.
        MainLooper.idleUntil(() -> !errors.isEmpty());
        assertTrue(errors.get(0) instanceof O2CError.TimeOutError);
        assertFalse(manager.isServiceStarted());
        assertFalse("no dongle kept for the VIN", manager.hasDongle());
    }
}
