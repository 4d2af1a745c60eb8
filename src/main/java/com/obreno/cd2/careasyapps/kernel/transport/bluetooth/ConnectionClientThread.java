/*
 * Runs one outgoing RFCOMM connection attempt against a remote device on its own thread. The
 * caller builds it with a UUID, a callback and a device, then calls init with the adapter, then
 * starts the thread; run dereferences the adapter that init stores. run cancels discovery, then
 * loops: it makes a fresh socket for the current UUID, blocks in connect, and on success hands the
 * socket to the callback. On a failure it sleeps, then moves to the next UUID, wrapping to the
 * first. closeConnection closes the socket and interrupts the thread so a pending retry wait ends.
 */
package com.obreno.cd2.careasyapps.kernel.transport.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Client class represents one try to connect as client in a list of UUID
 *
 */

public class ConnectionClientThread extends ConnectionThread {

    /**
     * The hashCode suffix lets log lines from different instances be told apart.
     */
    private final String TAG = ConnectionClientThread.class.getSimpleName() + this.hashCode();
    private final ConnectionThreadCallback callback;
    private BluetoothSocket mSocket;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mDevice;
    /**
     * Only the constructor adds to this private list, so it holds exactly one UUID and every retry
     * reuses it.
     */
    private List<UUID> availableUUIDs = new ArrayList<>();
    /**
     * Milliseconds slept between failed connect attempts.
     */
    private static final long RETRY_TIMEOUT = 5000;

    ConnectionClientThread(UUID uuid, ConnectionThreadCallback aClientCallback, BluetoothDevice aDevice) {
        super();
        callback = aClientCallback;
        Log.d(TAG, "Create ConnectionClientThread");

        this.mUUID = uuid;
        this.mDevice = aDevice;
        availableUUIDs.add(this.mUUID);
    }

    /**
     * Call method to initialize the ClientThread
     *
     * @param adapter BluetoothAdapter
     * @return true if the ClientThread is initialized
     */
    boolean init(BluetoothAdapter adapter) {
        BluetoothSocket tmp;
        Log.d(TAG, String.format("init: ConnectionClientThread with UUID: %s", mUUID));
        mBluetoothAdapter = adapter;
        // With no device, no socket is made and init reports false.
        if (mDevice != null) {
            try {
                // This first socket is replaced at the start of the first loop pass in run.
                tmp = mDevice.createRfcommSocketToServiceRecord(mUUID);
                mSocket = tmp;
                return true;
            } catch (IOException e) {
                Log.d(TAG, "init: Exception creating Rfcomm socket");
                return false;
            } catch (SecurityException e) {
                Log.d(TAG, "init: Security exception");
                return false;
            }
        }
        return false;
    }

