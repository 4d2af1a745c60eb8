package com.obreno.cd2.careasyapps.devices;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaEvent;
import com.obreno.cd2.careasyapps.CeaSubscriptionType;
import com.obreno.cd2.careasyapps.CeaUtils;
import com.obreno.cd2.careasyapps.IBasicCallbackListener;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.IEventCallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.certificates.CeaCertificate;
import com.obreno.cd2.careasyapps.certificates.CeaCertificateGetParameters;
import com.obreno.cd2.careasyapps.certificates.CeaCertificateManager;
import com.obreno.cd2.careasyapps.devices.SmartApps.ISmartAppsDeviceCallback;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.signals.signalManagers.ICeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.virtualExecutor.SignalCommand;
import com.obreno.cd2.careasyapps.virtualExecutor.VirtualSignalsManager;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CeaDevice class represents a remote device that CEA SDK can connect to.
 * It provides all the functions to CEA services.
 * 
 * Its behavior is the same following a ZeroConf flow or a QRCode flow.
 * 
 */

/**
 * La classe CeaDevice représente un périphérique virtual qui peut se connecter à la SDK CEA.
 * Il fournit toutes les fonctions des services CEA.
 * 
 * Son comportement est le même dans un flow ZeroConf ou un flow QRCode.
 * 
 */


public abstract class CeaDevice extends Device implements ICeaDevice {
	/**
	 * The manager is built with this instance during field initialization, before the constructor
	 * body has set the connection or context.
	 */
	protected VirtualSignalsManager virtualSignalsManager = new VirtualSignalsManager(this);
	private static final String TAG = "CeaDevice";
	/**
	 * Indicates if the device can receive asynchronous messages from the Headunit
	 * (session open, proactive disconnection, ONE_ENDPOINT_DISAPEARED or ALL_ENDPOINT_DISAPEARED messages) */
	/**
	 * Indique si le périphérique peut recevoir des messages asynchrones depuis le headunit.
	 * (session ouverte, déconnexion proactive, ONE_ENDPOINT_DISAPEARED ou ALL_ENDPOINT_DISAPEARED messages)
	 */
	private boolean appConnectionNotified;
	/** UIN of the device */
	/** UIN du périphérique */
	private String uin;
	/** CEA environment file associated with the device */
	/** Fichier d'environnement de CEA associé au périphérique */
	private final CeaEnvironment environment;
	/** Car information following a VIN request of a tag/QRcode */
	/** Informations de la voiture correspondant à une demande VIN d'un tag/QRCode */
	private String carData;
	/** Local application context */
	/** Contexte de l'application locale */
	private final Context appContext;
	/** Manager of the signal service */
	/** Responsable du service de signal */
	private ICeaSignalsManager ceaSignalsManager;
	/** Callback indicated by the Smartapp */
	/** Callback indiqué par la SmartApp */
	protected ISmartAppsDeviceCallback deviceCallback;  
	
	private CeaCertificateCypher deviceCypher; 


	private CeaCertificateManager mCRLService = CeaCertificateManager.getInstance();


	/**
	 * Headunit Error codes relative to system conditions that can be repaired using by fixing the corresponding certificate.
	 */
	/**
	 * Codes d'erreur de l'Headunit par rapport aux conditions du système qui peuvent être réparées en mettant à jour le certificat correspondant.
	 */
	private static final int[] CERTIFICATE_MISSING_OR_EXPIRED_ERROR_LIST = {510, 512, 513, 514, 515, 520, 521, 522, 523, 524, 525}; 



	public static final String VALUESTRING = " value ";
	protected static final String LOG_DEFAULT_MASK = "%s%s [%d]";





	/*********************************************************************************************************** 
	 * 
	 *                                                                           INITIALIZATION METHODS
	 * 
	 ***********************************************************************************************************/

	public CeaDevice(CeaEnvironment environment, Context appContext, CeaConnection ceaConnection, CeaSignalsManager ceaSignalsManager) {
		super();
		this.environment = environment;

		this.ceaConnection = ceaConnection;
		this.appContext = appContext;
		this.ceaSignalsManager = ceaSignalsManager;
	}

