package com.obreno.cd2.careasyapps;

import android.util.Log;

import com.obreno.cd2.careasyapps.devices.CeaDeviceIdentificator;
import com.obreno.cd2.careasyapps.devices.CeaDeviceType;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.session.IAltranSessionCallback;
import com.obreno.cd2.careasyapps.kernel.session.ICeaSessionConnectionCallback;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.kernel.transport.bluetooth.BluetoothConnectionManager;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.net.URI;

/**
 * Contains transport and session connection with a Device. To start the connection use connectEndpoint
 *
 */
public class CeaConnection {

    /** Logging tag */
    private static final String TAG = CeaConnection.class.getSimpleName();
    /** Hardcoded message */
    public static final String NO_SESSION_FOUND = "No session found";
    /** Identificator supported version */
    private String supportedVersion;
    /** Endpoint of the connection */
    private CeaEndpoint ceaEndpoint;
    /** Environment */
    private CeaEnvironment environment;
    /** Device identificator built from the {@link #supportedVersion} */
    private CeaDeviceIdentificator deviceIdentificator;
    /** Session parameters */
    private CeaSessionParams ceaSessionParams;

    /** Transport interface */
    private IBluetoothTransport ceaTransport;
    /** Session interface */
    private CeaSession ceaSession;
    /** Connection callback for CEASession, the connection will notify this object if is connected and communicated or not */
    private ICeaSessionConnectionCallback ceaSessionConnectionCallback = new ICeaSessionConnectionCallback() {
        @Override
        public void discoverStarted() {
            Log.d(TAG, "discoverStarted: ");
        }

        @Override
        public void onEndpointFound(CeaEndpoint ceaEndpoint) {
            Log.d(TAG, "onEndpointFound: ");
        }

        @Override
        public void onConnect() {
            Log.d(TAG, "onConnect: ");
        }

        @Override
        public void onConnect(String sessionId) {
            Log.d(TAG, "onConnect response: " + sessionId);
            // The flag is also set when raw data arrives, so it does not alone prove this
            // callback has run.
            endPointConnected = true;
            if (ceaMsgConnectionCallback != null)
                ceaMsgConnectionCallback.success(sessionId, new CEAStatus(CEACommunicationsStatus.OK), null);
        }

        @Override
        public void onError(CeaError ceaError) {
            Log.d(TAG, "onError: ");
            endPointConnected = false;
            // Errors go to the message callback when one is registered, and to the connection
            // callback only as a fallback; the two are never both notified.
            if (ceaMsgConnectionCallback != null){
                ceaMsgConnectionCallback.error(ceaError);
            } else if (ceaConnectionCallback != null) {
                ceaConnectionCallback.error(ceaError);
            }
        }
    };
    /** Is device connected to the endpoint */
    private volatile boolean endPointConnected;
    /** CeaConnection callback from the session */
    private ICeaSessionMsgCallback ceaMsgConnectionCallback;
    /** Connection callback for its user, notified of errors when there is no {@link #ceaMsgConnectionCallback} */
    private ICeaConnectionCallback ceaConnectionCallback;
    /** Altran connection session callback */
    private IAltranSessionCallback altranConnectionSessionCallback = new IAltranSessionCallback() {
        @Override
        public void onAltranData(byte[] data) {
            Log.d(TAG, "onAltranData: " + byteArrayToHex(data));
            // Any incoming raw data also marks the endpoint as connected.
            endPointConnected = true;
            if (ceaMsgConnectionCallback != null) {
                ceaMsgConnectionCallback.onAltranData(data);
            }
        }
    };
    /** Cea Connection has been discarded */
    private boolean isDiscarded;

    /**
     * Connection constructor
     * @param environment Application environment
     * @param manager Transport interface to do a connection
     * @param packageName Package name id of the application
     * @param ceaEndpoint Endpoint to do the connection
     * @param ceaSessionParams Session parameters
     * @throws CEASDKException If the session cannot be created
     */
    public CeaConnection(CeaEnvironment environment, IBluetoothTransport manager, String packageName,
                         CeaEndpoint ceaEndpoint, CeaSessionParams ceaSessionParams) throws CEASDKException {

        this.environment = environment;
        this.ceaEndpoint = ceaEndpoint;
        this.ceaTransport = manager;
        this.ceaSessionParams = ceaSessionParams;

        // The session is created here and the connection's own callbacks are attached, so events
        // reach the handlers above from the start.
        ceaSession = new CeaSession(packageName, ceaEndpoint, manager, ceaSessionParams);
        ceaSession.addCeaSessionConnectionCallback(ceaSessionConnectionCallback);
        ceaSession.setAltranSessionCallback(altranConnectionSessionCallback);
    }