    /**
     * run method of the Thread. It connects to the remote server, cycling through the available UUIDs and retrying until it connects. On success calls the ConnectionThreadCallback.
     */
    @Override
    public void run() {
        // Index into availableUUIDs of the UUID tried on the current pass.
        int i = 0;
        // Cancel discovery before connecting.

        mBluetoothAdapter.cancelDiscovery();

        // The loop ends only by returning after a successful connect, when no socket exists, after
        // an interrupted wait, or by breaking on a SecurityException.
        while (true) {

            if (mDevice != null) {
                try {
                    // A new socket is created each pass and the previous one closed, so each
                    // attempt starts from an unused socket.
                    BluetoothSocket tmp = mDevice.createRfcommSocketToServiceRecord(availableUUIDs.get(i));
                    if (mSocket != null) {
                        try {
                            mSocket.close();
                        } catch (IOException closeEx) {
                            Log.d(TAG, "Exception closing previous Rfcomm socket");
                        }
                    }
                    mSocket = tmp;

                } catch (IOException e) {
                    // If creation fails, mSocket keeps the previous socket and that one is tried
                    // again.
                    Log.d(TAG, "Exception creating Rfcomm socket with uuid: " + availableUUIDs.get(i) + " i: " + i);
                }
            }
            // With no socket at this point, run returns without notifying the callback.
            if (mSocket == null) {
                return;
            }

            // Make a connection to the BluetoothSocket
            try {
                Log.d(TAG, String.format("Trying to connect to device: %s with UUID: %s in thread: %s", mDevice != null ? mDevice.getName() : "no device", availableUUIDs.get(i), Thread.currentThread().getName()));
                // Blocking call until connected or failed
                mSocket.connect();

                Log.d(TAG, String.format("Connected to device: %s with UUID: %s", mDevice != null ? mDevice.getName() : "no device", availableUUIDs.get(i)));

                // The callback receives the connected socket and this thread; mSocket still refers
                // to it, so a later closeConnection closes that same socket.
                callback.onResult(BluetoothConnectionManager.ConnectionResult.OK, mSocket, this);
                return;

            } catch (SecurityException e) {
                Log.d(TAG, "init: Security exception");
                // A SecurityException leaves the loop, ending run with no retry and no callback.
                break;
            } catch (Exception e) {
                Log.d(TAG, String.format("Can't connecto to device: %s with mUUID: %s", mDevice != null ? mDevice.getName() : "no device", availableUUIDs.get(i)));

                try {
                    Log.d(TAG, "run: wait to retry: " + RETRY_TIMEOUT);
                    // Waits 5000 ms before the next attempt; closeConnection interrupts this
                    // sleep.
                    Thread.sleep(RETRY_TIMEOUT);
                    Log.d(TAG, "run: timeout finish");
                } catch (InterruptedException ie) {
                    Log.d(TAG, "Exception while waiting to connect");
                    // Restores the interrupt flag before returning so the thread's interrupted
                    // status stays visible.
                    Thread.currentThread().interrupt();
                    return;
                }
                // Example: with three UUIDs, i goes 0, 1, 2, 0; with the single UUID held here, i
                // stays 0.
                if (i < availableUUIDs.size() - 1) {
                    i++;

                } else {
                    // Start again with the first UUID
                    i = 0;
                }

            }

        }

    }

    /**
     * Compares the device's cached service UUIDs as strings against mUUID; when none match or the
     * cache is null, it asks the device to refresh its UUIDs over SDP and returns false.
     */
    private boolean hasUUID() {
        if (mDevice.getUuids() != null) {
            ParcelUuid[] uuids = mDevice.getUuids();
            for (int i = 0; i < uuids.length; i++) {
                if (uuids[i].toString().equals(this.mUUID.toString())) {
                    Log.d(TAG, String.format("Device %s, mUUID: %s", mDevice.getName(), uuids[i]));
                    return true;
                }
            }
        }
        mDevice.fetchUuidsWithSdp();
        return false;
    }

    /**
     * Reads the device's connection flag by reflectively calling isConnected after making it
     * accessible; any reflection failure leaves the result false.
     */
    private boolean isDeviceConnected() {
        boolean connected = false;
        try {
            Method m = BluetoothDevice.class.getDeclaredMethod("isConnected");
            m.setAccessible(true);
            connected = (boolean) m.invoke(mDevice);
            Log.d(TAG, String.format("Device: %s, connected: %s ", mDevice.getName(), connected));
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "connect: No method");
        } catch (IllegalAccessException e) {
            Log.d(TAG, "connect: Illegal access");
        } catch (InvocationTargetException e) {
            Log.d(TAG, "connect: invocation exception");
        }
        return connected;
    }

    /**
     * Call this method to finish the connection. The thread and the socket will be closed.
     */
    void closeConnection() {
        Log.d(TAG, String.format("Close socket in device: %s with UUID: %s in thread: %s", mDevice.getName(), mUUID, Thread.currentThread().getName()));
        try {
            if (mSocket != null) {
                Log.d(TAG, "Closing BT Socket now " + mUUID);
                mSocket.close();
                // Clearing the field makes a repeated close skip the socket.
                mSocket = null;
            }
        } catch (Exception e ) {
            Log.e(TAG, "Couldn't close BT socket :" + mUUID);
        }
        // The interrupt ends a pending retry sleep, while closing the socket is what unblocks a
        // connect in progress.
        this.interrupt();
    }

}
