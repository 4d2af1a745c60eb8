/*
 * Smart-apps device that keeps the RSA cypher set by the base class and applies a heartbeat of
 * 5000 and a timeout of 5000. These are set once the base constructor has checked the build
 * parameters and attached the transport callback.
 */
package com.obreno.cd2.careasyapps.devices.SmartApps;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuilderParametersException;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;

public class CeaNacDevice extends CeaSmartAppsDevice{

    private final static String TAG = "CeaNacDevice";
    private static final int NAC_DEFAULT_HEARTBEAT = 5000;
    private static final int NAC_DEFAULT_TIMEOUT = 5000;

    public CeaNacDevice(CeaEnvironment env,
                        Context context,
                        CeaConnection connection,
                        CeaSignalsManager commandsManager,
                        CeaDeviceBuildParameters buildParameters)
    throws
        CeaDeviceBuilderParametersException {

        super(env,context,connection,commandsManager,buildParameters);

        // Runs after super returns, so these values replace whatever session parameters the base
        // constructors left.
        updateSessionParameters(NAC_DEFAULT_HEARTBEAT,NAC_DEFAULT_TIMEOUT);

        Log.d(TAG, "CeaNacDevice: created");

    }



}
