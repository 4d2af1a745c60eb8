/*
 * Plain stand-in (stubs/) for the DrabeFen common API (com.drabefen.android.commonapi), the
 * binder interface of a service that another app provides; that app is not served anywhere and
 * is not rebuilt. Written from this app's callers: the listener of the head unit's status that
 * the app implements through Stub. Nothing calls it here, the service being absent.
 */
package com.drabefen.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceStatusListener extends IInterface {

    String DESCRIPTOR = "com.drabefen.android.commonapi.IDeviceStatusListener";

    void onNightModeChanged(boolean nightMode) throws RemoteException;

    void onMicrophoneStatusChanged(boolean micInput) throws RemoteException;

    void onDriveModeChange(boolean driveMode) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceStatusListener {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
