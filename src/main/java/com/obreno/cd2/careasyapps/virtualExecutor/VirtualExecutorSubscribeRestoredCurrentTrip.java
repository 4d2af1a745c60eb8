/*
 * Replaces a request for the restored current trip with three commands: a periodic subscription
 * and a one-off GET on CEA.Engine.FuelLevel, plus a subscription to CEA.SmartApps.CurrentTrip. The
 * two fuel commands share one listener that caches the latest non-zero fuel level in the
 * VirtualSignalsManager. The trip listener rewrites trip results, filling a missing or zero fuel
 * level from that cache. It also renames the key to CEA.SmartApps.RestoredCurrentTrip before
 * handing the map to the original command's listener. The original command is not in the returned
 * array; only its listener is used.
 */
package com.obreno.cd2.careasyapps.virtualExecutor;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.Map;

import org.json.JSONObject;

public class VirtualExecutorSubscribeRestoredCurrentTrip implements IVirtualExecutor {

    private final static String TAG = "VESRestoredCurrentTrip";
    private final VirtualSignalsManager virtualSignalManager;

    public VirtualExecutorSubscribeRestoredCurrentTrip(VirtualSignalsManager virtualSignalsManager) {
        super();

        this.virtualSignalManager = virtualSignalsManager;
    }

    @Override
    public SignalCommand[] execute(SignalCommand signalCommand) {
        SignalCommand[] extraSignalCommands = new SignalCommand[3];

        // Captured before the new commands are built, because only this listener, not the original
        // command, reaches the trip results.
        final ICallbackListener signalCommandCallback = signalCommand.getCallbackListener();
        //Add FuelLevel Period Subscribe
        JSONObject compositeParams = new JSONObject();
        try
        {
            // The period value is the only parameter sent with the fuel subscription; the GET
            // below sends none.
            compositeParams.put("period", 60);
        }	catch (Exception e){
            // If put fails, the subscription goes out with empty parameters rather than aborting
            // execute.
            Log.e(TAG,"Error while setting Extra Fuel Level Subscription",e);
        }

        ICallbackListener fuelCallBackListener = getFuelLevelCallback();

        // Add Extra Fuel Level Period Subscribe
        extraSignalCommands[0] = new SignalCommand(virtualSignalManager.getCeaDevice().getAppContext(),
                SignalCommand.commands.SUBSCRIBE,
                "CEA.Engine.FuelLevel",
                virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(),   compositeParams, null, fuelCallBackListener);

        // Add Extra Fuel Level Get Initial Values.
        extraSignalCommands[1] = new SignalCommand(virtualSignalManager.getCeaDevice().getAppContext(),
                SignalCommand.commands.GET,
                "CEA.Engine.FuelLevel",
                virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(),  null, fuelCallBackListener);


        //Add Call Back for RestoredCurrentTrip Implementation
        final ICallbackListener currentTripCallback = new ICallbackListener() {
                                                          @Override
                                                          public void error(CeaDevice ceaDevice, CeaError ceaError) {
                                                              signalCommandCallback.error(ceaDevice, ceaError);
                                                          }

                                                          @Override
                                                          public void result(CeaDevice ceaDevice, Map map) {

                                                              // In request callback
                                                              if (map.containsKey("CEA.SmartApps.CurrentTrip")) {
                                                                  Map currentTrip = (Map) map.get("CEA.SmartApps.CurrentTrip");

                                                                  if (currentTrip.containsKey("CEA.VehicleData.Maintenance.FuelLevel")) {

                                                                      Integer currentFuelValue = (Integer) currentTrip.get("CEA.VehicleData.Maintenance.FuelLevel");
                                                                      // A present key holding null or 0 is replaced from
                                                                      // the cache, so FuelLevel=0 with a cached 37 becomes
                                                                      // 37; if the key is absent, nothing is added.
                                                                      if ((currentFuelValue == null) || (currentFuelValue == 0)) {

                                                                          currentTrip.put("CEA.VehicleData.Maintenance.FuelLevel", virtualSignalManager.getFuelLevelValue());
                                                                      }
                                                                  }

                                                                  // The rewritten trip map moves to the
                                                                  // RestoredCurrentTrip key and the CurrentTrip key is
                                                                  // removed, so the caller's listener sees only the
                                                                  // restored name.
                                                                  map.put("CEA.SmartApps.RestoredCurrentTrip", currentTrip);
                                                                  map.remove("CEA.SmartApps.CurrentTrip");
                                                              }
                                                              signalCommandCallback.result(ceaDevice, map);

                                                          }

                                                      };
        // Unlike the fuel commands, this subscription uses the rewriting listener, which ties its
        // results to the caller.
        extraSignalCommands[2] = new SignalCommand(virtualSignalManager.getCeaDevice().getAppContext(),
                SignalCommand.commands.SUBSCRIBE,
                "CEA.SmartApps.CurrentTrip",
                virtualSignalManager.getCeaDevice().getCeaConnection().getDeviceIdentification(),  null, currentTripCallback);


        return extraSignalCommands;
    }



    private ICallbackListener getFuelLevelCallback()
    {

        ICallbackListener fuelLevelCallback = new ICallbackListener() {

            // Fuel errors are only logged; they do not reach the original command's listener.
            public void error(CeaDevice ceaDevice, CeaError ceaError) {
                Log.d(TAG,String.format("Error while setting Extra Fuel Level Command %s",Integer.toString(ceaError.getCode()) ));
            }
            public void result(CeaDevice ceaDevice, Map map) {

                // Responses carrying ApplicativeErrorCode are ignored, and a null or zero fuel
                // value never overwrites the cache, so the last non-zero reading stays.
                if(map.containsKey("ApplicativeErrorCode")) {
                }
                else if(map.containsKey("CEA.Engine.FuelLevel"))
                {
                    Integer fuel = (Integer) map.get("CEA.Engine.FuelLevel");
                    if ((fuel!= null) && (fuel != 0))
                    {
                        virtualSignalManager.setFuelLevelValue(fuel);
                    }
                }
            }
        };

        return fuelLevelCallback;
    }
}
