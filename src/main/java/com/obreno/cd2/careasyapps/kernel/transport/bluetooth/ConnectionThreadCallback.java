package com.obreno.cd2.careasyapps.kernel.transport.bluetooth;

import android.bluetooth.BluetoothSocket;

/**
 * Callback to notify ConnectionThread events
 *
 */

public interface ConnectionThreadCallback {
    /**
     * Action to do on result of the thread operation.
     * @param result Result of the connection OK or IOException.
     * @param socket If connection successful return socket else null
     * @param callback the thread that produced the result
     */
    void onResult(BluetoothConnectionManager.ConnectionResult result, BluetoothSocket socket, ConnectionThread callback);
}
