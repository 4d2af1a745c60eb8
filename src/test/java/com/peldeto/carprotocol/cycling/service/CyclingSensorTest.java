/*
 * Runs CarProtocolService against a Robolectric Bluetooth device whose GATT connection offers only
 * a cycling service with a notifying wheel characteristic, and no battery service. The permission
 * is granted and the device set before startService, after which the test takes the first GATT
 * opened on the device; the service is made discoverable before discoverServices so the discovery
 * can find it. Two wheel notifications are then fed straight into the callback the service
 * registered, and stopping the service must leave exactly one trip stored under the device's
 * address.
 */
package com.peldeto.carprotocol.cycling.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

/** A wheel sensor's distance notifications become a trip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyclingSensorTest {

    @Test
    public void aSensorWithoutBatteryServiceStillRecordsItsTrip() {
        Application app = RuntimeEnvironment.getApplication();
        Logger.get(app);
        // Android requires BLUETOOTH_CONNECT for GATT calls on newer API levels, so it is granted
        // before the service connects.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice sensor = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        CarProtocolService service = new CarProtocolService(app);
        service.setBluetoothDevice(sensor, true);
        service.startService();
        // The GATT that startService opened on the device.
        BluetoothGatt gatt = shadowOf(sensor).getBluetoothGatts().get(0);
        BluetoothGattService cycling = new BluetoothGattService(UUID.fromString("00001816-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic wheel = new BluetoothGattCharacteristic(UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, through which a
        // client turns on notifications for the characteristic.
        wheel.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        cycling.addCharacteristic(wheel);
        shadowOf(gatt).addDiscoverableService(cycling);
        gatt.discoverServices();

        // Robolectric keeps the callback the service gave when it connected; calling it directly
        // delivers the notifications as the sensor would.
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        // Two successive measurements, with different values, arrive in order.
        wheel.setValue(new byte[]{1, 0, 0, 0x10, 0, 0, 4});
        callback.onCharacteristicChanged(gatt, wheel);
        wheel.setValue(new byte[]{1, 0, 0, 0x20, 0, 0, 8});
        callback.onCharacteristicChanged(gatt, wheel);
        service.stopService();

        // Stopping the service ends the trip, so exactly one is listed for the address.
        assertEquals(1, service.listTrips("00:11:22:33:44:55").size());
    }
}
