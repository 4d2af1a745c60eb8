/*
 * Undoes the restored current trip subscription by returning two UNSUBSCRIBE commands, one for
 * CEA.Engine.FuelLevel and one for CEA.SmartApps.CurrentTrip. Only the trip unsubscription reports
 * back to the original command's listener; the fuel one just logs its outcome. The fuel value
 * cached in the VirtualSignalsManager is not touched.
 */
package com.obreno.cd2.careasyapps.virtualExecutor;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.Map;

public class VirtualExecutorUnSubscribeRestoredCurrentTrip implements IVirtualExecutor {
    private final static String TAG = "VESRestoredCurrentTrip";

    private final VirtualSignalsManager virtualSignalManager;

    public VirtualExecutorUnSubscribeRestoredCurrentTrip(VirtualSignalsManager virtualSignalManager) {
        super();
        this.virtualSignalManager = virtualSignalManager;
    }

    @Override
    public SignalCommand[] execute(SignalCommand signalCommand) {
        SignalCommand[] extraSignalCommands = new SignalCommand[2];

        // Errors and results here are logged and never forwarded, so a failed fuel unsubscription
        // stays invisible to the caller.
        ICallbackListener unSubFuelLevelCallback = new ICallbackListener() {
            @Override
            public void error(CeaDevice ceaDevice, CeaError ceaError) {
                Log.d(TAG,String.format("UnSubscription to Extra Fuel Level KO %s", Integer.toString(ceaError.getCode())) );
            }

            @Override
            public void result(CeaDevice ceaDevice, Map map) {
                Log.d(TAG,"UnSubscription to Extra Fuel Level OK" );
            }
        };

       // Add Extra Fuel Level un - period Subscribe
        extraSignalCommands[0] = new SignalCommand(virtualSignalManager.getCeaDevice().getAppContext(),
                SignalCommand.commands.UNSUBSCRIBE,
                "CEA.Engine.FuelLevel",
                virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(),  null, unSubFuelLevelCallback);

        // Passes the original listener directly, so the caller's result comes from the CurrentTrip
        // unsubscription alone.
        extraSignalCommands[1] = new SignalCommand(virtualSignalManager.getCeaDevice().getAppContext(),
                SignalCommand.commands.UNSUBSCRIBE,
                "CEA.SmartApps.CurrentTrip",
                virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(),  null, signalCommand.getCallbackListener());

        return extraSignalCommands;
    }


}
