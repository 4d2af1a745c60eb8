/*
 * Holds one request for a named vehicle signal: the command kind, the resolved signal name and
 * JSON payload, optional binary data and a wrapped listener. The constructor asks a CeaApiManager
 * to map the given name, payload and device type to a CeaApi. When one is found, its final signal
 * and parameters are used instead of the given ones. The caller's listener is always wrapped in a
 * logging forwarder before it is stored, and equality and hashing depend only on the resolved
 * signal name.
 */
package com.obreno.cd2.careasyapps.virtualExecutor;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaEvent;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.IEventCallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApi;
import com.obreno.cd2.careasyapps.virtualExecutor.signals.CeaApiManager;

import java.util.Map;

import org.json.JSONObject;

public class SignalCommand {
	private static final String TAG = SignalCommand.class.getSimpleName();

	public static enum commands
	{
		GET,
		SET,
		SUBSCRIBE,
		UNSUBSCRIBE,
        GETWITHVALUE
	}

	private commands command = null;
	private JSONObject jsonPayload = null;
	private String signalName = null;
	private byte [] binaryData = null;
	private ICallbackListener callbackListener = null;

	private CeaDeviceType ceaDeviceType;
    private CeaApiManager apiManager;
    private CeaApi ceaApi;

	public SignalCommand(Context context, commands command, String signalName, CeaDeviceType ceaDeviceType, JSONObject payload, ICallbackListener callbackListener){

		this.command = command;
		this.ceaDeviceType = ceaDeviceType;
		// Wrapping happens before the API lookup, and getCallbackListener later returns this
		// wrapper, never the listener passed in.
		this.callbackListener = getSignalCommandCallback(callbackListener);
        this.apiManager = new CeaApiManager(context);

        // A null result means no mapping exists for this name and device type, so the given name
        // and payload are kept unchanged; the CeaApi, null or not, is kept in ceaApi either way.
        ceaApi = apiManager.getApi(signalName,payload,ceaDeviceType);
        if (ceaApi != null) {
            this.signalName = ceaApi.getFinalSignal();
            this.jsonPayload = ceaApi.getFinalParams();
        }
        else {
            this.signalName = signalName;
            this.jsonPayload = payload;
        }

	}
	
	public SignalCommand(Context context, commands command, String signalName, CeaDeviceType ceaDeviceType, JSONObject payload, byte [] binaryData, ICallbackListener callbackListener){
		// Delegates resolution and wrapping to the other constructor, then attaches the binary
		// data, which that constructor leaves null.
		this(context, command, signalName, ceaDeviceType, payload, callbackListener);
		this.binaryData = binaryData;
	}


	public JSONObject getJsonPayload() {
		return jsonPayload;
	}

	public void setJsonPayload(JSONObject jsonPayload) {
		this.jsonPayload = jsonPayload;
	}

	public String getSignalName() {
		return signalName;
	}

	public void setSignalName(String signalName) {
		this.signalName = signalName;
	}

	public ICallbackListener getCallbackListener() {
		return callbackListener;
	}

	/**
	 * Unlike the constructor, this stores the listener as given, without the logging wrapper.
	 */
	public void setCallbackListener(ICallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}

	public byte[] getBinaryData() {
		return binaryData;
	}

	public void setBinaryData(byte[] binaryData) {
		this.binaryData = binaryData;
	}

	public commands getCommand() {
		return command;
	}

	public void setCommand(commands command) {
		this.command = command;
	}

    public CeaApi getCeaApi () {return  ceaApi;}

	private ICallbackListener getSignalCommandCallback(ICallbackListener listener)
	{
		final ICallbackListener _listener = listener;

		ICallbackListener callback;

		// The subscribe case gets a wrapper of the same interface, which keeps instanceof
		// ISubscribeCallbackListener true on the stored listener and forwards success as well as
		// error and result.
		if(listener instanceof ISubscribeCallbackListener)
		{			
			// Special for subscribing case put transparent wrapper/redirector
			callback = new ISubscribeCallbackListener(){

				@Override
				public void error(CeaDevice device, CeaError error) {
					Log.d(TAG, "getSignalCommandCallback error:" + error.getCode());
					((ISubscribeCallbackListener)_listener).error(device, error);
					
				}

				@Override
				public void result(CeaDevice device, Map resultFields) {
					Log.d(TAG, "getSignalCommandCallback result:");
					((ISubscribeCallbackListener)_listener).result(device, resultFields);			
					
				}

				@Override
				public void success(CeaDevice device) {
					Log.d(TAG, "getSignalCommandCallback success:");
					((ISubscribeCallbackListener)_listener).success(device);
				}
				
			};
			
		}else{
			// Generic 
			callback = new IEventCallbackListener(){
	
				// Every other listener, including a plain ICallbackListener, is wrapped as an
				// IEventCallbackListener; events are forwarded only when the original also
				// implements that interface, and are dropped otherwise.
				@Override
				public void ceaEvent(CeaDevice device, CeaEvent ceaEvent) {
					
					if(_listener instanceof IEventCallbackListener)
					{
						Log.d(TAG, "getSignalCommandCallback ceaEvent: " + ceaEvent);
						((IEventCallbackListener) _listener).ceaEvent(device, ceaEvent);
					}
					
				}

				@Override
				public void error(CeaDevice device, CeaError error) {
					Log.d(TAG, "getSignalCommandCallback error: ");
					_listener.error(device, error);
					
				}

				@Override
				public void result(CeaDevice device, Map resultFields) {
					Log.d(TAG, "getSignalCommandCallback result: ");
					_listener.result(device, resultFields);
					
				}
				
			};
		}
	
		return callback;
	}
	
	@Override
	public String toString()
	{
		return "SignalCommand{" + "command=" + command + ", jsonPayload=" + jsonPayload + ", signalName='" + signalName + '\'' + '}';
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null)
		{
			return false;
		}
		
		if(getClass() != obj.getClass())
		{
			return false;
		}
		
		final SignalCommand other = (SignalCommand)obj;
		
		// Compares resolved names only, ignoring command kind, payload and listener: a GET and an
		// UNSUBSCRIBE on the same signal are equal, and a null name on either side gives false.
		if(other.getSignalName() == null)
		{
			return false;
		}
		
		return signalName == null ? false : signalName.equals(other.getSignalName());
		
		
	}
	
	@Override
	public int hashCode()
	{
		// Consistent with equals, which also looks only at signalName.
		return signalName.hashCode();
	}
	
}
