/*
 * Smart-apps device that replaces the base RSA cypher with ECC_IVI2020 and sets heartbeat and
 * timeout values of 5000 each. These settings are applied after the base constructor has checked
 * the build parameters and registered its transport callback.
 */
package com.obreno.cd2.careasyapps.devices.SmartApps;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuilderParametersException;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;

public class CeaHarmanDevice extends CeaSmartAppsDevice{


    private final static String  TAG= CeaHarmanDevice.class.getSimpleName();
    private static final int HARMAN_DEFAULT_HEARTBEAT = 5000;
    private static final int HARMAN_DEFAULT_TIMEOUT = 5000;



    public CeaHarmanDevice(CeaEnvironment ceaEnv,
                    Context context,
                    CeaConnection ceaConnection,
                    CeaSignalsManager commandsManager,
                    CeaDeviceBuildParameters buildParameters)
    throws
    CeaDeviceBuilderParametersException{
        super(ceaEnv,context,ceaConnection,commandsManager,buildParameters);

        // Overrides the RSA cypher set by the base constructor, which has already run at this
        // point, so this value is the one the device keeps.
        setDeviceCypher(CeaCertificateCypher.ECC_IVI2020);

        // Both values are 5000, so a timeout lasts exactly one heartbeat period.
        updateSessionParameters(HARMAN_DEFAULT_HEARTBEAT,HARMAN_DEFAULT_TIMEOUT);

        Log.d(TAG, "CeaHarmanDevice: created");
    }

}
