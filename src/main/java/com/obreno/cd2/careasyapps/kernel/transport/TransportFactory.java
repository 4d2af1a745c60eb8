/*
 * Builds an IBluetoothTransport for a requested medium, and BT is the enum's only value. The
 * public method constructs a BluetoothConnectionManager from a context and a brand. A private
 * overload reaches a constructor taking a context and a UUID string by reflection. It returns null
 * when that lookup or construction throws.
 */
package com.obreno.cd2.careasyapps.kernel.transport;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaBrand;
import com.obreno.cd2.careasyapps.kernel.transport.bluetooth.BluetoothConnectionManager;

import java.lang.reflect.Constructor;

public class TransportFactory {

    private static final String TAG = TransportFactory.class.getSimpleName();

    public IBluetoothTransport getTransport(Medium medium, CeaBrand aBrand, Context aContext) {

        BluetoothConnectionManager transport = null;

        // Only BT creates a manager; any other medium would fall through and return null.
        switch (medium) {
            case BT:
                transport = new BluetoothConnectionManager(aContext, aBrand);
                break;

            default:
                break;
        }
        return transport;
    }

    private IBluetoothTransport getTransport(Medium medium, String customUUID, Context aContext) {

        switch (medium) {
            case BT:
                try {
                    // The constructor is looked up by its exact parameter types (Context, String),
                    // so a different signature throws NoSuchMethodException and ends in the catch.
                    Constructor<BluetoothConnectionManager> manager =
                            BluetoothConnectionManager.class.getDeclaredConstructor(Context.class, String.class);
                    // setAccessible lets newInstance succeed even when that constructor is not
                    // public.
                    manager.setAccessible(true);
                    return manager.newInstance(aContext, customUUID);

                } catch (Exception e) {
                    // The exception is only logged, so the caller sees a null transport rather
                    // than an error.
                    Log.d(TAG, "Exception getting transport with custom uuid: ");
                }
                break;

            default:
                break;
        }
        return null;
    }

    public enum Medium {
        BT
    }
}
