/*
 * Smart-apps device that keeps the base RSA cypher and applies a heartbeat of 5000 with a longer
 * timeout of 15000. Build parameters are checked and the transport callback is registered by the
 * base constructor first.
 */
package com.obreno.cd2.careasyapps.devices.SmartApps;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuilderParametersException;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;

public class CeaRceDevice extends CeaSmartAppsDevice{

    private final static String TAG = "CeaRceDevice";
    private static final int RCC_DEFAULT_HEARTBEAT = 5000;
    /**
     * At 15000 the timeout spans three heartbeat periods of 5000, where the sibling devices use a
     * single period.
     */
    private static final int RCC_DEFAULT_TIMEOUT = 15000;


    public CeaRceDevice(CeaEnvironment env,
                 Context context,
                 CeaConnection connection,
                 CeaSignalsManager commandsManager,
                 CeaDeviceBuildParameters buildParameters)
    throws
        CeaDeviceBuilderParametersException {

        super(env,context,connection,commandsManager,buildParameters);

        updateSessionParameters(RCC_DEFAULT_HEARTBEAT,RCC_DEFAULT_TIMEOUT);

        Log.d(TAG, "CeaRceDevice: created");

    }



}