	/*********************************************************************************************************** 
	 * 
	 *                                                                           COMMUNICATION METHODS
	 * 
	 ***********************************************************************************************************/
	/**
	 * The method to get a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A number (integer)
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour obtenir la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Un nombre (entier)
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void get(String signalName, int value, ICallbackListener listener) {
		Log.d(TAG,"get with int: "+ signalName);
		JSONObject signalValue = new JSONObject();
		try {
			signalValue.put(signalName, value);
			doGetWithValueOperation(signalName, listener, signalValue);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on get integer: ");

		}
	}

	private void doGetWithValueOperation(String signalName,
			ICallbackListener listener, JSONObject signalValue) {
		treatSignalCommands(new SignalCommand(getAppContext(),
				SignalCommand.commands.GETWITHVALUE,
				signalName,
				ceaConnection.getDeviceIdentification(), signalValue, null, listener));
	}

	/**
	 * The method to get a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A number (float)
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour obtenir la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Un nombre (flottant)
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void get(String signalName, float value, ICallbackListener listener) {

		Log.d(TAG,"get with float: "+ signalName);
		JSONObject signalValue = new JSONObject();
		try {
			// Going through String.valueOf keeps the float's shortest decimal form. For example,
			// 0.1f becomes 0.1 instead of the 0.10000000149011612 that a plain widening to double
			// gives.
			signalValue.put(signalName, Double.valueOf(Double.parseDouble(String.valueOf(value))));
			doGetWithValueOperation(signalName, listener, signalValue);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on get float: ");
		}
	}

	protected void exceptionDuringOperation(ICallbackListener listener,
			JSONException e, String message) {
		Log.e(TAG,message,e);

		// The listener must not be null here, because any JSON failure is reported to it as
		// BAD_REQ.
		listener.error(this,new CeaError(CEACommunicationsStatus.BAD_REQ));
	}

	/**
	 * The method to get a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A character chain
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour obtenir la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Une chaîne de caractères
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void get(String signalName, String value, ICallbackListener listener) {
		Log.d(TAG,"get with string: "+ signalName);
		JSONObject signalValue = new JSONObject();
		try {
			signalValue.put(signalName, value);
			doGetWithValueOperation(signalName, listener, signalValue);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on get string: ");
		}
	}

	/**
	 * The method to get a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A JSON object
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour obtenir la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Un JSON object
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void get(String signalName, JSONObject value,
			ICallbackListener listener) {

		Log.d(TAG,"get with JSON: "+ signalName);
		JSONObject signalValue = new JSONObject();
		try {
			signalValue.put(signalName, value);
			doGetWithValueOperation(signalName, listener, signalValue);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on get JSONObject: ");
		}
	}

	/**
	 * The method to get a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A JSON array
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour obtenir la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Un JSON array
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void get(String signalName, JSONArray value,
			ICallbackListener listener) {
		Log.d(TAG,"get with JSONArray: "+ signalName);
		JSONObject signalValue = new JSONObject();
		try {
			signalValue.put(signalName, value);
			doGetWithValueOperation(signalName, listener, signalValue);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on get JSONArray: ");
		}
	}

	/**
	 * The method to get a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A boolean
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour obtenir la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Un boolean
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void get(String signalName, boolean value,
			ICallbackListener listener) {
		Log.d(TAG,"get with boolean: "+ signalName);
		JSONObject signalValue = new JSONObject();
		try {
			signalValue.put(signalName, value);
			doGetWithValueOperation(signalName, listener, signalValue);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on get boolean: ");
		}
	}

	/**
	 * The method to set a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A number (int)
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour changer la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Un nombre (int)
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void set(String signalName, final int value,final ICallbackListener listener) {
		Log.d(TAG,"set int: "+ signalName + VALUESTRING + value);
		JSONObject signalValue = new JSONObject();
		try {
			signalValue.put(signalName, value);

			doSetOperation(signalName, listener, signalValue, null);

		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on set int: ");		}
	}

	private void doSetOperation(String signalName, ICallbackListener listener,
			JSONObject signalValue, byte[] binaryData) {
		treatSignalCommands(new SignalCommand(getAppContext(),
				SignalCommand.commands.SET,
				signalName,
				ceaConnection.getDeviceIdentification(), signalValue, binaryData, listener));
	}

	/**
	 * The method to set a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A number (float)
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour changer la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Un nombre (Float)
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void set(String signalName, final float value,final ICallbackListener listener) {
		Log.d(TAG,"set float: "+ signalName + VALUESTRING + value);
		JSONObject signalValue = new JSONObject();
		try {
			// Same float-to-double conversion as in get, so set sends 0.1f as 0.1.
			signalValue.put(signalName, Double.valueOf(Double.parseDouble(String.valueOf(value))));
			doSetOperation(signalName, listener, signalValue, null);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on set float: ");
		}
	}

	/**
	 * The method to set a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A character chain
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour changer la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Une chaîne de caractères
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void set(String signalName,final String value,final ICallbackListener listener) {
		Log.d(TAG,"set String: "+ signalName + VALUESTRING + value);
		JSONObject signalValue = new JSONObject();
		try {
			signalValue.put(signalName, value);
			doSetOperation(signalName, listener, signalValue, null);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on set String: ");
		}
	}

	/**
	 * The method to set a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A JSON object
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour changer la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Un JSON object
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void set(String signalName, final JSONObject value,final ICallbackListener listener) {
		Log.d(TAG,"set JSON: "+ signalName + VALUESTRING + value);
		JSONObject signalValue = new JSONObject();
		try {
			signalValue.put(signalName, value);
			doSetOperation(signalName, listener, signalValue, null);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on set JsonObject: ");
		}
	}

	/**
	 * The method to set a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A JSON array
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour changer la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Un JSON array
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void set(String signalName, final JSONArray value,final ICallbackListener listener) {
		Log.d(TAG,"set JSONArray: "+ signalName + VALUESTRING + value);
		JSONObject signalValue = new JSONObject();
		try {
			signalValue.put(signalName, value);
			doSetOperation(signalName, listener, signalValue, null);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on set JsonObject: ");
		}
	}

	/**
	 * The method to set a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] value - A boolean
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour changer la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] value - Un boolean
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void set(String signalName, final boolean value,final ICallbackListener listener) {
		Log.d(TAG,"set boolean: "+ signalName + VALUESTRING + value);
		JSONObject signalValue = new JSONObject();
		try {
			signalValue.put(signalName, value);
			doSetOperation(signalName, listener, signalValue, null);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on set boolean: ");
		}
	}

	/**
	 * The method to set a signal value
	 * @param [in] signalName - The signal name
	 * @param [in] binaryData - A binary value
	 * @param [in] listener - The listener that receives the response
	 */

	/**
	 * La méthode pour changer la valeur d'un signal
	 * @param [in] signalName - Le nom du signal
	 * @param [in] binaryData - Une valeur binaire
	 * @param [in] listener - Le listener qui reçoit la réponse
	 */
	@Override
	public void set(String signalName, final byte[] binaryData,final ICallbackListener listener) {
		// byteArrayToHex throws NullPointerException on a null array before any request is sent.
		Log.d(TAG,"set binary: "+ signalName + VALUESTRING + byteArrayToHex(binaryData));
		JSONObject signalValue = new JSONObject();
		try {
			// The array is stored as an opaque object in the JSON payload. The bytes themselves
			// are also handed on separately as binaryData.
			signalValue.put(signalName, (Object)binaryData);
			doSetOperation(signalName, listener, signalValue, binaryData);
		} catch (JSONException e) {
			exceptionDuringOperation(listener, e, "Error on set boolean: ");
		}
	}

	private static String byteArrayToHex(byte[] binaryData) {
		// Two hex characters per byte. For example, {0x0A, 0xFF} gives "0aff".
		StringBuilder sb = new StringBuilder(binaryData.length * 2);

		for (byte b : binaryData)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}


	/*********************************************************************************************************** 
	 * 
	 *                                                                           GETTER AND SETTER METHODS
	 * 
	 ***********************************************************************************************************/

	public String getUin() {
		return uin;
	}
	protected void setUin(final String uin) {
		this.uin = uin;
	}
	public CeaEnvironment getEnvironment() {
		return environment;
	}

	protected boolean isAppConnectionNotified() {
		return appConnectionNotified;
	}
	protected void setAppConnectionNotified(final boolean appConnectionStatus) {
		this.appConnectionNotified = appConnectionStatus;
	}

	public ISmartAppsDeviceCallback getDeviceCallback() {
		return deviceCallback;
	}
	public void setDeviceCallback(ISmartAppsDeviceCallback callback) {

		Log.d(TAG,"setDeviceCallback: "+callback.toString());
		this.deviceCallback = callback;
	}

	public Context getAppContext() {
		return appContext;
	}

	public CeaDeviceType getDeviceIdentification() {
		return ceaConnection.getDeviceIdentification();
	}

	public String getCurrentSupportedVersion() {
		return ceaConnection.getDeviceIdentification().getProtocolVersion();
	}







	/**
	 * Method executed to send a status to the callback, once an error has taken place.
	 * @param [in] callbackListener - The callback listener where the error must be sent
	 * @param [in] ceaStatus - The status representing the error.
	 */

	/**
	 * Méthode exécutée pour envoyer un statut au callback une fois qu'une erreur s'est produite.
	 * @param [in] callbackListener - Le callback listener où l'erreur doit être envoyée
	 * @param [in] ceaStatus - Le statut représentant l'erreur 
	 */
	protected void sendErrorCode(ICallbackListener callbackListener,
			CEAStatus ceaStatus) {
		CeaError ceaError = new CeaError(ceaStatus.getCode());
		ceaError.setSubstatuses(ceaStatus.getSubStatuses());

		sendErrorByCallback(callbackListener, ceaError);
	}

