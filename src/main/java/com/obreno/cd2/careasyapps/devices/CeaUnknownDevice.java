/*
 * Device type that takes no signal traffic. Initialization completes at once, and every native
 * get, set, subscribe and unsubscribe, plus the public subscribe, reports FORBIDDEN to its
 * listener. Discard does nothing and endpoint disappearance is only logged.
 */
package com.obreno.cd2.careasyapps.devices;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.virtualExecutor.SignalCommand;

import java.util.List;

import org.json.JSONObject;

public class CeaUnknownDevice extends CeaDevice {

    private static final String TAG = "CeaUnknownDevice";

    public CeaUnknownDevice(CeaEnvironment env, Context appContext,
                            CeaConnection ceaConnection, CeaSignalsManager signalManager,
                            CeaDeviceBuildParameters deviceBuildParameters) {
        super(env, appContext, ceaConnection, signalManager);
    }

    /**
     * completionCallback is not invoked and nothing is released.
     */
    @Override
    public void discard(ICompletionCallback completionCallback) {

        // No-op for an unknown device
    }

    @Override
    public void addCommandFromVirtualSignalManager(SignalCommand signalCommand) {

        // Commands from the virtual signal manager are not refused; they go to the inherited
        // treatSignalCommands.
        treatSignalCommands(signalCommand);
    }

    @Override
    protected void initialize(ICeaDeviceInitializationCallback deviceInitializationCallback) {

        // The callback fires before initialize returns, so the device is initialized without any
        // exchange with the endpoint.
        deviceInitializationCallback.onDeviceInitializationFinished();
    }


    /**
     * Gets the value of a generic signal identified by its iRIEN identifier
     *  @param urlIrien                 iRIEN of the signal to get
     */
    @Override
    protected void getValueNative(String urlIrien, ICallbackListener iCallbackListenerIn) {

        // Refused at once with FORBIDDEN; the connection is never contacted, and the other
        // accessors below behave the same.
        iCallbackListenerIn.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
    }

    @Override
    protected void getValueNative(JSONObject jsonObject, ICallbackListener iCallbackListenerIn) {

        iCallbackListenerIn.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
    }

    /**
     * Sets the data to the corresponding signal
     *
     * @param data       Data to be sent
     */
    @Override
    protected void setValueNative(JSONObject jsonObject, byte[] data, ICallbackListener iCallbackListenerIn) {

        iCallbackListenerIn.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
    }


    @Override
    protected void unsubscribeNative(String irienSignal, ICallbackListener iCallbackListenerIn) {

        iCallbackListenerIn.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
    }

    @Override
    protected void subscribeNative(String irienSignal, ISubscribeCallbackListener iSubscribeCallbackListenerIn) {

        iSubscribeCallbackListenerIn.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
    }

    @Override
    public void subscribe(String unsubscriptionIRien, JSONObject jsonObject, ISubscribeCallbackListener iSubscribeCallbackListenerIn) {

        // The public subscribe is overridden as well, so the refusal does not depend on the
        // superclass path to subscribeNative.
        iSubscribeCallbackListenerIn.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
    }

    @Override
    protected void processOnEndpointDissapeared(List<String> disappearedEndpoints) {
        // Only logs; no state changes when endpoints disappear.
        Log.d(TAG, "processOnEndpointDissapeared: ");
    }
}
