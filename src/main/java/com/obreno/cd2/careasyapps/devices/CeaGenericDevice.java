/*
 * Builds the concrete device behind a CEA connection and hands it to the factory listener.
 * identify() arms an 8-second timeout on a private HandlerThread and asks the connection to
 * connect its endpoint. The reply callback then takes one of two routes. It can parse the
 * supported protocol versions, store the highest one on the connection, and have CeaDeviceBuilder
 * build and initialize a device. On Altran authentication data it instead builds an AltranDevice
 * by reflection. Timeouts, connection errors, build failures and a rediscovery of an already
 * reached endpoint are reported through deviceFactoryCallbackListener, while direct signal reads,
 * writes and subscriptions on this object are refused with FORBIDDEN.
 */
package com.obreno.cd2.careasyapps.devices;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.Version;
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.virtualExecutor.SignalCommand;

import java.lang.reflect.Constructor;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic Device implementation which can receive smartApps concrete implementation (SmartAppsDevice) or Altran implementation (AltranDevice)
 */

public class CeaGenericDevice extends CeaDevice {

    private static final String TAG = "CeaGenericDevice";
    /**
     * Delay in milliseconds before resetDevice fires when identify() gets no reply: 8000 ms, i.e.
     * 8 seconds.
     */
    private static final long RESET_TIMER = 8000;
    private final CeaDeviceBuildParameters buildParameters;
    /**
     * Set by processConnectionMsg to the builder's result; the initialization callbacks read it
     * later, so it must stay assigned until they run.
     */
    private CeaDevice buildedDevice;
    /**
     * Becomes true on the first onConnect or onDisconnect from the transport and is never reset;
     * after that, a new onEndpointFound for this connection's URI is treated as a broken device.
     */
    private boolean deviceHasBeenReached = false;

    /**
     * Wires the factory listener, a message thread for the timeout and the transport callback;
     * ceaConnectionMsgCallback and resetDevice are already set by their field initializers when
     * this body runs.
     */
    public CeaGenericDevice(CeaEnvironment env, Context context, CeaConnection ceaConnection,
                            IExtendedDeviceFactoryCallback deviceFactoryCallback, CeaSignalsManager signalsManager,
                            final CeaDeviceBuildParameters deviceBuildParameters) {

        super(env, context, ceaConnection, signalsManager);
        this.deviceFactoryCallbackListener = deviceFactoryCallback;
        this.buildParameters = deviceBuildParameters;
        handlerThread = new HandlerThread("Message thread");
        // The thread is quit in discard and makeDiscardKeepingConnection.
        handlerThread.start();
        // The handler runs on the thread's looper, so resetDevice fires on "Message thread" rather
        // than on the caller's thread.
        handler = new Handler(handlerThread.getLooper());
        // Removed again by removeCommListener after successful initialization, after Altran
        // detection, and in discard and makeDiscardKeepingConnection.
        transportConnectionCallback = new ITransportConnectionCallback() {
            @Override
            public void onEndpointFound(CeaEndpoint endpoint) {

                // The instanceof test also rejects a null endpoint before getEndpointURI is
                // called; endpoints with another URI are ignored.
                if (endpoint instanceof CeaEndpoint && endpoint.getEndpointURI().equals(ceaConnection.getURI())) {

                    // A discovery before any connect or disconnect is ignored; only a rediscovery
                    // after the endpoint was reached discards this wrapper with DEVICE_BROKEN.
                    if (deviceHasBeenReached) {

                        Log.d(TAG, "onEndpointFound: a notification has been received, this device is broken");
                        deviceFactoryCallbackListener.onDiscardThisDevice(CeaGenericDevice.this, new CeaError(CeaDeviceError.DEVICE_BROKEN.getErrorCode()));
                    }
                }
            }

            @Override
            public void onEndpointDissappeared(List<String> endpointURIs) {

            }

            @Override
            public void onError(CeaError error) {

            }

            @Override
            public void onConnect(CeaEndpoint endpoint) {

                deviceHasBeenReached = true;
            }

            @Override
            public void onDisconnect(CeaError error) {
                // A disconnect also counts as reached, so a later rediscovery of the same URI is
                // reported as DEVICE_BROKEN.
                deviceHasBeenReached = true;
            }
        };

        // Without a transport the callback is never registered, so DEVICE_BROKEN detection does
        // not happen; removeCommListener tolerates this case.
        if(ceaConnection.getCeaTransport() != null) {
            ceaConnection.getCeaTransport().addConnectionCallback(transportConnectionCallback);
        }
    }