	private void sendErrorByCallback(ICallbackListener callbackListener,
			CeaError ceaError) {

		Log.d(TAG,"sendErrorByCallback: "+String.valueOf(ceaError.getCode()));
		// A per-call listener takes priority. The device-wide callback is used only when no
		// listener was given, and if both are null the error is dropped after logging.
		if (callbackListener!=null){
			callbackListener.error(this, ceaError);
		}else if (deviceCallback!=null){
			CeaDeviceError deviceError = new CeaDeviceError(ceaError.getCode(), ceaError.getMessage());
			// Substatuses are copied only when present, so the device error keeps its own default
			// otherwise.
			if (ceaError.getSubstatuses() != null){

				deviceError.setSubstatuses(ceaError.getSubstatuses());

			}
			if (deviceError.equals(CeaDeviceError.UNKNOWN_ERROR)){
				Log.d(TAG,String.format("Unknown Error on device Callback %d - %s", ceaError.getCode(),ceaError.getMessage()));
			}

			Log.d(TAG,"sendErrorByCallback with error: " + deviceError);
			deviceCallback.error(this,deviceError);
		}	
	}



	/**
	 * This method is used to subscribe to a signal.
	 * This method is available only for Smart Apps.
	 *
	 * @param signalName The name of the signal.
	 * @param callback The subscribe callback that handles the results or errors of the operation.
	 */   

	/**
	 * Cette méthode permet de s'abonner à un signal.
	 * Cette méthode est disponible uniquement pour les SmartApps.
	 *
	 * @param [in] signalName Le nom du signal.
	 * @param [in] callback Le subscribe callback qui gère les résultats ou les erreurs de l'opération.
	 */   
	@Override
	public void subscribe(String signalName,
			ISubscribeCallbackListener callback) {
		Log.d(TAG,"subscribe: "+ signalName);
		// The default subscription takes no parameter, so the 0 passed here is not read.
		subscribe(signalName, CeaSubscriptionType.DEFAULT, 0, callback);
	}

	/**
	 * This method is used to subscribe to a signal.
	 * 
	 * This method is available only for Smart Apps.
	 *
	 * @param signalName The name of the signal.
	 * @param subType The type of subscription to use.
	 * @param param The parameter to use when subscribing.
	 * @param callback The subscribe callback that handles the results or errors of the operation.
	 */   

	/**
	 * Cette méthode permet de s'abonner à un signal.
	 * 
	 * Cette méthode est disponible uniquement pour les SmartApps.
	 *
	 * @param [in] signalName Le nom du signal.
	 * @param [in] subType Le type d'abonnement à utiliser.
	 * @param [in] param Le paramètre à utiliser lors de l'abonnement.
	 * @param [in] callback Le subscribe callback qui gère les résultats ou les erreurs de l'opération.
	 */
	@Override
	public void subscribe(final String signalName,
			final CeaSubscriptionType subType, final Object param,
			final ISubscribeCallbackListener callback) {

		Log.d(TAG,"subscribe: "+ signalName+ " subscription type: "+subType);
		if (subType.equals(CeaSubscriptionType.DEFAULT)){
			treatSignalCommands(new SignalCommand(getAppContext(),
					SignalCommand.commands.SUBSCRIBE,
					signalName,
					ceaConnection.getDeviceIdentification(), null, callback));
		}else{

			// Every subscription type other than PERIOD and TOLERANCE is sent under the "json"
			// key. For example, PERIOD with param 500 gives {"period":500}.
			final String subTypeValue = subType.equals(CeaSubscriptionType.PERIOD) ? "period" : subType.equals(CeaSubscriptionType.TOLERANCE) ? "tolerance" : "json";
			try {
				JSONObject value = new JSONObject();
				value.put(subTypeValue, param);
				// This calls the abstract payload overload directly, so a non-default subscription
				// bypasses the virtual signals manager.
				subscribe(signalName, value, callback);
			} catch (JSONException e) {
				callback.error(this, new CeaError(CEACommunicationsStatus.BAD_REQ));
			}
		}
	}



	/**
	 * This method is used to unsubscribe from a signal.
	 * 
	 * This method is available o Smart Apps only.
	 *
	 * @param signalName The name of the signal.
	 * @param callback The subscribe callback that handles the results or errors of the operation.
	 */   

	/**
	 * Cette méthode permet de se désabonner d'un signal.
	 * 
	 * Cette méthode est disponible uniquement pour les SmartApps.
	 *
	 * @param [in] signalName Le nom du signal.
	 * @param [in] callback Le subscribe callback qui gère les résultats ou les erreurs de l'opération.
	 */   
	@Override
	public void unsubscribe(final String signalName,
			final ICallbackListener callback) {
		Log.d(TAG,"unsubscribe: "+ signalName);
		treatSignalCommands(new SignalCommand(getAppContext(),
				SignalCommand.commands.UNSUBSCRIBE,
				signalName,
				ceaConnection.getDeviceIdentification(), null, callback));
	}
	/**
	 * The method to get a value
	 * @param [in] signalName - The signal's name
	 * @param [in] listener - The Callback listener
	 */

	/**
	 * La méthode pour obtenir une valeur
	 * @param [in] signalName - Le nom du signal
	 * @param [in] listener - Le Callback listener
	 */
	@Override
	public void get(String signalName, ICallbackListener listener) {
		Log.d(TAG,"get: "+ signalName);
		treatSignalCommands( new SignalCommand(getAppContext(),
				SignalCommand.commands.GET,
				signalName,
				ceaConnection.getDeviceIdentification(), null, listener));

	}

	protected void treatSignalCommands(SignalCommand incomingCommand) {

		//The virtual signals manager verifies the command and returns
		//the commands that must be executed natively.

		SignalCommand[] commands = virtualSignalsManager.treat(incomingCommand);

		if (commands != null){
			for (SignalCommand theCommand : commands) {
				executeCommandFromSignal(theCommand);
			}
		}

	}

	protected void executeCommandFromSignal(SignalCommand theCommand) {

		if (theCommand!=null){
			switch (theCommand.getCommand()) {
			case GET:
				getValueNative(theCommand.getSignalName(),theCommand
						.getCallbackListener());	
				break;
			case GETWITHVALUE:
				getValueNative(theCommand.getJsonPayload(), theCommand
						.getCallbackListener());
				break;
			case SET:
				setValueNative(theCommand.getJsonPayload(), theCommand.getBinaryData(), theCommand
						.getCallbackListener());

				break;
			case SUBSCRIBE:
				// A subscription with a JSON payload (period, tolerance or json) goes to the
				// payload overload of subscribe. Only plain subscriptions reach subscribeNative.
				if (theCommand.getJsonPayload() == null){
					// The cast needs the command's listener to be an ISubscribeCallbackListener.
					// Any other listener type throws ClassCastException.
					subscribeNative(theCommand.getSignalName(), (ISubscribeCallbackListener) theCommand
							.getCallbackListener());	
				}else{
					subscribe(theCommand.getSignalName(), theCommand
							.getJsonPayload(), (ISubscribeCallbackListener) theCommand.getCallbackListener());
				}
				break;
			case UNSUBSCRIBE:	
				unsubscribeNative(theCommand.getSignalName(), theCommand
						.getCallbackListener());
				break;
			default:
				break;
			}
		}else{

			Log.d(TAG,"executeCommandFromSignal: null signal received");
		}

	}

