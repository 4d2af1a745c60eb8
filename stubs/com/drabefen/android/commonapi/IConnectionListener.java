/*
 * Plain stand-in (stubs/) for the DrabeFen common API (com.drabefen.android.commonapi), the
 * binder interface of a service that another app provides; that app is not served anywhere and
 * is not rebuilt. Written from this app's callers: the listener of the head-unit connection
 * that the app implements through Stub. Nothing calls it here, the service being absent.
 */
package com.drabefen.android.commonapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IConnectionListener extends IInterface {

    String DESCRIPTOR = "com.drabefen.android.commonapi.IConnectionListener";

    void onRemoteDisplayConnectionChanged(int present) throws RemoteException;

    void onDrabeFenSessionChanged(boolean sessionEstablished) throws RemoteException;

    void onAudioConnectionsChanged(Bundle connections) throws RemoteException;

    abstract class Stub extends Binder implements IConnectionListener {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