    /**
     * Gets the environment
     * @return {@link #environment}
     */
    public CeaEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Sets the environment
     * @param environment {@link #environment}
     */
    public void setEnvironment(CeaEnvironment environment) {
        this.environment = environment;
    }

    /**
     * Gets session parameters
     * @return  {@link #ceaSessionParams}
     */
    public CeaSessionParams getCeaSessionParams() {
        return ceaSessionParams;
    }

    /**
     * Sets session parameters and validate it
     * @param ceaSessionParams {@link #ceaSessionParams}
     * @return If parameters are not correct will return a CeaError
     */
    public CeaError setCeaSessionParameters(CeaSessionParams ceaSessionParams){

        Log.d(TAG, "setCeaSessionParameters: ");
        if (ceaSession != null) {
            return ceaSession.setCeaSessionParams(ceaSessionParams);
        } else {
            return new CeaError(CEACommunicationsStatus.NOT_FOUND);
        }
    }

    /**
     * Gets {@link #ceaConnectionCallback}
     * @return {@link #ceaConnectionCallback}
     */
    public ICeaConnectionCallback getCeaConnectionCallback() {
        return ceaConnectionCallback;
    }

    /**
     * Sets {@link #ceaConnectionCallback}
     * @param ceaConnectionCallback {@link #ceaConnectionCallback}
     */
    public void setCeaConnectionCallback(ICeaConnectionCallback ceaConnectionCallback) {
        this.ceaConnectionCallback = ceaConnectionCallback;
    }

    /**
     * Gets {@link #ceaEndpoint}
     * @return {@link #ceaEndpoint}
     */
    public CeaEndpoint getCeaEndpoint() {
        return ceaEndpoint;
    }

    /**
     * Sets {@link #ceaEndpoint}
     * @param ceaEndpoint {@link #ceaEndpoint}
     */
    public void setCeaEndpoint(CeaEndpoint ceaEndpoint) {
        this.ceaEndpoint = ceaEndpoint;
    }

    /**
     * Gets the identication from {@link CeaDeviceIdentificator}
     * @return Device identication {@link CeaDeviceType}
     */
    public CeaDeviceType getDeviceIdentification() {
        Log.d(TAG, "getDeviceIdentification: ");
        return deviceIdentificator !=null ? deviceIdentificator.getIdentity() : CeaDeviceType.UNKNOWN_DEVICE;
    }

    /**
     * Gets {@link #ceaEndpoint}URI
     * @return {@link #ceaEndpoint}URI
     */
    public URI getURI() {
        return ceaEndpoint != null ? ceaEndpoint.getEndpointURI() : null;
    }

    /**
     * Gets {@link #ceaTransport}
     * @return {@link #ceaTransport}
     */
    public IBluetoothTransport getCeaTransport() {
        return ceaTransport;
    }

    /**
     * Gets {@link #supportedVersion}
     * @return {@link #supportedVersion}
     */
    public String getSupportedVersion() {
        return supportedVersion != null ? supportedVersion : "";
    }

    /**
     * Sets supported version on {@link #supportedVersion}, {@link #deviceIdentificator} and {@link #ceaSession}
     * @param supportedVersion Supported version
     */
    public void setSupportedVersion(String supportedVersion) {
        this.supportedVersion = supportedVersion;
        deviceIdentificator = new CeaDeviceIdentificator(supportedVersion);
        // ceaSession is used without a null check, so this throws NullPointerException after
        // discard() has cleared it.
        ceaSession.setVersion(supportedVersion);
    }

    /**
     * Do a disconnection
     * @param ceaSessionMsgCallback Callback to get notified of the disconnection
     * @param cleanSession If true will do the clear session procedure
     */
    public void disconnect(ICeaSessionMsgCallback ceaSessionMsgCallback, boolean cleanSession) {
        Log.d(TAG, "disconnect: ");
        // After discard() this is a no-op and the callback is never called.
        if (isDiscarded)
            return;
        if (ceaSession != null)
            ceaSession.disconnect(ceaSessionMsgCallback, cleanSession);
    }

    /**
     * Sets a parameter to {@link #ceaSession} with a byte array
     * @param param Parameter id for the {@link #ceaSession}
     * @param ceaSessionMsgCallback Callback to get notified after the page arrives to the Device
     * @param waitResponse If true will wait for a response
     * @param payload Byte array to be send as page value
     * @throws CEASDKException If device is disconnected will throw an exception
     */
    public void set(String param, ICeaSessionMsgCallback ceaSessionMsgCallback, boolean waitResponse, byte[] payload) throws CEASDKException {
        Log.d(TAG, "set: ");
        // Throws when the connection is discarded, or when a session exists but its transport is
        // disconnected; with no session it passes, and the callback gets NOT_FOUND instead.
        verifyIsDicarded();
        if (ceaSession != null) {
            ceaSession.set(param, ceaSessionMsgCallback, waitResponse, payload);
        } else {
            // payload may be null, as the overloads below pass it; ceaSessionMsgCallback must not
            // be null on this path.
            ceaSessionMsgCallback.error(new CeaError(CEACommunicationsStatus.NOT_FOUND));
        }
    }

    /**
     * Same as {@link #set(String, ICeaSessionMsgCallback, boolean, byte[])} but without a payload
     * @param param Parameter id for the {@link #ceaSession}
     * @param ceaSessionMsgCallback Callback to get notified after the page arrives to the Device
     * @param waitResponse If true will wait for a response
     * @throws CEASDKException If device is disconnected will throw an exception
     */
    public void set(String param, ICeaSessionMsgCallback ceaSessionMsgCallback, boolean waitResponse) throws CEASDKException {
        set(param, ceaSessionMsgCallback, waitResponse, null);
    }

    /**
     * Same as {@link #set(String, ICeaSessionMsgCallback, boolean, byte[])} but will not wait for a response
     * @param param Parameter id for the {@link #ceaSession}
     * @param ceaSessionMsgCallback Callback to get notified of the request
     * @throws CEASDKException If device is disconnected will throw an exception
     */
    public void set(String param, ICeaSessionMsgCallback ceaSessionMsgCallback) throws CEASDKException {
        set(param, ceaSessionMsgCallback, false);
    }

    /**
     * Sends a get command for a parameter
     * @param param Parameter id for the {@link #ceaSession}
     * @param ceaSessionMsgCallback Callback to get full page response
     * @throws CEASDKException If device is disconnected will throw an exception
     */
    public void get(String param, ICeaSessionMsgCallback ceaSessionMsgCallback) throws CEASDKException {
        Log.d(TAG, "get: ");
        verifyIsDicarded();
        if (ceaSession != null) {
            ceaSession.get(param, ceaSessionMsgCallback);
        } else {
            ceaSessionMsgCallback.error(new CeaError(CEACommunicationsStatus.NOT_FOUND));
        }
    }

    /**
     * Unsubscribe from a parameter id {@link #ceaSession}
     * @param param Parameter id for the {@link #ceaSession}
     * @param ceaSessionMsgCallback Callback to get response of unsubscription
     * @throws CEASDKException If device is disconnected will throw an exception
     */
    public void unsubscribe(String param, ICeaSessionMsgCallback ceaSessionMsgCallback) throws CEASDKException {
        Log.d(TAG, "unsubscribe: ");
        verifyIsDicarded();
        if (ceaSession != null) {
            ceaSession.unsubscribe(param, ceaSessionMsgCallback);
        } else {
            ceaSessionMsgCallback.error(new CeaError(CEACommunicationsStatus.NOT_FOUND));
        }
    }

    /**
     * Sends raw byte array to the {@link #ceaSession}
     * @param data Byte array to be send as a page
     */
    public void sendRawData(byte[] data) {
        // data must not be null, since the hex conversion reads its length even when there is no
        // session.
        Log.d(TAG, "sendRawData: " + byteArrayToHex(data));
        if (ceaSession != null) {
            ceaSession.sendRawData(data);
        }
    }

    /**
     * Subscribes to a parameter id {@link #ceaSession}
     * @param param Parameter id for the {@link #ceaSession}
     * @param ceaSessionMsgCallback Callback to get the full copy of subscribed page when has been updated
     * @throws CEASDKException If device is disconnected will throw an exception
     */
    public void subscribe(String param, ICeaSessionMsgCallback ceaSessionMsgCallback) throws CEASDKException {
        Log.d(TAG, "subscribe: ");
        verifyIsDicarded();
        if (ceaSession != null) {
            ceaSession.subscribe(param, ceaSessionMsgCallback);
        } else {
            ceaSessionMsgCallback.error(new CeaError(CEACommunicationsStatus.NOT_FOUND));
        }
    }

    /**
     * Gets the connection status of the transport, if is connected with the device
     * @return True if ceaSession is different than null and its transport is connected
     */
    public boolean isTransportConnected() {
        boolean isConnected = false;
        if (ceaSession != null) {
            isConnected = ceaSession.isTransportConnected();
        }
        return isConnected;
    }

    /**
     * Gets the connection status of the endpoint
     * @return True if ceaSession is different than null and is connected with boolean endPointConnected true
     */
    public boolean isEndPointConnected() {
        // True only once the session has reported back or data has arrived, and false again
        // after an error.
        return ceaSession != null && endPointConnected;
    }

    /**
     * Gets a boolean if ceaSession exists
     * @return True if ceaSession is different than null
     */
    public Boolean hasSession(){
        return ceaSession != null;
    }

    /**
     * Gets a boolean if ceaSession exists
     * @return True if ceaSession is different than null
     */
    public Boolean hasCeaSession(){
        return ceaSession != null;
    }

    public void connectEndpoint(ICeaSessionMsgCallback ceaMsgConnectionCallback) {
        Log.d(TAG, "connectEndpoint: ");
        this.ceaMsgConnectionCallback = ceaMsgConnectionCallback;
        if (ceaSession != null) {
            // Cleared before connect() is called, so the endpoint does not count as connected
            // while the connection is still in progress.
            endPointConnected = false;
            ceaSession.connect(ceaEndpoint);
        } else {
            Log.d(TAG, "connectEndpoint: null ceaSession");
        }
    }

    /**
     * Sets to null the connection callback to avoid multiple messaging
     */
    public void removeConnectionMsgCallback() {
        ceaMsgConnectionCallback = null;
    }

    /**
     * Sets a IAltranSessionCallback to get raw data message and send by bytes
     * @param altranSessionCallback Session to use
     */
    public void setAltranSessionCallback(IAltranSessionCallback altranSessionCallback) {
        if (ceaSession != null) {
            ceaSession.setAltranSessionCallback(altranSessionCallback);
        }
    }

    public boolean isSessionOpened() {
        return ceaSession != null && ceaSession.isSessionOpened();
    }

    public boolean isOpeningSession() {
        return ceaSession != null && ceaSession.isOpeningSession();
    }

    /**
     * Returns 0 when there is no session.
     */
    public int getChannelId() {
        if (ceaSession != null) {
            return ceaSession.getChannelId();
        }
        return 0;
    }

    private void verifyIsDicarded() throws CEASDKException {
        // Passes when the connection is not discarded and there is either no session or a session
        // with a connected transport.
        if ((!isDiscarded) && (ceaSession == null || ceaSession.isTransportConnected())){
            return;
        }
        else {
            throw new CEASDKException(CEACommunicationsStatus.NOT_FOUND.getDescription(),
                    new CEAStatus(CEACommunicationsStatus.NOT_FOUND));
        }
    }

    public void prepareForDiscard() {
        // Neither field is null-checked, so calling this after discard() throws
        // NullPointerException.
        if (!ceaSession.isSessionOpened()){
            ceaTransport.prepareManagerForDiscard();
        }
    }

    /**
     * Try to close all connection on transport and session
     */
    public void discard() {
        Log.d(TAG, "discard: ");
        // Set first, so that session operations started from here on are rejected by
        // verifyIsDicarded and disconnect().
        isDiscarded = true;
        if (ceaTransport instanceof BluetoothConnectionManager) {
            // With a BluetoothConnectionManager the listeners are cleared before the session is
            // discarded, so the teardown does not call back into these handlers.
            ceaTransport.clearListeners();
            Log.d(TAG, "discard transport ");
            if (ceaSession != null) {
                ceaSession.discard();
            }
            ceaTransport.stopDiscover(null);
            ceaTransport.prepareManagerForDiscard();
            ceaTransport.discard();
            ceaSession = null;
            endPointConnected = false;
        } else {
            Log.d(TAG, "discard transport for connection");
            // With any other transport only the references are dropped; the transport itself is
            // not stopped or discarded here.
            if(ceaTransport != null) {
                ceaTransport = null;
                if (ceaSession != null) {
                    ceaSession.discard();
                }
                ceaSession = null;
                endPointConnected = false;
            }
        }
        ceaEndpoint = null;
    }

    private String byteArrayToHex(byte[] a) {
        // Two hex characters per byte, for example {0x0a, 0xff} becomes "0aff"; a null array
        // throws NullPointerException.
        StringBuilder sb = new StringBuilder(a.length * 2);
        for(byte b: a)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