	protected ICeaSessionMsgCallback buildBaseSignalDataSessionMsgCallback(
			final String signalName,
			final ISubscribeCallbackListener callbackListener) {

		return new ICeaSessionMsgCallback() {


			public void success(String signalValuesMask, CEAStatus ceaStatus, byte[] binaryData) {
				Log.d(TAG,"buildBaseSignalDataSessionMsgCallback status: " + ceaStatus.getCode()+ " description: "+ceaStatus.getDescription());

				if (badResponseStatus(ceaStatus.getCode())) {
					sendErrorCode(callbackListener, ceaStatus);
				}else{

					Map<String, Object> resultMap = parseSignalValuesMap(signalValuesMask);
					// A result is delivered only if the answer contains the subscribed signal. Any
					// other successful answer, including an empty one, counts as a plain success.
					if (resultMap.containsKey(signalName)){
						Log.d(TAG,"buildBaseSignalDataSessionMsgCallback: result:  " + resultMap.toString());
						callbackListener.result(CeaDevice.this, resultMap);

					}else{
						Log.d(TAG,"buildBaseSignalDataSessionMsgCallback: success:  " + resultMap.toString());

						callbackListener
						.success(CeaDevice.this);
					}

				}


			}

			public void error(CeaError ceaError) {
				callbackListener.error(CeaDevice.this, ceaError);
			}

			@Override
			public void onAltranData(byte[] altranData) {

			}
		};
	}










	/**
	 * This method must be called when the SDK is no longer being used.
	 * All signal subscriptions and communication resources are freed.
	 * If a new communication or management is requested, please call the initialize method.
	 */

	/**
	 * Cette méthode doit être appelée lorsque la SDK n'est plus utilisé.
	 * Tous les abonnements et les ressources de communication seront libérés.
	 * Si une nouvelle communication ou gestion est nécessaire, veuillez appeler la méthode d'initialisation. 
	 */
	protected void discard(final ICompletionCallback completionCallback) {

		// The connection is prepared before disconnecting. Whether the disconnect succeeds or
		// fails, discard runs and the completion callback fires exactly once.
		getCeaConnection().prepareForDiscard();


		Log.d(TAG,"Device discard: " );
		getCeaConnection().disconnect(new ICeaSessionMsgCallback() {


			public void success(String signalValueMask, CEAStatus ceaStatus, byte[] binaryData) {
				Log.d(TAG,"discard handleResponse: disconnect ok");

				getCeaConnection().discard();
				if (completionCallback!=null){
					completionCallback.result();
				}

			}
			public void error(CeaError ceaError) {
				Log.d(TAG,"discard onEndpointDissapeared: error while disconnecting");
				getCeaConnection().discard();


				if (completionCallback!=null){
					completionCallback.result();
				}
			}
			@Override
			public void onAltranData(byte[] altranData) {
				
			}
		}, true);

	}

	/**
	 * Open a communication session and apply permissions to CEA services for the specified application.
	 * @param permissions A JSON object with the list of permissions of the application, and a signature
	 * 		Example: {"permissionList":{
	 * 						"PermissionVersion":"01.00",
	 * 						"AppID":"ExampleApp",
	 * 						"PermissionTag":"000000000000",
	 * 						"Model":"C41",
	 * 						"PermissionList":["CEA.VehicleData.Configuration.ConfigurationList"]
	 * 				},
	 * 				"signature":"ABEFfF…"
	 * 			}
	 * @param callbackListener callback listener called when the operation is completed
	 */

	/***
	 * Ouvre une session de communication et applique les autorisations pour les services CEA pour l'application spécifiée.
	 * @param [in] permissions Le JSON de l'objet la liste des autorisations de l'application, et d'une signature
	 * 		Exemple: {"permissionList":{
	 * 						"PermissionVersion": "01.00",
	 * 						"AppID": "ExampleApp",
	 * 						"PermissionTag": "000000000000",
	 * 						"Model": "C41",
	 * 						"PermissionList": ["CEA.VehicleData.Configuration.ConfigurationList"]			},
	 * 				"signature": "ABEFfF..."
	 * 			}
	 * @param [in] callbackListener le callback listener appelé lorsque l'opération est terminé 
	 * */  
	public void openSession(String permissions,
			ICallbackListener callbackListener) {
		Log.d(TAG,"openSession: " +permissions);

		// The permission string must be valid JSON. Parse errors are reported to the listener as
		// BAD_REQ and nothing is sent.
		try {
			set("CEA.Permission.List", new JSONObject(permissions), callbackListener);
		} catch (JSONException e) {
			exceptionDuringOperation(callbackListener, e, "JSONException on openSession");

		}
	}

	/**
	 * Open a communication session and apply permissions to CEA services for the specified application.
	 * @param permissions A JSON object with the list of permissions of the application, and a signature
	 * 		Example: {"permissionList":{
	 * 						"PermissionVersion":"01.00",
	 * 						"AppID":"ExampleApp",
	 * 						"PermissionTag":"000000000000",
	 * 						"Model":"C41",
	 * 						"PermissionList":["CEA.VehicleData.Configuration.ConfigurationList"]
	 * 				},
	 * 				"signature":"ABEFfF…"
	 * 			}
	 * @param callbackListener event callback listener called when the operation is completed
	 */

	/***
	 * Ouvre une session de communication et applique les autorisations pour les services CEA pour l'application spécifiée.
	 * @param [in] permissions Le JSON de l'objet la liste des autorisations de l'application, et d'une signature
	 * 		Exemple: {"permissionList":{
	 * 						"PermissionVersion": "01.00",
	 * 						"AppID": "ExampleApp",
	 * 						"PermissionTag": "000000000000",
	 * 						"Model": "C41",
	 * 						"PermissionList": ["CEA.VehicleData.Configuration.ConfigurationList"]			},
	 * 				"signature": "ABEFfF..."
	 * 			}
	 * @param [in] callbackListener le callback event listener appelé lorsque l'opération est terminé 
	 * */  
	public void openSession(String permissions,
			IEventCallbackListener callbackListener) {
		Log.d(TAG,"openSession: " +permissions);

		// Same as the other overload. An event listener also receives SENDING_TOKEN and
		// certificate-fixing events further down the chain.
		try {
			set("CEA.Permission.List", new JSONObject(permissions), callbackListener);
		} catch (JSONException e) {
			exceptionDuringOperation(callbackListener, e, "JSONException on openSession");

		}
	}
	protected ICeaSignalsManager getCeaSignalManager() {

		return ceaSignalsManager;
	}

	/**
	 * extract a map of values from signalValuesMask
	 * @param signalValuesMask
	 * @return in any case, returns a map, eventually empty map
	 */

