/*
 * Listens for incoming RFCOMM connections on one UUID and service name on its own thread. init
 * opens the server socket with the adapter and must run before start. run blocks in accept, passes
 * each accepted socket to the callback and keeps accepting until closed. The volatile isExpected
 * flag, set by closeConnection before it closes the server socket, lets run tell a requested
 * shutdown from an accept failure.
 */
package com.obreno.cd2.careasyapps.kernel.transport.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * Server class waits for incoming connections in a particular UUID.
 *
 */

public class ConnectionServerThread extends ConnectionThread {

    private final String TAG = ConnectionServerThread.class.getSimpleName() + this.hashCode();
    private BluetoothServerSocket mmServerSocket;
    private final ConnectionThreadCallback callback;
    /**
     * Set by closeConnection on the caller's thread and read by the accept loop, hence volatile.
     */
    private volatile boolean isExpected;

    ConnectionServerThread(String aServiceName, UUID aUUID, ConnectionThreadCallback aServerCallback) {
        super();
        callback = aServerCallback;
        Log.d(TAG, "AcceptThread: Create");

        isExpected = false;
        this.mUUID = aUUID;
        this.serviceName = aServiceName;
    }

    /**
     * Call method to initialize the ServerThread
     *
     * @param adapter BluetoothAdapter
     * @return true if the ServerThread is initialized
     */
    boolean init(BluetoothAdapter adapter) {
        boolean isListenInit = true;
        BluetoothServerSocket tmp = null;

        try {
            Log.d(TAG, "Init - AcceptThread : listen with UID=" + mUUID + " and Service Name =" + this.serviceName);
            tmp = adapter.listenUsingRfcommWithServiceRecord(this.serviceName, mUUID);
            mmServerSocket = tmp;
            // Re-initializing clears an earlier shutdown flag so run will accept again.
            isExpected = false;
        } catch (IOException e) {
            Log.d(TAG, "Init - listen() failed", e);
            isListenInit = false;
        } catch (SecurityException e) {
            Log.d(TAG, "init: Security exception");
            isListenInit = false;
        }

        return isListenInit;
    }

    /**
     * run method of the Thread. It waits connections. On Error call the ConnectionThreadCallback
     */
    @Override
    public void run() {
        // Holds the latest accepted connection; the loop continues after each one, so several
        // sockets may reach the callback.
        BluetoothSocket socket = null;
        // Keep listening until the thread is closed or an exception occurs
        while (!isExpected) {
            try {
                // Blocking thread on accept.
                Log.d(TAG, String.format("Accept BT on UUID: %s, with service name: %s ", mUUID, serviceName));

                // accept blocks until a client connects or the server socket is closed, which
                // throws.
                socket = mmServerSocket.accept();
                Log.d(TAG, String.format("Accepted on UUID: %s, with service name: %s ", mUUID, serviceName));

            } catch (Exception e) {
                // A failure without a requested close is reported once as an IOException result
                // with a null socket, then the loop ends.
                if (!isExpected) {
                    Log.d(TAG, "Not Accepted on  " + mUUID);
                    callback.onResult(BluetoothConnectionManager.ConnectionResult.IOException, null, this);
                } else {
                    // Closed on request: run returns without any callback.
                    return;
                }
                break;
            }
            // Each accepted socket is reported as OK, after which accept is called again unless
            // isExpected was set.
            callback.onResult(BluetoothConnectionManager.ConnectionResult.OK, socket, this);
        }

    }

    /**
     * Close thread connection. Works as a safe close.
     */
    void closeConnection() {
        Log.w(TAG, "interrupt AcceptThread");
        // Set before closing so the exception this causes in accept is treated as expected.
        isExpected = true;
        try {
            if (mmServerSocket != null) {
                Log.d(TAG, "Closing BT ServerSocket now " + mUUID);
                mmServerSocket.close();
                mmServerSocket = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldn't close accept socket :" + mUUID);
        }

        this.interrupt();
    }

}
