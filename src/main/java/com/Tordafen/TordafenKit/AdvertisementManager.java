/*
 * Wraps the Android Bluetooth adapter and a BluetoothScanner to scan for a named device, and
 * reports adapter state and listening state to a BleFacadeLayerCallback. The constructor only
 * builds the state listener. create() must run before Listen, StopListen or the scan hooks,
 * because it registers that listener and sets the adapter and scanner they use. Listen checks
 * Bluetooth, permission and a busy flag, stops any running scan, starts a new one and returns a
 * Bt_return code; StopListen undoes this only while listening. ListenStatus and DeviceName are
 * shared with the protected restart and stop hooks.
 */
package com.Tordafen.TordafenKit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class AdvertisementManager {
    private static final int MY_BLUETOOTH_ENABLE_REQUEST_ID = 6;
    public static int PERMISSION = 123;
    private int BluetoothState;
    private BluetoothAdapter bluetoothAdapter;
    private BleFacadeLayerCallback bleLayerCallback;
    private BluetoothManager bluetoothManager;
    private BluetoothScanner bluetoothScanner;
    private BluetoothStateListener bluetoothStateListener;
    private Context context;
    private ScanCallback mLeScanCallback;
    /**
     * Busy flag: Listen clears it while starting a scan and sets it back afterwards, and while it
     * is false a further Listen call returns bt_err_permission.
     */
    private final Boolean[] processing = {true};
    private String res = "Null";
    /**
     * Starts as not listening; only Listen sets STATE_LISTENING and only StopListen sets it back,
     * and each change is reported through OnListiningChange.
     */
    protected BleFacadeLayerCallback.Listening ListenStatus = BleFacadeLayerCallback.Listening.STATE_NOT_LISTENING;
    private String DeviceName = "";
    private Boolean listenres = false;
    private BleFacadeLayerCallback.Bt_return bt_result = BleFacadeLayerCallback.Bt_return.bt_error;

    public AdvertisementManager(Context context, BleFacadeLayerCallback bleLayerCallback) {
        this.context = context;
        this.bleLayerCallback = bleLayerCallback;
        // The listener gets this instance but is not registered until create() runs.
        this.bluetoothStateListener = new BluetoothStateListener(this.bleLayerCallback, this.context, this);
    }

    public void create() {
        this.bluetoothStateListener.register();
        BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService("bluetooth");
        this.bluetoothManager = bluetoothManager;
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        this.bluetoothScanner = new BluetoothScanner(this.bleLayerCallback, this.bluetoothAdapter);
        // Reads the current adapter state once, so the callback gets an initial value before the
        // listener reports any change.
        this.BluetoothState = this.bluetoothAdapter.getState();
        this.bleLayerCallback.OnBtStateChange(this.BluetoothState);
        this.bleLayerCallback.OnListiningChange(this.ListenStatus);
    }

    private Boolean checkAccessCoarseLocationPermission() {
        Log.d("ContentValues", "Enterd Checked Permission");
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            Log.d("ContentValues", "CHECK PERMISSION - TRUE");
            return true;
        }
        Log.d("ContentValues", "CHECK PERMISSION - FALSE");
        return false;
    }

    public BleFacadeLayerCallback.Bt_return Listen(String _DeviceName) {
        Log.d("Listen start", "debut");
        Log.d("device name", "" + _DeviceName);
        this.DeviceName = _DeviceName;
        LocationManager locationmanager = (LocationManager) this.context.getSystemService("location");
        this.bt_result = BleFacadeLayerCallback.Bt_return.bt_error;
        Log.e("Warning", "" + this.bluetoothAdapter.getState());
        if (this.bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            Log.e("Warning", "in order to correctly work activate bluetooth");
            this.bt_result = BleFacadeLayerCallback.Bt_return.bt_err_bluetoothoff;
            return this.bt_result;
        } else if (!checkAccessCoarseLocationPermission().booleanValue() || _DeviceName == null || !this.processing[0].booleanValue()) {
            Log.e("Warning", "in order to correctly you should ask permission");
            this.bt_result = BleFacadeLayerCallback.Bt_return.bt_err_permission;
            return this.bt_result;
        } else {
            this.processing[0] = false;
            // A running scan is stopped first, so a repeated Listen restarts scanning with the new
            // name.
            if (this.ListenStatus == BleFacadeLayerCallback.Listening.STATE_LISTENING) {
                this.bluetoothScanner.stopscan();
            }
            this.ListenStatus = BleFacadeLayerCallback.Listening.STATE_LISTENING;
            this.bleLayerCallback.OnListiningChange(this.ListenStatus);
            this.bluetoothScanner.scanJobbis(this.DeviceName);
            this.processing[0] = true;
            this.bt_result = BleFacadeLayerCallback.Bt_return.bt_scanning;
            Log.d("Listen start", "fin");
            return this.bt_result;
        }
    }

    /**
     * Only logs an error unless currently listening; otherwise it stops the scan, reports
     * STATE_NOT_LISTENING and calls startedinit on the scanner.
     */
    public void StopListen() {
        if (BleFacadeLayerCallback.Listening.STATE_LISTENING == this.ListenStatus) {
            this.bluetoothScanner.stopscan();
            this.ListenStatus = BleFacadeLayerCallback.Listening.STATE_NOT_LISTENING;
            this.bleLayerCallback.OnListiningChange(this.ListenStatus);
            Log.d("Stop listen", "fin");
            this.bluetoothScanner.startedinit();
            return;
        }
        Log.e("Not Possible", "State is Not Listening");
    }

    protected void stoplescan() {
        this.bluetoothScanner.stopscan();
    }

    /**
     * Restarts scanning with the name stored by the last Listen call, without changing
     * ListenStatus or notifying the callback.
     */
    protected void restarscan() {
        // DeviceName starts as "" but Listen may store null, so this check guards the restart.
        if (this.DeviceName != null) {
            this.bluetoothScanner.scanJobbis(this.DeviceName);
        } else {
            Log.e("Enable to restart scan", "Name empty");
        }
    }
}
