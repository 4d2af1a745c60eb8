/*
 * Callback the connection manager gives each accept thread for reporting its outcome.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process;

import android.bluetooth.BluetoothSocket;

public interface AcceptThreadCallback {
    /**
     * On OK the manager starts a session on socket; on IOException it listens again unless a
     * session is already active.
     */
    void onResult(BluetoothServerConnectionManager.MultiResult multiResult, BluetoothSocket socket);
}