	/**
	 * extrayez une "cartographie" de valeurs à partir de « signalValuesMask »
	 * @param [in] signalValuesMask
	 * par tout cas, renvoie une "cartographie", même si on arrive à une "cartographie" vide.
	 */
	protected Map<String, Object> parseSignalValuesMap(String signalValuesMask) {
		Map<String, Object> values = new HashMap<String, Object>();
		if (signalValuesMask == null) {
			return values;
		}
		try {
			JSONArray j = new JSONArray(signalValuesMask);
			for (int i = 0; i < j.length(); i++) {
				JSONObject obj = j.getJSONObject(i);
				// names() returns null for an empty object, so an empty {} in the array ends up in
				// the generic exception branch.
				JSONArray signalsInMask = obj.names();
				for (int ii = 0; ii < signalsInMask.length(); ii++) {
					String signalName = signalsInMask.get(ii).toString();
					Object val = obj.get(signalName);
					if (isValidValue(val)){
						// A single value the signal manager rejects discards every value parsed so
						// far. The map then holds only ApplicativeErrorCode "0007".
						if (getCeaSignalManager().validateSignalValue(signalName, val.toString())) {
							values.put(signalName,
									getCeaSignalManager().getSignalValue(signalName,
											val.toString()));
						} else {
							values.clear();
							values.put("ApplicativeErrorCode",
									"0007");
							return values;
						}
					}else{
						// Null values and the literal string "null" are kept as they are, without
						// validation or conversion.
						values.put(signalName,val);
					}
				}


			}
		} catch (JSONException e) {
			Log.e(TAG,"Error parsing JSON value", e);
		}catch (Exception e) {
			Log.e(TAG,"Error parsing value", e);
		}
		return values;
	}

	private boolean isValidValue(
			Object val) {
		// The string "null" counts the same as a real null, to cover JSONObject.NULL.
		return (val == null || val.toString().equals("null")) ? false : true;
	}

	protected boolean badResponseStatus(int code) {
		// Only OK, ACCEPTED and CREATED count as success; any other code is treated as an error.
		return code != CEACommunicationsStatus.OK.getCode()
				&& code != CEACommunicationsStatus.ACCEPTED.getCode()
				&& code != CEACommunicationsStatus.CREATED.getCode();
	}

	protected void sendNullEndpointErrorMessage(ICallbackListener callbackListener) {
		CeaError error = new CeaError(CEACommunicationsStatus.NOT_FOUND);
		Log.d(TAG,"sendNullEndpointErrorMessage: error: " + error.getCode());

		callbackListener.error(this, error);
	}
	/**
	 * format a string array to a JSONArray string
	 * @param signalNames
	 * @return JSONArray converted to string
	 */

