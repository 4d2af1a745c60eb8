/*
 * Smart-apps device that keeps the base RSA cypher and applies a heartbeat of 5000 and a timeout
 * of 5000. The base constructor first checks the build parameters and registers the transport
 * callback.
 */
package com.obreno.cd2.careasyapps.devices.SmartApps;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuilderParametersException;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;

public class CeaRccDevice extends CeaSmartAppsDevice{

    private final static String TAG = "CeaRccDevice";
    private static final int RCC_DEFAULT_HEARTBEAT = 5000;
    private static final int RCC_DEFAULT_TIMEOUT = 5000;


    public CeaRccDevice(CeaEnvironment env,
                 Context context,
                 CeaConnection connection,
                 CeaSignalsManager commandsManager,
                 CeaDeviceBuildParameters buildParameters)
    throws
        CeaDeviceBuilderParametersException {

        super(env,context,connection,commandsManager,buildParameters);

        // Runs after super returns, so these values replace any session parameters the base
        // constructors left in place.
        updateSessionParameters(RCC_DEFAULT_HEARTBEAT,RCC_DEFAULT_TIMEOUT);

        Log.d(TAG, "CeaRccDevice: created");

    }



}