    /**
     * Handles the reply to connectEndpoint. An OK status with a message mentioning the versions
     * key leads to version selection and device building. Otherwise a bad status is reported as a
     * factory error, except GONE, which is only logged. An OK status without the key reaches the
     * else branch, where any report depends on badResponseStatus.
     */
    private void processConnectionMsg(final String responseMessage, CEAStatus status) {

        // A JSON parse failure or a non-object array entry lands in the catch below, which reports
        // SDK_ERROR to the factory.
        if (status.getCode() == CEACommunicationsStatus.OK.getCode() && responseMessage != null && responseMessage.contains("CEA.Protocol.SupportedVersions")) {

            JSONArray supportedVersionsArray = null;

            try {
                // The reply is expected as a JSON array of objects, e.g.
                // [{"CEA.Protocol.SupportedVersions":["1.0","2.0"]}].
                JSONArray jsonArray = new JSONArray(responseMessage);
                int len = jsonArray.length();

                for (int i = 0; i < len; i++) {

                    JSONObject control = (JSONObject) jsonArray.get(i);
                    if (!control.has("CEA.Protocol.SupportedVersions")) {
                        continue;
                    }

                    if (control.get("CEA.Protocol.SupportedVersions") instanceof JSONArray) {
                        supportedVersionsArray = (JSONArray) control.get("CEA.Protocol.SupportedVersions");
                    } else if (control.get("CEA.Protocol.SupportedVersions") instanceof String) {
                        // A single version given as a string is wrapped, so
                        // {"CEA.Protocol.SupportedVersions":"1.0"} becomes ["1.0"] and
                        // getLatestVersion handles both forms.
                        supportedVersionsArray = new JSONArray();
                        supportedVersionsArray.put(control.get("CEA.Protocol.SupportedVersions").toString());
                    }

                    // Entries without the key are skipped; if the key has another type, this
                    // line throws and the catch below takes it.
                    final String latestVersion = getLatestVersion(supportedVersionsArray);
                    // The version is stored on the connection before the builder receives that
                    // connection. An empty versions array yields null, which is stored as is.
                    ceaConnection.setSupportedVersion(latestVersion);

                    CeaDeviceBuilder deviceBuilder = new CeaDeviceBuilder(getEnvironment(), getAppContext(), ceaConnection);
                    try {
                        // A device is built only for the first entry carrying the key; the loop
                        // stops after it.
                        buildedDevice = deviceBuilder.buildDevice(buildParameters);

                        if (buildedDevice != null) {

                            // The outcome arrives only through this callback, and the identify
                            // timer was stopped before this method ran, so this stage has no
                            // timeout of its own here.
                            buildedDevice.initialize(new ICeaDeviceInitializationCallback() {

                                /**
                                 * Called when a previous initialization process has finished
                                 */
                                @Override
                                public void onDeviceInitializationFinished() {
                                    buildedDevice.setAppConnectionNotified(true);
                                    // Once the built device is handed over, a later rediscovery of
                                    // the endpoint no longer discards this wrapper.
                                    removeCommListener();

                                    CeaDeviceAppearedSessionStatus sessionStatus = CeaDeviceAppearedSessionStatus.WITH_NO_SESSION;

                                    // The session status comes from this wrapper's isSessionOpened
                                    // at the moment initialization finishes.
                                    if (isSessionOpened()) {
                                        sessionStatus = CeaDeviceAppearedSessionStatus.WITH_SESSION;
                                    }
                                    // The listener receives the built device cast to
                                    // CeaSmartAppsDevice, so this path relies on the builder
                                    // returning that subclass; the wrapper itself is not passed.
                                    deviceFactoryCallbackListener.onSmartAppsDeviceFound((CeaSmartAppsDevice) buildedDevice, sessionStatus);


                                }

                                /**
                                 * Called when a previous initialization process has finished with an error
                                 */
                                @Override
                                public void onDeviceInitializationError(CEAStatus deviceInitError) {
                                    Log.d(TAG, "onDeviceInitializationError: " + deviceInitError.getCode());
                                    final CeaDeviceFactoryError deviceFactoryError = new CeaDeviceFactoryError(deviceInitError.getCode());
                                    // Substatuses are copied so the listener gets the full detail;
                                    // the wrapper, not the built device, is what gets discarded.
                                    deviceFactoryError.setSubstatuses(deviceInitError.getSubStatuses());
                                    Log.d(TAG, "deviceFactoryCallback onError: " + deviceFactoryError.getCode());
                                    deviceFactoryCallbackListener.onDiscardThisDevice(CeaGenericDevice.this, deviceFactoryError);
                                }
                            });
                        } else {
                            Log.d(TAG, "deviceFactoryCallback onError: SDK_ERROR");
                            // A null build result is reported exactly like a
                            // CeaDeviceBuilderException.
                            deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(CEACommunicationsStatus.SDK_ERROR.getCode(), CEACommunicationsStatus.SDK_ERROR.getDescription()));
                        }

                    } catch (CeaDeviceBuilderException cdbe) {
                        Log.d(TAG, "deviceFactoryCallback onError: SDK_ERROR");
                        deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(CEACommunicationsStatus.SDK_ERROR.getCode(), CEACommunicationsStatus.SDK_ERROR.getDescription()));
                    } catch (CeaDeviceBuilderUnknownDeviceException cdbude) {
                        Log.d(TAG, "deviceFactoryCallback onError: UNKNOWN_DEVICE");
                        // An unknown device type is reported with
                        // UNKNOWN_CEA_DEVICE_WHILE_BUILDING instead of SDK_ERROR.
                        deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(CeaDeviceError.UNKNOWN_CEA_DEVICE_WHILE_BUILDING.getErrorCode(), CeaDeviceError.UNKNOWN_CEA_DEVICE_WHILE_BUILDING.getErrorDescription()));
                    }
                    break;
                }
            } catch (Exception e) {
                Log.e(TAG, "Error parsing supported versions signal", e);
                deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(CEACommunicationsStatus.SDK_ERROR.getCode(), CEACommunicationsStatus.SDK_ERROR.getDescription()));
            }
        } else if (deviceFactoryCallbackListener != null && badResponseStatus(status.getCode())) {

            // No error reaches the listener for GONE; the device vanished while being built and
            // this branch only logs it.
            if (status.getCode() == CEACommunicationsStatus.GONE.getCode()) {
                Log.d(TAG, "handleResponse: the device has GONE while building new Device");
            } else {
                Log.d(TAG, "deviceFactoryCallback onError: " + status.getCode());
                deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(status.getCode()));
            }
        }
    }

    /**
     * Left empty and never calls deviceInitializationCallback; the device built in
     * processConnectionMsg is the one that gets initialized.
     */
    @Override
    protected void initialize(final ICeaDeviceInitializationCallback deviceInitializationCallback) {
    }


    @Override
    public void addCommandFromVirtualSignalManager(SignalCommand signalCommand) {

        // Forwards to treatSignalCommands inherited from CeaDevice; virtual signal commands are
        // not refused here.
        treatSignalCommands(signalCommand);
    }

    /**
     * Gets the value of a generic signal identified by its iRIEN identifier
     *
     * @param urlIrien                 iRIEN of the signal to get
     */
    @Override
    public void getValueNative(String urlIrien, ICallbackListener iCallbackListenerIn) {

        // Answers FORBIDDEN at once through the given listener without contacting the connection;
        // the native write, subscribe and unsubscribe methods below do the same.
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
    protected void getValueNative(JSONObject jsonObject, ICallbackListener iCallbackListenerIn) {

        iCallbackListenerIn.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
    }

    @Override
    public void subscribe(String signalTag, JSONObject subscribeOptions, ISubscribeCallbackListener iSubscribeCallbackListenerIn) {

        // The public subscribe is overridden too, so a subscription is refused here without going
        // through subscribeNative.
        iSubscribeCallbackListenerIn.error(this, new CeaError(CEACommunicationsStatus.FORBIDDEN));
    }

    @Override
    public void discard(ICompletionCallback completionCallback) {
        // The superclass discard runs first, then the transport callback is removed and the thread
        // quit. Quitting drops a pending resetDevice, so no timeout fires after discard.
        super.discard(completionCallback);
        removeCommListener();
        handlerThread.quit();
    }

    /**
     * Same teardown as discard but without super.discard, so the superclass cleanup is skipped.
     */
    public void makeDiscardKeepingConnection() {
        removeCommListener();
        handlerThread.quit();
    }

    private void removeCommListener() {

        // The null checks let this run from any path, including when no transport existed at
        // construction. Some paths call it twice, e.g. after successful initialization and then
        // again in discard.
        if (transportConnectionCallback != null && ceaConnection !=null && ceaConnection.getCeaTransport() != null) {
            ceaConnection.getCeaTransport().removeConnectionCallback(transportConnectionCallback);
        }
    }

    @Override
    protected void processOnEndpointDissapeared(List<String> disappearedEndpoints) {
        Log.d(TAG, "processOnEndpointDissapeared: ");
    }

    /**
     * Returns the highest string entry by Version ordering, or null for an empty array or one with
     * no strings. Example: for ["1.0","2.1","1.5"] the result starts at "1.0", moves to "2.1" if
     * Version ranks it above "1.0", and keeps "2.1" over "1.5".
     */
    private String getLatestVersion(JSONArray supportedVersionsArray) {

        String latestVersion = null;
        int len = supportedVersionsArray.length();

        for (int j = 0; j < len; j++) {

            latestVersion = getVersionString(supportedVersionsArray, latestVersion, j);
        }

        return latestVersion;
    }

    /**
     * One step of the fold. Non-string entries leave latestVersion unchanged, and the first string
     * is taken without being parsed. Later strings replace it only when strictly greater, so of
     * two equal versions the earlier one stays.
     */
    private String getVersionString(JSONArray supportedVersionsArray, String latestVersion, int j) {

        try {
            Object versionObject = supportedVersionsArray.get(j);
            String versionToCompare = null;

            if (versionObject instanceof String) {
                versionToCompare = versionObject.toString();

                if (latestVersion != null) {
                    // We check whether the compared version is greater than the latest
                    try {
                        Version newVersion = new Version(versionToCompare);
                        Version lastVersion = new Version(latestVersion);

                        if (newVersion.compareTo(lastVersion) > 0) {
                            latestVersion = versionToCompare;
                        }
                    } catch (IllegalArgumentException e) {
                        // A string that Version rejects leaves the current result. If the first
                        // string is the rejected one, each later comparison fails the same way and
                        // that first string is returned.
                        Log.e(TAG, "Error getting supported version from JSON object");
                    }
                } else {
                    latestVersion = versionToCompare;
                }
            }
        } catch (JSONException e) {
            // A failing get(j) is logged and the entry skipped, keeping the previous result.
            Log.e(TAG, "Error getting supported version from JSON object");
        }

        return latestVersion;
    }

    /**
     * Starts device discovery. The listener hears the result through ceaConnectionMsgCallback,
     * through resetDevice, or through the NOT_FOUND error below.
     */
    public void identify() {

        Log.d(TAG, "identify: ");
        if (ceaConnection.hasCeaSession()) {

            // The timer is armed before connecting; success, error and onAltranData each stop it.
            // If the endpoint is already connected, no connect call is made here and the 8-second
            // timeout stays armed.
            startIdentifyTimer();
            if(!ceaConnection.isEndPointConnected()) {
                ceaConnection.connectEndpoint(ceaConnectionMsgCallback);
            }
        } else {
            // The check and the call both use deviceFactoryCallbackListener.
            if (deviceFactoryCallbackListener != null) {

                Log.d(TAG, "deviceFactoryCallback onError: NOT_FOUND");
                deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(CEACommunicationsStatus.NOT_FOUND.getCode()));
            }
        }
    }

    /**
     * Receives the endpoint's reply to connectEndpoint. Each branch first stops the identify
     * timer, so a pending resetDevice cannot also discard this wrapper.
     */
    private ICeaSessionMsgCallback ceaConnectionMsgCallback = new ICeaSessionMsgCallback() {

        @Override
        public void success(String responseMessage, CEAStatus status, byte[] debugData) {

            Log.d(TAG, "success: ceaConnectionMsgCallback");
            stopIdentifyTimer();
            ceaConnection.removeConnectionMsgCallback();
            processConnectionMsg(responseMessage, status);
        }

        @Override
        public void error(CeaError error) {

            Log.d(TAG, "error: ceaConnectionMsgCallback");
            stopIdentifyTimer();
            Log.d(TAG, "onDeviceInitializationError: " + error.getCode());
            final CeaDeviceFactoryError deviceFactoryError = new CeaDeviceFactoryError(error.getCode());
            Log.d(TAG, "deviceFactoryCallback onError: " + deviceFactoryError.getCode());
            // A connection error discards this wrapper with the same code; the transport callback
            // stays registered on this path.
            deviceFactoryCallbackListener.onDiscardThisDevice(CeaGenericDevice.this, deviceFactoryError);
        }

        /**
         * This method is called upon receiving an Altran authentication request.
         *
         * @param receivedData - received data used to build the Altran device.
         */
        @Override
        public void onAltranData(byte[] receivedData) {
            // receivedData must be non-null, because it is hex-encoded for this log before the try
            // block.
            Log.d(TAG, "onAltranData: received authentication request: " + byteArrayToHex(receivedData));

            stopIdentifyTimer();
            try {

                AltranDevice altranDevice;
                // Create an Altran device
                Constructor<AltranDevice> constructor = AltranDevice.class.getDeclaredConstructor(CeaConnection.class, byte[].class);
                // Set a constructor visible
                constructor.setAccessible(true);
                // Construct a new device instance
                altranDevice = constructor.newInstance(ceaConnection, receivedData);

                // Notify factory callback that an Altran device found
                removeCommListener();
                // This runs only after the AltranDevice was constructed; if construction throws,
                // the transport and message callbacks both stay registered.
                ceaConnection.removeConnectionMsgCallback();
                deviceFactoryCallbackListener.onAltranDeviceFound(altranDevice, CeaDeviceAppearedSessionStatus.WITH_NO_SESSION);

            } catch (Exception e) {
                Log.d(TAG, "onAltranData: Exception preparing Altran device");
                deviceFactoryCallbackListener.onError(new CeaDeviceFactoryError(CEACommunicationsStatus.SDK_ERROR.getCode(), CEACommunicationsStatus.SDK_ERROR.getDescription()));
            }
        }
    };

    /**
     * These null initializers run before the constructor body, so the thread and handler it
     * assigns are not overwritten. The handler is used only to post and cancel resetDevice.
     */
    HandlerThread handlerThread = null;
    Handler handler = null;

    private IExtendedDeviceFactoryCallback deviceFactoryCallbackListener;
    /**
     * Assigned once in the constructor, so the same instance is used for both
     * addConnectionCallback and removeConnectionCallback.
     */
    private final ITransportConnectionCallback transportConnectionCallback;

    private boolean isAltran = false;


    /**
     * Posted by startIdentifyTimer. After RESET_TIMER ms with no reply it discards this wrapper
     * with REQUEST_TIMEOUT, and it does nothing when no listener is set.
     */
    private Runnable resetDevice = new Runnable() {
        @Override
        public void run() {

            if (deviceFactoryCallbackListener != null) {
                Log.d(TAG, "run: discard device");
                final CeaDeviceFactoryError deviceFactoryError = new CeaDeviceFactoryError(CeaDeviceError.REQUEST_TIMEOUT.getErrorCode());
                Log.d(TAG, "deviceFactoryCallback onError: " + deviceFactoryError.getCode());
                deviceFactoryCallbackListener.onDiscardThisDevice(CeaGenericDevice.this, deviceFactoryError);
            }
        }
    };

    private void startIdentifyTimer() {

        Log.d(TAG, "startIdentifyTimer: ");
        if (handler != null) {
            // Calling identify twice queues this Runnable twice; removeCallbacks in
            // stopIdentifyTimer clears every pending copy.
            handler.postDelayed(resetDevice, RESET_TIMER);
        }
    }

    private void stopIdentifyTimer() {

        Log.d(TAG, "stopIdentifyTimer: ");
        if (handler != null) {
            handler.removeCallbacks(resetDevice);
        }
    }

    /**
     * Writes two lowercase hex digits per byte. A Byte formatted with %x is treated as unsigned,
     * so {0x0A, (byte) 0xFF} gives "0aff".
     */
    private String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder(a.length * 2);
        for (byte b : a)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