	/**
	 * Formater un array de String à un arraya JSON string
	 * @param [in] signalNames
	 * @return JSON Array convertit en string
	 */
	protected String formatSignalName(String[] signalNames) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < signalNames.length; i++) {
			JSONObject obj = new JSONObject();
			try {
				// Each name becomes an object with an empty value. For example, {"A","B"} gives
				// [{"A":""},{"B":""}], which is the format used to request values.
				obj.put(signalNames[i], "");
				array.put(obj);
			} catch (JSONException e) {
				Log.e(TAG,"JSONException on formatSignalName", e);
			}
		}
		return array.toString();
	}




	protected CeaError buildExceptionError(Exception e) {
		CeaError error = new CeaError(CEACommunicationsStatus.SDK_ERROR.getCode());
		error.setMessage(CEACommunicationsStatus.SDK_ERROR.getDescription());
		Map<String, Object> additionalInfo = new HashMap<String, Object>();
		additionalInfo.put("exception", e);
		if (e.getMessage() != null) {
			additionalInfo.put("message", e.getMessage());
		}
		error.setAdditionalInfo(additionalInfo);
		return error;
	}


	protected void sendSuccessCode(ICallbackListener callbackListener,
			String signalValueMask, int code, byte[] binaryData) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		Map<String, Object> signalResultMap = parseSignalValuesMap(signalValueMask);
		// parseSignalValuesMap never returns null, so this branch always runs. Binary data is
		// attached only when present.
		if (signalResultMap != null) {
			resultMap.putAll(signalResultMap);
			if (binaryData!=null){
				resultMap.put("binary", binaryData);
			}
		}
		// The status code is stored under "Success" after the signal values, so a signal with that
		// name would be overwritten.
		resultMap.put("Success", code);
		Log.d(TAG,"sendSuccessCode: "+resultMap.toString());

		callbackListener.result(this, resultMap);
	}

	protected void sendErrorIntCode(ICallbackListener callbackListener,
			int code) {

		sendErrorByCallback(callbackListener,new CeaError(code));
	}

	protected void setPermissionListValue(final JSONObject signalValue,
			final ICallbackListener callbackListener) {


		ICeaSessionMsgCallback callback = getOpenSessionSessionMsgCallback(
				signalValue, callbackListener);
		JSONArray sendValue = new JSONArray();
		sendValue.put(signalValue);
		try {
			// The permission object is wrapped in a one-element JSON array, e.g.
			// [{"CEA.Permission.List":{...}}], which is the list form ceaConnection.set receives.
			sendCeaEvent(CeaEvent.SENDING_TOKEN, callbackListener);
			// The token event is sent before the set request, so event listeners see SENDING_TOKEN
			// even if the connection then throws.
			ceaConnection.set(sendValue.toString(), callback, true);
		} catch (CEASDKException e) {
			Log.d(TAG, "setPermissionListValue: catch CEASDKException");
			callbackListener.error(this, buildExceptionError(e));
		}
	}

	protected ICeaSessionMsgCallback getOpenSessionSessionMsgCallback(
			final JSONObject signalValue,
			final ICallbackListener callbackListener) {
		ICeaSessionMsgCallback callback = new ICeaSessionMsgCallback() {


			public void success(String signalValueMask, CEAStatus ceaStatus, byte[] binaryData) {
				if (!badResponseStatus(ceaStatus.getCode())) {

					sendSuccessCode(callbackListener, signalValueMask, ceaStatus.getCode(), binaryData);
				} else {

					// Every status other than OK, ACCEPTED or CREATED goes into the certificate
					// repair chain. It starts at level 0 with -1 as the "previous status"
					// sentinel.
					processPermissionListSecurityError (signalValue, signalValueMask, ceaStatus.getCode(), callbackListener, 0, -1);
				}
			}

			public void error(CeaError ceaError) {
				callbackListener.error(CeaDevice.this, ceaError);
			}

			@Override
			public void onAltranData(byte[] altranData) {

			}
		};
		return callback;
	}

	protected void processPermissionListSecurityError(final JSONObject signalvalue,
			final String objectList,
			final int code,
			final ICallbackListener callbackListener,
			final int nestingLevel,
			final int previousErrorStatus) {
		//Checking inmediate stop condition
		if (nestingLevel>0 && code==previousErrorStatus){
			sendErrorIntCode(callbackListener, code);

			return;
		}
		IEventCallbackListener qCallback = new IEventCallbackListener() {

			@Override
			public void result(CeaDevice device, Map<String, Object> resultMap) {
				Log.e(TAG, "Certificate task succesful");
				// On a successful certificate install, the whole permission-list set is resent.
				// That reply goes through getOpenSessionSessionMsgCallback again, which starts a
				// new repair chain at nesting level 0.
				setPermissionListValue(signalvalue, callbackListener);

			}

			@Override
			public void error(CeaDevice device, CeaError ceaError) {
				Log.e(TAG, "Certificate task error: "+ceaError.getMessage()+" ["+ceaError.getCode()+"]");
				// A failed repair re-enters this method one level deeper, with the current code as
				// the previous status. A repair that keeps failing with the same code therefore
				// ends at the stop rule. A sequence of different codes keeps recursing until some
				// code matches the one before it or falls through to the final else.
				processPermissionListSecurityError(signalvalue, objectList, ceaError.getCode(), callbackListener, nestingLevel+1, code);	


			}

			@Override
			public void ceaEvent(CeaDevice caller, CeaEvent ceaEvent) {
				Log.d(TAG, "Certificate task event: " + ceaEvent);
				// Certificate progress events are forwarded only to callers that listen for
				// events.
				if (callbackListener instanceof IEventCallbackListener){
					((IEventCallbackListener)callbackListener).ceaEvent(caller, ceaEvent);
				}
			}
		};


		Log.d(TAG,"processPermissionListSecurityError: "+code);

		// Code 520 is never repaired here. tryToFixMultipleCertificatesForSetPermissionList only
		// reports 520 back to the caller.
		if (code == 520) {
			tryToFixMultipleCertificatesForSetPermissionList(signalvalue,
					callbackListener);
		} else if (code == 525) {
			Log.e(TAG,String.format("Error while getting UIN code: %d, SDK will request and set EC Certificate", code));
			setCertificate(CeaCertificate.ECCRT, qCallback);
		} else if (code == 521
				|| code == 512) {
			sendErrorIntCode(callbackListener, code);
		} else if (code == 513
				|| code == 522) {
			Log.e(TAG,String.format("%s%d", "IC Certificate error. Code ", code));

			setCertificate(CeaCertificate.ICCRT, qCallback);
		} else if (code == 514
				|| code == 523) {
			Log.e(TAG,String.format("IC Revocation list error. Code %d", code));

			setCertificate(CeaCertificate.ICCRL, qCallback);
		} else if (code == 515
				|| code == 524) {
			setCertificate(CeaCertificate.VCACRL, qCallback);
		}else if (code == 526){
			Log.e(TAG,String.format("Error while getting UIN code: %d, SDK will request and set EC CRL", code));
			setCertificate(CeaCertificate.ECCRL, qCallback);
		}else {
			sendErrorIntCode(callbackListener, code);
		}

	}

	protected void tryToFixMultipleCertificatesForSetPermissionList(
			JSONObject signalValue, ICallbackListener callbackListener) {

		Log.d(TAG,"tryToFixMultipleCertificatesForSetPermissionList: "+signalValue.length());
		// Only reports 520. No certificate repair is tried for this code.
		sendErrorIntCode(callbackListener, 520);
	}

	private boolean isNotACertificateMissingOrExpiredError(int code) {

		// Linear scan over 11 codes. Returns true for any code not in the list, such as 526 or
		// 450.
		for (int i : CERTIFICATE_MISSING_OR_EXPIRED_ERROR_LIST) {

			if (code == i) {
				return false;
			}
		}
		return true;
	}
	/**
	 * build a JSON object following objectName and signalName passed as parameters
	 * @param callbackListener
	 * @param objectName
	 * @param keyValue
	 */

	/**
	 * Construisez un Json object selon le paramètre passé objectName et signalName
	 * @param callbackListener
	 * @param objectName
	 * @param keyValue
	 */
	protected void buildJSONObjectAndSetValue(ICallbackListener callbackListener,
			String objectName, String keyValue) {
		Log.d(TAG,"buildJSONObjectAndSetValue: ");

		Log.d(TAG,"set: "+ objectName + "value" + keyValue);
		JSONObject signalValue = new JSONObject();
		try {
			signalValue.put(objectName, keyValue);

			// The command is executed directly instead of through treatSignalCommands, so
			// virtualSignalsManager never sees certificate writes.
			executeCommandFromSignal(new SignalCommand(getAppContext(),
					SignalCommand.commands.SET,
					objectName,
					ceaConnection.getDeviceIdentification(), signalValue, null, callbackListener));
		} catch (JSONException ex) {
			Log.e(TAG,"Error on set String: ", ex);
			callbackListener.error(this,new CeaError(CEACommunicationsStatus.BAD_REQ));
		}
	}

	private void sendCeaEvent(CeaEvent ceaEvent, ICallbackListener callbackListener) {
		if (callbackListener instanceof IEventCallbackListener){
			Log.d(TAG, "sendCeaEvent: " + ceaEvent);
			((IEventCallbackListener)callbackListener).ceaEvent(this, ceaEvent);
		}
	}

	private CeaEvent getCeaEvent(CeaCertificate certificateType) {
		CeaEvent event = null;
		switch (certificateType) {
		case HUCRT:
			event = CeaEvent.FIXING_HU_CERTIFICATE;
			break;
		case ICCRT:
			event = CeaEvent.FIXING_IC_CERTIFICATE;
			break;
		case ICCRL:
			event = CeaEvent.FIXING_IC_CRL;
			break;
		case ECCRT:
			event = CeaEvent.FIXING_EC_CERTIFICATE;
			break;
		case VCACRL:
			event = CeaEvent.FIXING_VCA_CRL;
			break;
		default:
			break;
		}
		return event;
	}

	protected void setCertificate(final CeaCertificate certificateType,
			ICallbackListener crtCallback) {

		// getCeaEvent returns null for types it does not map, such as ECCRL. In that case no
		// event is passed to event listeners.
		CeaEvent event = getCeaEvent(certificateType);
		if (event != null) {
			sendCeaEvent(event, crtCallback);
		}
		setCertificate (certificateType, null, crtCallback);

	}

	protected  void setCertificate(final CeaCertificate certificateType, final String uin, final ICallbackListener crtCallback) {   


		ICallbackListener qCallback = new ICallbackListener(){
			public void error(CeaDevice caller, CeaError ceaError) {

				Log.d(TAG,String.format("set %s error: %s", certificateType.getName(), ceaError));
				// Only errors outside the missing/expired list invalidate the cached certificate.
				// For listed codes the certificate is kept, because the headunit error names a
				// different certificate to fix.
				if (isNotACertificateMissingOrExpiredError(ceaError.getCode())) {


					CeaCertificateGetParameters parametersError = new CeaCertificateGetParameters(certificateType,
							uin, environment,
							getDeviceCypher(),
							null);

					CeaCertificateManager.getInstance().invalidateCertificate(parametersError);

				}
				Log.d(TAG,"error: setCertificate: "+ceaError.getCode());

				crtCallback.error(CeaDevice.this, ceaError);
			}
			public void result(CeaDevice caller, Map<String, Object> resultMap) {

				Log.d(TAG,String.format("set %s succesfully: %s", certificateType.getName(), resultMap));
				crtCallback.result(CeaDevice.this, resultMap);
			}

		};
		IBasicCallbackListener certificateDownloadCallbackListener = getCertificateDownloadCallbackListener(certificateType, qCallback);

		CeaCertificateGetParameters parameters;
		// With no UIN, any certificate type is requested. With a UIN, only HUCRT is allowed; every
		// other type gets error 450 through qCallback.
		if (uin == null) {



			parameters = new CeaCertificateGetParameters(certificateType, 
					null, 
					environment,  
					getDeviceCypher(),
					certificateDownloadCallbackListener);
			mCRLService.getCertificate(parameters);
		} else if (certificateType.equals(CeaCertificate.HUCRT)) {

			parameters = new CeaCertificateGetParameters(certificateType, 
					uin, 
					environment,  
					getDeviceCypher(),
					certificateDownloadCallbackListener);
			mCRLService.getCertificate(parameters);

		} else {
			// This goes through qCallback, so the 450 error also runs the invalidation check above
			// before reaching crtCallback.
			sendErrorIntCode(qCallback, 450);
		}
	}


	private  IBasicCallbackListener getCertificateDownloadCallbackListener(
			final CeaCertificate certificateType,
			final ICallbackListener operationCallback) {
		return new IBasicCallbackListener() {
			@Override
			public void error(CeaError ceaError) {

				Log.d(TAG,"error: getCertificateDownloadCallbackListener: "+ceaError.getCode());
				operationCallback.error(CeaDevice.this, ceaError);
			}
			@Override
			public void result(Map <String,Object> resultMap) {
				// A missing "certificate" key and a null value both end in error 450, so the
				// caller sees one error for both cases.
				if (resultMap.containsKey("certificate")){       
					byte[] certificate = (byte[]) resultMap.get("certificate");
					if (certificate != null){ 

						// The downloaded certificate is written with executeCommandFromSignal
						// directly, so the write skips the virtual signals manager.
						buildJSONObjectAndSetValue(operationCallback, certificateType.getCeaSignalName(), formatCertificateBytesForThisDevice(certificateType, certificate));
					}else{ 

						sendErrorIntCode(operationCallback, 450);  
					}
				}else{

					sendErrorIntCode(operationCallback, 450);  
				}
			}
		};
	}

	protected String formatCertificateBytesForThisDevice(
			final CeaCertificate certificateType, byte[] certificate) {

		return certificateType.getCertificateValue(certificate);

	}

	protected void getUinSignalFromHU(
			final ICallbackListener callbackListener) {
		String getValue = formatSignalName(new String[] { "CEA.VehicleData.Configuration.UIN" });
		ICeaSessionMsgCallback callback = new ICeaSessionMsgCallback() {


			public void success(String signalValueMask, CEAStatus ceaStatus, byte[] binaryData) {
				if (!badResponseStatus(ceaStatus.getCode())) {
					Map<String, Object> result = parseSignalValuesMap(signalValueMask);

					Log.d(TAG,"handleResponse getUINSignalFromHU: " + result.toString());
					callbackListener.result(CeaDevice.this, result);
				} else {

					processUinSecurityError(signalValueMask, ceaStatus.getCode(), callbackListener, 0, -1);

				}
			}

			public void error(CeaError ceaError) {
				callbackListener.error(CeaDevice.this, ceaError);
			}

			@Override
			public void onAltranData(byte[] altranData) {
				
			}
		};
		try {
			ceaConnection.get(getValue, callback);
		} catch (CEASDKException e) {
			Log.d(TAG, "getUinSignalFromHU: catch CEASDKException");
			callbackListener.error(this, buildExceptionError(e));
		}
	}

	protected void processUinSecurityError(final String signalValueMask,
			final int code,
			final ICallbackListener callbackListener,
			final int nestingLevel,
			final int previousErrorStatus) {
		//Checking inmediate stop condition
		if (nestingLevel>0 && code==previousErrorStatus){
			sendErrorIntCode(callbackListener, code);

			return;
		}
		final ICallbackListener certificateCallback = new ICallbackListener() {

			@Override
			public void result(CeaDevice caller, Map<String, Object> resultMap) {
				Log.e(TAG, "Certificate task succesful");
				// After a repair succeeds, the UIN is requested again from the start.
				getUinSignalFromHU(callbackListener);



			}

			@Override
			public void error(CeaDevice caller, CeaError ceaError) {
				Log.e(TAG, String.format("%s%s [%d]", "Certificate task error: ", ceaError.getMessage(), ceaError.getCode()));
				processUinSecurityError(signalValueMask, ceaError.getCode(), callbackListener, nestingLevel+1, code);




			}
		};
		// qCallback is built but never used here: tryToFixCertificateErrors takes it as a
		// parameter but only calls certificateCallback.
		final ICallbackListener qCallback = new ICallbackListener() {

			@Override
			public void result(CeaDevice caller, Map<String, Object> resultMap) {
				tryToSetHUCrt(signalValueMask, code, callbackListener, certificateCallback);
			}

			@Override
			public void error(CeaDevice caller, CeaError ceaError) {
				Log.e(TAG, String.format("%s%s [%d]", "Certificate task error: ", ceaError.getMessage(), ceaError.getCode()));

				processUinSecurityError(signalValueMask, ceaError.getCode(), callbackListener, nestingLevel+1, code);	


			}
		};




		// The certificate type argument is not read by tryToFixCertificateErrors. The code alone
		// picks which certificate is installed.
		tryToFixCertificateErrors(signalValueMask, code, callbackListener, certificateCallback, qCallback, CeaCertificate.ECCRT);



	}

	private void tryToFixCertificateErrors(String signalValueMask, int code,
			final ICallbackListener callbackListener,
			ICallbackListener certificateCallback, ICallbackListener qCallback, CeaCertificate certificateType) {
		// Each repairable error code triggers the update of the matching certificate
		switch (code) {
		// 512 and 521 need the UIN from the error mask to request the HU certificate. If no UIN
		// can be decoded, the original code is reported.
		case 512:
		case 521:
			tryToSetHUCrt(signalValueMask, code, callbackListener, certificateCallback);
			break;
		case 513:
		case 522:
			Log.e(TAG, "IC Certificate error. Code " + code);
			setCertificate(CeaCertificate.ICCRT, certificateCallback);
			break;
		case 514:
		case 523:
			Log.e(TAG, "IC Revocation list error. Code " + code);
			setCertificate(CeaCertificate.ICCRL, certificateCallback);
			break;
		case 515:
		case 524:
			setCertificate(CeaCertificate.VCACRL, certificateCallback);
			break;
		case 525:
			Log.e(TAG, "UIN get error code: "+ code +", SDK will request and set EC Certificate");
			setCertificate(CeaCertificate.ECCRT, certificateCallback);
			break;
		case 526:	
			Log.e(TAG, "UIN get error code: "+ code +", SDK will request and set EC CRL");
			setCertificate(CeaCertificate.ECCRL, certificateCallback);
			break;
		default:
			sendErrorIntCode(callbackListener, code);
			break;
		}
	}

	private void tryToSetHUCrt(String signalValueMask, int code,
			final ICallbackListener callbackListener,
			ICallbackListener qCallback) {
		Log.e(TAG, "UIN get error code: "+ code +", SDK will request and set HU Certificate");
		// The UIN is taken from the signal values returned alongside the error status, not from
		// the uin field of this device.
		String uin = CeaUtils.getAndDecodeUin( parseSignalValuesMap (signalValueMask));
		// Both a null and an empty UIN count as unusable.
		if (uin != null && uin.length()>0) {
			setCertificate(CeaCertificate.HUCRT, uin, qCallback);
		} else {
			sendErrorIntCode(callbackListener, code);
		}
	}


	protected void updateSessionParameters(int heartbeat, int timeout) {
		// Retries default to 4 when only heartbeat and timeout are given.
		final int minRetries = 4;
		updateSessionParameters(heartbeat, timeout, minRetries);
	}

	protected void updateSessionParameters(int heartbeat, int timeout,
			int retries) {
		boolean parameterChanged = false;
		CeaConnection ceaConnection = this.getCeaConnection();
		CeaSessionParams params = ceaConnection.getCeaSessionParams();
		if (params.getHeartbeat() != heartbeat) {
			params.setHeartbeat(heartbeat);
			parameterChanged = true;
		}
		if (params.getTimeout() != timeout) {
			params.setTimeout(timeout);
			parameterChanged = true;
		}
		if (params.getRetries() != retries) {
			params.setRetries(retries);
			parameterChanged = true;
		}
		if (parameterChanged) {
			// New parameters are pushed to the connection only if at least one value actually
			// changed.
			CeaError error = ceaConnection.setCeaSessionParameters(params);
			if (error.getCode() != CEACommunicationsStatus.OK.getCode()) {
				Log.e(TAG, "Error while updating session parameters");
				error.setMessage("Error while updating session parameters");

				// Reached only when deviceCallback is set, despite what the log message says. With
				// no callback, the failure is only logged.
				if (deviceCallback!=null){
					Log.d(TAG,"updateSessionParameters: deviceCallback is null");

					deviceCallback.error(this, CeaDeviceError.ERROR_UPDATING_SESSION_PARAMETERS);

				}
			}//end if (error.getCode())
		}//end if (parameterChanged)
	}




	/**
	 * Any device specific code to be executed on initialisation is executed in this method 
	 */

	/**
	 * Tout code spécifique du périphérique qui doit être exécuté lors de l'initialisation de celui-ci doit être compris dans cette méthode 
	 */
	protected abstract void initialize(ICeaDeviceInitializationCallback initializationCallback);

	/**
	 * Any device specific code that must be executed when EndpointDissapeared is received
	 * This method is called before the application is notified.
	 */

	/**
	 * Tout code spécifique du périphérique devant être exécuté lorsque le Endpointdisapeared est requis
	 * Cette méthode est exécutée avant que l'application ne soit notifiée.
	 */
	protected abstract void processOnEndpointDissapeared(List<String> signalList);





	public String getCarData() {
		return carData;
	}
	protected void setCarData(final String carData) {
		this.carData = carData;
	}	





	/*********************************************************************************************************** 
	 * 
	 *                                                                           VIRTUAL FEATURE METHODS
	 * 
	 ***********************************************************************************************************/

	/**
	 * Used when reentrant execution is pending.
	 * Some commands must be executed once reentrant execution is finished.
	 */

	/**
	 * Utilisé quand une execution reentrant est en cours. Certaines commandes doivent être executées une fois que l'execution reentrant est terminée.  
	 */
	public abstract void addCommandFromVirtualSignalManager(SignalCommand theCommand);





	public boolean isSessionOpened() {

		// A device without a connection counts as having no open session.
		return ceaConnection != null && ceaConnection.isSessionOpened();
	}
	/** True if a session is being opened */
	/** Vrai si une session est en cours d'ouverture */
	public boolean isOpeningSession() {
		return ceaConnection != null && ceaConnection.isOpeningSession();
	}

	public URI getURI() {
		return getCeaConnection().getURI();
	}



	/**
	 * this method creates a callback that forwards the response of a signal operation
	 * @param callbackListener
	 * @return
	 */


	/**
	 * Cette méthode permet de créer un callback qui transmet la réponse d'une opération sur un signal 
	 * @param callbackListener
	 * @return
	 */
	protected ICeaSessionMsgCallback buildBaseSignalDataSessionMsgCallback(
			final ICallbackListener callbackListener) {

		return new ICeaSessionMsgCallback() {


			public void success(String signalValueMask, CEAStatus ceaStatus, byte[] binaryData) {
				if (badResponseStatus(ceaStatus.getCode())) {
					sendErrorCode(callbackListener, ceaStatus);

				}else{

					sendSuccessCode(callbackListener, signalValueMask, ceaStatus.getCode(), binaryData);
				}
			}

			public void error(CeaError ceaError) {
				Log.d(TAG," buildBaseSignalDataSessionMsgCallback error: ");
				callbackListener.error(CeaDevice.this, ceaError);
			}

			@Override
			public void onAltranData(byte[] altranData) {
				
				
			}
		};
	}





	/**
	 * Any device specific code to execute the GET task.
	 */

	/**
	 * Tout code spécifique du périphérique pour exécuter la tache GET.
	 */
	protected abstract void getValueNative(final String signalName, final ICallbackListener listener);
	/**
	 * Any device specific code to execute to set the SET task.
	 */

	/**
	 * Tout code spécifique du périphérique pour exécuter la tache SET.
	 */
	protected abstract void setValueNative(final JSONObject value, final byte[] binaryData,
			final ICallbackListener listener);
	/**
	 * Any device specific code to execute the GETWITHVALUE task.
	 */

	/**
	 * Tout code spécifique du périphérique pour exécuter la tache GETWITHVALUE.
	 */
	protected abstract void getValueNative(final JSONObject value,
			final ICallbackListener listener);
	/**
	 * Any device specific code to execute to set the SUBSCRIBE task.
	 */	

	/**
	 * Tout code spécifique du périphérique pour exécuter la tache SUBSCRIBE.
	 */
	protected abstract void subscribe(final String signalName, final JSONObject value,
			final ISubscribeCallbackListener theCallbackListener);
	/**
	 * Any device specific code to execute to set the UNSUBSCRIBE task.
	 */
	protected abstract void unsubscribeNative(final String signalName,
			final ICallbackListener listener);
	/**
	 * Any device specific code to execute to set the SUBSCRIBE task.
	 */
	protected abstract void subscribeNative(final String signalName,
			final ISubscribeCallbackListener theCallbackListener);
	protected void getSupportedversions(ICallbackListener operationCallback) {
		get("CEA.Protocol.SupportedVersions", operationCallback);

	}
	protected CeaCertificateCypher getDeviceCypher() {
		return deviceCypher;
	}

	protected void setDeviceCypher(CeaCertificateCypher deviceCypher) {
		this.deviceCypher = deviceCypher;
	}

}
