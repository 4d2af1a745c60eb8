/*
 * Creates the device object for a live connection by reflection. The connection's identified
 * CeaDeviceType supplies both the signals-manager class and the device class. buildDevice
 * instantiates them, passing the stored environment, context and connection together with the
 * caller's parameters. Every failure reaches the caller as one of two checked exceptions.
 */
package com.obreno.cd2.careasyapps.devices;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;

public class CeaDeviceBuilder {

    private static final String TAG = "CeaDeviceBuilder";

    private final CeaEnvironment environment;
    private final CeaConnection ceaConnection;
    private final Context appContext;

    /**
     * Arguments are stored as given, so a null connection is only detected later, when buildDevice
     * runs.
     */
    public CeaDeviceBuilder(CeaEnvironment ceaEnvironment, Context context, CeaConnection ceaConnection) {
        this.environment = ceaEnvironment;
        this.ceaConnection = ceaConnection;
        this.appContext = context;
    }

    public CeaDevice buildDevice(CeaDeviceBuildParameters parameters) throws CeaDeviceBuilderException, CeaDeviceBuilderUnknownDeviceException {
        if (this.ceaConnection == null) {
            throw new CeaDeviceBuilderException("Error while building Device");
        }
        try {
            // The unknown type is rejected before any reflection, so the caller receives the
            // specific unknown-device exception instead of the generic one.
            if (this.ceaConnection.getDeviceIdentification().equals(CeaDeviceType.UNKNOWN_DEVICE)) {
                throw new CeaDeviceBuilderUnknownDeviceException("unknown device type found");
            }
            // The signals manager class needs a public no-argument constructor. It is created
            // first because the device constructor takes it as an argument.
            CeaSignalsManager signalsManager = (CeaSignalsManager) this.ceaConnection.getDeviceIdentification().getSignalManagerClass().getConstructor().newInstance();
            // The device class needs a public constructor with exactly these five parameter types
            // in this order; otherwise getConstructor throws and the generic exception below is
            // raised.
            return (CeaDevice) this.ceaConnection.getDeviceIdentification().getDeviceClass().getConstructor(CeaEnvironment.class, Context.class, CeaConnection.class,
                    CeaSignalsManager.class, CeaDeviceBuildParameters.class).newInstance(environment, appContext, ceaConnection, signalsManager, parameters);
        } catch (CeaDeviceBuilderUnknownDeviceException ceaUnknownDeviceException) {
            Log.w(TAG, "Unknown device while instancing new CEADevice", ceaUnknownDeviceException);
            // Rethrown unchanged; this catch must stay before the broad one, or the exception
            // would be turned into CeaDeviceBuilderException.
            throw ceaUnknownDeviceException;
        } catch (Exception e) {
            Log.w(TAG, "Error while instancing new CEADevice", e);
            // Ends up here on a null identification, any reflection failure or an exception thrown
            // by the device constructor; the cause is only logged, not attached.
            throw new CeaDeviceBuilderException("Error while building Device");
        }
    }

}
