/*
 * Runs one protocol session over a Bluetooth transport. It builds request messages for get, set,
 * subscribe, unsubscribe and close, passes each through the current state object, records it in a
 * pending map keyed by identifier, and hands it to the transport message manager. Replies come
 * back through the manager callback, are matched to their pending request by identifier, fed to
 * the state object, and delivered to that request's own callback. On transport connect it restores
 * any stored session and its subscriptions, then sends a version query whose reply is broadcast to
 * the registered connection listeners. Binary data for a set is staged and sent in chunks, each
 * chunk waiting for the previous reply.
 */
package com.obreno.cd2.careasyapps.kernel.session;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.devices.ICompletionCallback;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaPayload;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgCategory;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgException;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgType;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionMsgCallback;
import com.obreno.cd2.careasyapps.kernel.session.messages.ICeaSessionRetryMsgCallback;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateException;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateInit;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateKey;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateMachine;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateNotInit;
import com.obreno.cd2.careasyapps.kernel.session.states.CeaSessionStateReconnect;
import com.obreno.cd2.careasyapps.kernel.storage.CeaStoredSessionData;
import com.obreno.cd2.careasyapps.kernel.storage.CeaStoredSessionDataUtils;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportCompletionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.message.CeaTransportMsgManager;
import com.obreno.cd2.careasyapps.kernel.transport.message.ICeaTransportMsgManagerCallback;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CeaSession implements ITransportConnectionCallback {

    /**
     * The heartbeat and the first connection message use the same query, a GET of the supported
     * protocol versions.
     */
    private static final String HEARTBEAT_MSG_QUERY = "[{\"CEA.Protocol.SupportedVersions\":\"\"}]";
    private static final String FIRST_MSG_QUERY = "[{\"CEA.Protocol.SupportedVersions\":\"\"}]";
    /**
     * The $version placeholder is replaced with the session's own version when a successful
     * connection reply carries no result.
     */
    private static final String CONNECTION_MSG_RESPONSE = "[{\"CEA.Protocol.SupportedVersions\":\"$version\"}]";
    /**
     * A received message with this identifier is handled as the peer closing the session, but only
     * when no pending message has that identifier.
     */
    private static final String CLOSE_SESSION_ID = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF";

    private static final String CEA = "cea";
    /**
     * The hash code tells the logs of separate sessions apart. Instance fields are set before the
     * constructor body runs, so the constructor can already log with it.
     */
    private final String TAG = CeaSession.class.getSimpleName() + this.hashCode();

    private IBluetoothTransport ceaTransport;
    private CeaSessionProperties ceaSessionProperties;
    private CeaTransportMsgManager ceaTransportMsgManager;
    private CeaSessionParams ceaSessionParams;
    private CeaSessionMsg heartbeat;
    private CeaSessionStateMachine ceaSessionState;
    /**
     * Listeners are notified over a clone of this list, so a listener may add or remove itself
     * while being notified without a ConcurrentModificationException.
     */
    private ArrayList<ICeaSessionConnectionCallback> ceaSessionConnectionCallbacks;

    /**
     * Keyed by message identifier. It holds requests awaiting a reply, and also confirmed and
     * restored subscriptions, which stay so that later notifications still match. Iterating this
     * concurrent map while entries are removed does not throw.
     */
    private Map<String, CeaSessionMsg> pendingMsgs = new ConcurrentHashMap<>();
    /**
     * A 9000-byte payload goes out as chunks of 4000, 4000 and 1000 bytes, and the first two are
     * flagged partial.
     */
    private static final int MAX_BINARY_CHUNK = 4000;
    /**
     * The buffer position marks how many staged bytes have already been sent. The buffer is null
     * when nothing is staged.
     */
    private ByteBuffer binaryBuffer;
    /**
     * Only this message picks up chunks from the staged buffer, so other traffic sent meanwhile
     * carries no binary data.
     */
    private CeaSessionMsg binaryBufferOwner;

    private IAltranSessionCallback altranSessionCallback;
    private boolean isAltran = false;
    private CeaStoredSessionDataUtils storedSessionDataUtils;


    /**
     * Handles the reply to the connection query. On status OK it notifies every listener. On any
     * other status, unless the state is already NOT_INIT, it wipes the stored session, resets the
     * channel, drops to NOT_INIT and sends a fresh query. A rejected restored session therefore
     * falls back to a new one.
     */
    private ICeaSessionMsgCallback connectionMsgCallback = new ICeaSessionMsgCallback() {
        @Override
        public void success(String response, CEAStatus status, byte[] binaryData) {
            Log.d(TAG, "success: connectionMsgCallback");
            if (status.getCode() == (CEACommunicationsStatus.OK).getCode()){
                if (response == null){
                    // With version "1.0" the listeners receive
                    // [{"CEA.Protocol.SupportedVersions":"1.0"}].
                    response = CONNECTION_MSG_RESPONSE.replace("$version", ceaSessionProperties.getVersion());
                }
                sendOnConnect(response, status);
            }else{
                // The NOT_INIT guard stops a rejected fresh query from restarting itself over and
                // over.
                if (ceaSessionState.getState() != CeaSessionStateKey.NOT_INIT){
                    clearSession(true);
                    setCeaSessionState(new CeaSessionStateNotInit(CeaSession.this));
                    sendConnectionMsg();
                }
            }
        }

        @Override
        public void onAltranData(byte[] binaryData) {
            Log.d(TAG, "onAltranData: " + byteArrayToHex(binaryData));
        }

        @Override
        public void error(CeaError error) {
            Log.d(TAG, "error: connectionMsgCallback");
            sendOnError(error);
        }
    };

    public CeaSessionStateMachine getCeaSessionState() {
        return ceaSessionState;
    }

    public void setCeaSessionState(CeaSessionStateMachine ceaSessionState) {
        Log.d(TAG, "setCeaSessionState: " + ceaSessionState.getState());
        this.ceaSessionState = ceaSessionState;
    }

    public void addCeaSessionConnectionCallback(ICeaSessionConnectionCallback ceaSessionConnectionCallback){
        Log.d(TAG, "addCeaSessionConnectionCallback: " + ceaSessionConnectionCallbacks.size());
        this.ceaSessionConnectionCallbacks.add(ceaSessionConnectionCallback);
    }

    public void removeCeaSessionConnectionCallback(ICeaSessionConnectionCallback ceaSessionConnectionCallback){
        Log.d(TAG, "removeCeaSessionConnectionCallback: " + ceaSessionConnectionCallbacks.size());
        this.ceaSessionConnectionCallbacks.remove(ceaSessionConnectionCallback);
    }

    public void setAltranSessionCallback(IAltranSessionCallback altranSessionCallback) {
        this.altranSessionCallback = altranSessionCallback;
    }

    private void sendOnConnect(String response, CEAStatus status){
        for( ICeaSessionConnectionCallback cb : (ArrayList<ICeaSessionConnectionCallback>)this.ceaSessionConnectionCallbacks.clone()){
            cb.onConnect(response);
        }
    }

    private void sendOnError(CeaError error){
        for( ICeaSessionConnectionCallback cb : (ArrayList<ICeaSessionConnectionCallback>)this.ceaSessionConnectionCallbacks.clone()){
            cb.onError(error);
        }
    }

    /**
     * Built once in the constructor and owned by the transport message manager, which reports
     * every decoded session message, raw message and error through it.
     */
    private ICeaTransportMsgManagerCallback getCeaTransportMsgManagerCallback() {
        return new ICeaTransportMsgManagerCallback() {
            @Override
            public void onMsgReceived(CeaSessionMsg message) {
                Log.d(TAG, "onMsgReceived: ");
                try {
                    processReceivedMsg(message);
                } catch (CeaSessionStateException e) {
                    Log.d(TAG, "onMsgReceived: Exception processing input message");
                    // If the state object rejects an input message and the session has fallen back
                    // to NOT_INIT, the handshake starts again with a new connection query.
                    if (ceaSessionState.getState() == CeaSessionStateKey.NOT_INIT){
                        sendConnectionMsg();
                    }
                }
            }

            @Override
            public void onAltranMsgReceived(byte[] message) {
                Log.d(TAG, "onAltranMsgReceived: " + byteArrayToHex(message));
                // A raw message ends session traffic: every pending message has its timer stopped
                // and is dropped before the raw bytes are forwarded.
                removeAllPendingMsgs();
                isAltran = true;
                if (altranSessionCallback != null){
                    altranSessionCallback.onAltranData(message);
                }else{
                    Log.d(TAG, "onAltranMsgReceived: No AltranSessionCallback");
                }
            }

            @Override
            public void error(CeaError error) {
                Log.d(TAG, "error: ");
                sendOnError(error);
            }
        };
    }

    /**
     * Matches a received message to its pending request by identifier, updates the pending map and
     * subscription records, lets the state object process the reply, then either sends the next
     * binary chunk or calls the request's callback. Unmatched messages are ignored unless they
     * carry the close-session identifier.
     */
    private void processReceivedMsg(final CeaSessionMsg message) throws CeaSessionStateException {

        CeaSessionMsg matchingMsg = pendingMsgs.get(message.getIdentifier());
        if (matchingMsg != null) {
            // A notification that arrives while its subscription is being unsubscribed is dropped.
            // The pending entry is kept, so the unsubscribe reply, which reuses the same
            // identifier, still matches.
            if (matchingMsg.getCategory() == CeaSessionMsgCategory.UNSUBSCRIBE && message.getPayload() != null && message.getPayload().getType() == CeaSessionMsgType.NOTIFY){
                Log.d(TAG, "processReceivedMsg: Received notify while unsubscribing");
                return;
            }
            matchingMsg.stopTimer();
            // The order matters. removePendingMsg may turn a 409 subscribe reply into a confirmed
            // subscription and rewrite its status to 200 before the callback choice below reads
            // that status.
            removePendingMsg(message, matchingMsg);
            checkIfSubscriptionDone(message, matchingMsg);
            if (matchingMsg.isToken()){
                // The token flag of the request is copied onto the reply so that the state object
                // sees it when processing the input.
                message.setToken(true);
            }
            ceaSessionState.processInputMessage(message);
            // While staged bytes remain and the last chunk was accepted with status 200 and a
            // result, the same request is sent again with the next chunk. Its callback fires only
            // after the reply to the final chunk.
            if (binaryBuffer != null && binaryBuffer.remaining() > 0 && message.getPayload() != null && message.getPayload().getResult() != null && message.getPayload().getStatus() == 200 && matchingMsg.hasBinaryData()){
                processAndSendSessionMessage(matchingMsg);
            }else{
                if (message != null && message.getPayload() != null){
                    if (matchingMsg.getMsgCallback() != null){
                        String result = message.getPayload() != null && message.getPayload().getResult() != null ? message.getPayload().getResult().toString() : null;
                        // A successful reply that confirms a subscription reaches the caller with
                        // a null result and status only. Later notifications on that subscription
                        // pass their results through the next branch.
                        if (matchingMsg.getCategory() == CeaSessionMsgCategory.SUBSCRIPTION_DONE
                                && message.getPayload() != null
                                && message.getPayload().getType() == CeaSessionMsgType.REPLY
                                && message.getPayload().getStatus() == CEACommunicationsStatus.OK.getCode()
                                ){
                            matchingMsg.getMsgCallback().success(null, new CEAStatus(message.getPayload().getStatus()), message.getBinaryData());
                        }else{
                            matchingMsg.getMsgCallback().success(result, new CEAStatus(message.getPayload().getStatus()), message.getBinaryData());
                        }
                    }
                }else{
                    if (matchingMsg.getMsgCallback() != null){
                        // A matched message without a payload is reported to the caller as error
                        // 400.
                        matchingMsg.getMsgCallback().error(new CeaError(400, "Error processing response."));
                    }
                }
            }
        }else{
            if (message.getIdentifier() != null && CLOSE_SESSION_ID.equals(message.getIdentifier())){
                Log.d(TAG, "processReceivedMsg: received close message");
                CeaSessionMsg closeMsg = getClosingMsg();
                // The close message goes to the state object before the pending close request is
                // completed. The close request's callback then receives an empty string and status
                // 200.
                ceaSessionState.processInputMessage(message);
                if (closeMsg != null){
                    closeMsg.stopTimer();
                    pendingMsgs.remove(closeMsg.getIdentifier());
                    closeMsg.getMsgCallback().success("", new CEAStatus(200), null);
                }
            }
        }
    }

    /**
     * Turns a subscribe request into a confirmed subscription once the peer replies REPLY with
     * status OK. It keeps the message in the pending map so notifications still match, records the
     * subscription's identifier and payload in the session properties, and saves the session.
     */
    private void checkIfSubscriptionDone(CeaSessionMsg message, CeaSessionMsg matchingMsg) {
        if (    matchingMsg.getCategory() == CeaSessionMsgCategory.SUBSCRIBE
                && message.getPayload() != null
                && message.getPayload().getType() == CeaSessionMsgType.REPLY
                && message.getPayload().getStatus() == CEACommunicationsStatus.OK.getCode()){

            matchingMsg.setCategory(CeaSessionMsgCategory.SUBSCRIPTION_DONE);
            pendingMsgs.put(matchingMsg.getIdentifier(), matchingMsg);
            CeaSubscriptionData subscriptionData = new CeaSubscriptionData(matchingMsg.getIdentifier(), matchingMsg.getPayload().toString());
            ceaSessionProperties.addSubscription(subscriptionData);
            saveSession();
        }
    }

    /**
     * && binds tighter than ||. A non-subscribe request leaves the map on a REPLY, so
     * notifications leave it in place. A subscribe request leaves only on a non-OK status, since
     * OK replies are handled by checkIfSubscriptionDone.
     */
    private void removePendingMsg(CeaSessionMsg message, CeaSessionMsg matchingMsg) {
        if(     matchingMsg.getCategory() != CeaSessionMsgCategory.SUBSCRIBE
                && message.getPayload() != null
                && message.getPayload().getType() == CeaSessionMsgType.REPLY          ||
                matchingMsg.getCategory() == CeaSessionMsgCategory.SUBSCRIBE
                && message.getPayload() != null
                && message.getPayload().getStatus() != CEACommunicationsStatus.OK.getCode()){
            pendingMsgs.remove(message.getIdentifier());
            // A CONFLICT status means the peer already has this subscription. If another pending
            // subscription with the same signal exists, this request takes over its identifier,
            // becomes a confirmed subscription, has its status rewritten to OK, and replaces that
            // entry in the map.
            if (    matchingMsg.getCategory() == CeaSessionMsgCategory.SUBSCRIBE
                    && message.getPayload().getStatus() == (CEACommunicationsStatus.CONFLICT).getCode()){
                String matchingId = findSubscriptionMsgId(matchingMsg.getPayload());
                if (matchingId != null){
                    matchingMsg.setIdentifier(matchingId);
                    matchingMsg.setCategory(CeaSessionMsgCategory.SUBSCRIPTION_DONE);
                    message.getPayload().setStatus(CEACommunicationsStatus.OK.getCode());
                    pendingMsgs.put(matchingId, matchingMsg);
                }else{
                    Log.d(TAG, "removePendingMsg: Received subscription done but no previous subscription found");
                }
            }
            Log.d(TAG, "removePendingMsg: pendingMsgs: "+ pendingMsgs.size());
        }
    }

    /**
     * Endpoint discovery events need no session action and are only logged.
     */
    @Override
    public void onEndpointFound(CeaEndpoint endpoint) {
        Log.d(TAG, "onEndpointFound: ");
    }

    @Override
    public void onEndpointDissappeared(List<String> endpoints) {
        Log.d(TAG, "onEndpointDissappeared: ");
    }

    @Override
    public void onConnect(CeaEndpoint endpoint) {
        Log.d(TAG, "onConnect: ");
        // An endpoint with this service name gets no session handshake. The session waits for a
        // raw message from it instead.
        if (endpoint != null && endpoint.getServiceName() != null && endpoint.getServiceName().equals("SmartApp")){
            Log.d(TAG, "onConnect: Detected Altran endpoint. Waiting to receive Altran authentication message");
        }else {
            // The stored session is restored first, so the connection query goes out in the
            // reconnect state with the restored properties and subscriptions.
            recoverStoredSession();
            sendConnectionMsg();
        }
    }

    @Override
    public void onDisconnect(CeaError error) {
        Log.d(TAG, "onDisconnect: ");
        // A disconnect reporting status OK is ignored. Any other status turns an open session into
        // RECONNECT, so it can be resumed, and stops the heartbeat. Any other state becomes INIT.
        if (error.getCode() != CEACommunicationsStatus.OK.getCode()){
            if (ceaSessionState.getState() == CeaSessionStateKey.OPEN){
                stopHeartbeat();
                setCeaSessionState(new CeaSessionStateReconnect(this));
            }else{
                setCeaSessionState(new CeaSessionStateInit(this));
            }
        }
    }

    @Override
    public void onError(CeaError error) {
        Log.d(TAG, "onError: ");
        sendOnError(error);
    }

    public void discover(ICompletionCallback callback){
        // The caller's completion callback is wrapped so that transport errors reach it as
        // CeaDeviceFactoryError with the same code.
        ceaTransport.discover( getTransportCompletionCallback(callback) );
    }

    public void connect(CeaEndpoint endpoint){
        Log.d(TAG, "connect: ");
        // A null transport makes this a silent no-op.
        if (ceaTransport != null){
            ceaTransport.connect(endpoint);
        }
    }

    public void setVersion(String version){
        ceaSessionProperties.setVersion(version);
    }

    public void setDestination(String destination){
        ceaSessionProperties.setDestination(destination);
    }

    public void setSource(String source){
        ceaSessionProperties.setSource(source);
    }

    public void setChannel(String channel){
        ceaSessionProperties.setChannel(channel);
    }

    public void setSessionKey(String sessionKey){
        ceaSessionProperties.setSessionKey(sessionKey);
    }

    /**
     * Parameters can change only while the session is not open. The returned CeaError acts as a
     * status: OK when applied, SERV_UNAVAIL when refused.
     */
    public CeaError setCeaSessionParams(CeaSessionParams params) {
        if (! isSessionOpened()){
            ceaSessionProperties.setParams(params);
        }else{
            return new CeaError(CEACommunicationsStatus.SERV_UNAVAIL.getCode());
        }
        return new CeaError(CEACommunicationsStatus.OK.getCode());
    }

    public boolean isSessionOpened(){
        return (ceaSessionState.getState() == CeaSessionStateKey.OPEN);
    }

    public boolean isOpeningSession() {
        return (ceaSessionState.getState() == CeaSessionStateKey.OPENING);
    }

    public boolean isTransportConnected() {
        return ceaTransport.isConnected();
    }

    /**
     * The channel string is parsed as a number. The result is 0 when there are no properties or
     * the channel does not parse, for example "abc".
     */
    public int getChannelId(){
        if (ceaSessionProperties != null){
            try {
                return Integer.parseInt(ceaSessionProperties.getChannel());
            }catch (Exception e){
                Log.d(TAG, "getChannelId: Exception parsing channel");
            }
        }
        return 0;
    }

    /**
     * A failure to build the message, or a rejection by the state object, reaches the caller as
     * error 400.
     */
    public void get(String query, ICeaSessionMsgCallback callback){
        Log.d(TAG, "get: ");
        try {
            CeaPayload payload = new CeaPayload(CeaSessionMsgType.GET, query);
            CeaSessionMsg msg = new CeaSessionMsg(  ceaSessionProperties,
                                                    CeaSessionMsgCategory.DATA,
                                                    payload,
                                                    ceaSessionRetryMsgCallback,
                                                    callback);
            processAndSendSessionMessage(msg);
        } catch (Exception e) {
            Log.d(TAG, "get: Exception creating request message");
            callback.error(new CeaError(400));
        }
    }

    public void set(String query, ICeaSessionMsgCallback callback, boolean token, byte[] binaryData){
        Log.d(TAG, "set: ");
        try {
            CeaPayload payload = new CeaPayload(CeaSessionMsgType.SET, query);
            CeaSessionMsg msg = new CeaSessionMsg(  ceaSessionProperties,
                                                    CeaSessionMsgCategory.DATA,
                                                    payload,
                                                    ceaSessionRetryMsgCallback,
                                                    callback);
            if (binaryData != null && !(token && isSessionOpened())){
                // Staged bytes go out only with this message. Staging replaces any earlier
                // transfer still in progress.
                binaryBuffer = ByteBuffer.wrap(binaryData);
                binaryBufferOwner = msg;
            }
            // A token set on an already open session is answered at once with "[]" and status 200,
            // without sending. Any binaryData passed in is not staged.
            if (token){
                if (isSessionOpened()){
                    msg.stopTimer();
                    callback.success("[]", new CEAStatus(200), null);
                    return;
                }
                // The token flag travels with the request and is copied onto its reply, so the
                // state object sees it in both directions.
                msg.setToken(true);
            }
            processAndSendSessionMessage(msg);
        } catch (Exception e) {
            Log.d(TAG, "get: Exception creating request message");
            callback.error(new CeaError(400));
        }
    }

    /**
     * The SUBSCRIBE category keeps the request in the pending map after an OK reply, where it
     * becomes a confirmed subscription. Exceptions here are only logged.
     */
    public void subscribe(String query, ICeaSessionMsgCallback callback){
        Log.d(TAG, "subscribe: ");
        try {
            CeaPayload payload = new CeaPayload(CeaSessionMsgType.SUBSCRIBE, query);
            CeaSessionMsg msg = new CeaSessionMsg(  ceaSessionProperties,
                                                    CeaSessionMsgCategory.SUBSCRIBE,
                                                    payload,
                                                    ceaSessionRetryMsgCallback,
                                                    callback);

            processAndSendSessionMessage(msg);
        } catch (Exception e) {
            Log.d(TAG, "subscribe: Exception creating request message");
        }
    }

    public void unsubscribe(String query, ICeaSessionMsgCallback callback){
        Log.d(TAG, "unsubscribe: ");
        try {
            CeaPayload payload = new CeaPayload(CeaSessionMsgType.UNSUBSCRIBE, query);
            CeaSessionMsg msg = new CeaSessionMsg(  ceaSessionProperties,
                                                    CeaSessionMsgCategory.UNSUBSCRIBE,
                                                    payload,
                                                    ceaSessionRetryMsgCallback,
                                                    callback);
            // The unsubscribe takes the identifier of the pending subscription with the same
            // signal, so the peer can correlate the two. Once sent, it replaces that entry in the
            // pending map.
            String matchingId = findSubscriptionMsgId(payload);
            if ( matchingId != null ){
                msg.setIdentifier(matchingId);
            }
            // The subscription is dropped from the stored properties before the request is sent,
            // whatever the peer later answers.
            ceaSessionProperties.removeSubscription(CeaSubscriptionData.getSignal(payload.getQuery()));
            processAndSendSessionMessage(msg);
        } catch (Exception e) {
            Log.d(TAG, "unsubscribe: Exception creating request message");
        }
    }

    public void sendRawData(byte[] rawData){
        Log.d(TAG, "sendRawData: " + byteArrayToHex(rawData));
        // Raw data goes straight to the message manager and bypasses the state object, the pending
        // map and the heartbeat timer.
        ceaTransportMsgManager.sendRawData(rawData);
    }

    /**
     * Slices the next chunk of staged binary data onto the message if it owns the buffer, then
     * lets the state object accept or reject it. A message is added to the pending map and sent
     * only after it passes the state object.
     */
    private void processAndSendSessionMessage(CeaSessionMsg ceaSessionMsg) throws CeaSessionStateException {
        byte[] binaryChunk;
        boolean isPartial = false;
        if (binaryBuffer != null && binaryBuffer.remaining() > 0 && ceaSessionMsg == binaryBufferOwner){
            if (binaryBuffer.remaining() > MAX_BINARY_CHUNK){
                binaryChunk = new byte[MAX_BINARY_CHUNK];
                binaryBuffer.get(binaryChunk, 0, MAX_BINARY_CHUNK);
                isPartial = true;
            }else{
                binaryChunk = new byte[binaryBuffer.remaining()];
                binaryBuffer.get(binaryChunk, 0, binaryBuffer.remaining());
                // Dropping the buffer after the last chunk is what ends the chunk loop in
                // processReceivedMsg.
                binaryBuffer.clear();
                binaryBuffer = null;
            }
            ceaSessionMsg.setBinaryData(binaryChunk);
        }
        try {
            ceaSessionState.processOutputMessage(ceaSessionMsg);
        } catch (CeaSessionStateException e){
            Log.d(TAG, "processAndSendSessionMessage: CeaSessionStateException. Stoping retries");
            // A rejected message has its retry timer stopped so it cannot time out or resend, and
            // the exception goes back to the caller.
            ceaSessionMsg.stopTimer();
            throw e;
        }

        pendingMsgs.put(ceaSessionMsg.getIdentifier(), ceaSessionMsg);
        // Every accepted outgoing message restarts the heartbeat message's timer.
        restartHeartbeatTimer();
        ceaTransportMsgManager.sendSessionMsg(ceaSessionMsg, isPartial);
    }

    /**
     * Only builds the heartbeat message, with no user callback. Its retries and timeout go through
     * the shared retry callback.
     */
    public void launchHeartbeat() {
        Log.d(TAG, "launchHeartBeat: ");
        try {
            CeaPayload payload = new CeaPayload(CeaSessionMsgType.GET, HEARTBEAT_MSG_QUERY);
            heartbeat = new CeaSessionMsg(  ceaSessionProperties,
                                            CeaSessionMsgCategory.HEARTBEAT,
                                            payload,
                                            ceaSessionRetryMsgCallback,
                                            null);
        }catch (Exception e){
            Log.d(TAG, "launchHeartBeat: Exception");
        }
    }

    public void stopHeartbeat(){
        if (heartbeat != null){
            heartbeat.stopTimer();
        }
    }

    private void restartHeartbeatTimer(){
        if (heartbeat != null){
            heartbeat.restartTimer();
        }
    }

    private ITransportCompletionCallback getTransportCompletionCallback(final ICompletionCallback completionCallback){
        return new ITransportCompletionCallback() {
            @Override
            public void error(CeaError error) {
                if (completionCallback != null){
                    completionCallback.error(new CeaDeviceFactoryError(error.getCode()));
                }else{
                    Log.d(TAG, "error: completion callback is null");
                }
            }

            @Override
            public void result() {
                if (completionCallback != null){
                    completionCallback.result();
                }else{
                    Log.d(TAG, "result: completion callback is null");
                }
            }
        };
    }

    /**
     * Shared by all session messages. A retry resends the message as a full, non-partial send
     * without passing it through the state object again. A timeout removes it from the pending map
     * and reports REQ_TOUT to its callback.
     */
    private ICeaSessionRetryMsgCallback ceaSessionRetryMsgCallback = new ICeaSessionRetryMsgCallback() {
        @Override
        public void onMessageRetryRequest(CeaSessionMsg ceaSessionMsg) {
            Log.d(TAG, "onMessageRetryRequest: ");
            ceaTransportMsgManager.sendSessionMsg(ceaSessionMsg, false);
        }

        @Override
        public void onMessageTimedOut(CeaSessionMsg ceaSessionMsg) {
            Log.d(TAG, "onMessageTimedOut: ");
            pendingMsgs.remove(ceaSessionMsg.getIdentifier());
            ceaSessionMsg.getMsgCallback().error(new CeaError(CEACommunicationsStatus.REQ_TOUT));
        }
    };

    /**
     * For an endpoint URI U and channel "0" the destination is "U:0".
     */
    private String createDestination(CeaEndpoint endpoint) {
        //<endpoint-uri>:<channel>
        return endpoint.getEndpointURI().toString()+":"+ceaSessionProperties.getChannel();
    }

    private String createSource() {
        //cea://<local-authority>@<network-id>:<channel>
        return CEA + "://"+ceaSessionProperties.getLocalAuth()+"@"+ceaTransport.getNetworkId()+":"+ceaSessionProperties.getChannel();
    }

    /**
     * Sends the version query that opens or resumes the session. Its reply is handled by
     * connectionMsgCallback, and failures here are only logged.
     */
    private void sendConnectionMsg() {
        Log.d(TAG, "sendConnectionMsg: ");
        try {
            CeaPayload payload = new CeaPayload(CeaSessionMsgType.GET, FIRST_MSG_QUERY);
            CeaSessionMsg msg = new CeaSessionMsg(ceaSessionProperties,
                                                  CeaSessionMsgCategory.DATA,
                                                  payload,
                                                  ceaSessionRetryMsgCallback,
                                                  connectionMsgCallback);
            processAndSendSessionMessage(msg);
        } catch (CeaSessionMsgException e) {
            Log.d(TAG, "sendConnectionMsg: exception creating message");
        } catch (CeaSessionStateException e){
            Log.d(TAG, "sendConnectionMsg: exception processing output message");
        }
    }

    /**
     * Confirmed subscriptions keep a SUBSCRIBE payload type after their category changes, so they
     * are found here too. The first match in the map's unspecified iteration order is returned, or
     * null when none matches.
     */
    private String findSubscriptionMsgId(CeaPayload payload) {
        String signal = CeaSubscriptionData.getSignal(payload.getQuery());
        for( Map.Entry<String, CeaSessionMsg> entry :  pendingMsgs.entrySet() ){
            CeaSessionMsg ceaSessionMsg = entry.getValue();
            if (    ceaSessionMsg.getPayload() != null
                    && ceaSessionMsg.getPayload().getType() == CeaSessionMsgType.SUBSCRIBE
                    && signal.equals(CeaSubscriptionData.getSignal(ceaSessionMsg.getPayload().getQuery()))){
                return ceaSessionMsg.getIdentifier();
            }
        }
        return null;
    }

    /**
     * Restores only when the endpoint has a URI and stored data exists for it. A null from the
     * decrypting read leaves the session unchanged.
     */
    private void recoverStoredSession(){
        if (hasSessionStored()){
            CeaStoredSessionData storedData = storedSessionDataUtils.readAndDecryptCeaSessionData(ceaSessionProperties.getEndpoint().getEndpointURI().toString());
            if (storedData != null){
                ceaSessionProperties.restoreSession(storedData);
                // The source is rebuilt from the restored properties because it embeds the
                // channel.
                ceaSessionProperties.setSource(createSource());
                setCeaSessionState(new CeaSessionStateReconnect(this));
                recoverStoredSubscriptions(ceaSessionProperties.getSubscriptions());
            }
        }
    }

    /**
     * Re-registers each stored subscription as a confirmed subscription under its stored
     * identifier, with no callback, so that notifications for it still match. Any unreadable entry
     * wipes the stored session, empties the pending map and drops to NOT_INIT.
     */
    private void recoverStoredSubscriptions(JSONArray subs) {
        Log.d(TAG, "recoverStoredSubscriptions: ");
        for ( int i = 0; i < subs.length(); i++){
            try {
                Log.d(TAG, "recoverStoredSubscriptions: recover subscription i:"+i);
                CeaSubscriptionData subscriptionData = new CeaSubscriptionData(subs.getJSONObject(i));
                CeaPayload payload = new CeaPayload(subscriptionData.getPayload());
                CeaSessionMsg msg = new CeaSessionMsg(  ceaSessionProperties,
                                                        CeaSessionMsgCategory.SUBSCRIPTION_DONE,
                                                        payload,
                                                        ceaSessionRetryMsgCallback,
                                                        null);
                msg.setIdentifier(subscriptionData.getMsgId());
                pendingMsgs.put(subscriptionData.getMsgId(), msg);
            } catch (JSONException e) {
                Log.d(TAG, "recoverStoredSubscriptions: Exception getting jsonObjet of subscription");
                clearSession(true);
                setCeaSessionState(new CeaSessionStateNotInit(this));
            } catch (CeaSessionMsgException e) {
                Log.d(TAG, "recoverStoredSubscriptions: Exception creating payload for subscription");
                clearSession(true);
                setCeaSessionState(new CeaSessionStateNotInit(this));
            }
        }
    }

    /**
     * True only when the endpoint has a URI and storage holds data for it.
     */
    private boolean hasSessionStored() {
        if (    ceaSessionProperties != null
                && ceaSessionProperties.getEndpoint() != null
                && ceaSessionProperties.getEndpoint().getEndpointURI() != null){
            return storedSessionDataUtils.isThereDataForAUri(ceaSessionProperties.getEndpoint().getEndpointURI().toString());
        }
        return false;
    }

    /**
     * Saves only while the session is open. In any other state nothing is written.
     */
    public void saveSession(){
        if (isSessionOpened()){
            CeaStoredSessionData storedSessionData = ceaSessionProperties.createStoredSessionData();
            if (storedSessionData != null){
                boolean success = storedSessionDataUtils.encryptAndSaveCeaSessionData(storedSessionData);
                Log.d(TAG, "saveSession: " + success);
            }
        }
    }

    /**
     * Deletes the stored data for the endpoint, removes the session from the properties, and stops
     * and drops every pending message. With resetChannel the channel becomes "0", and the
     * destination and source are rebuilt because both embed the channel.
     */
    public void clearSession(boolean resetChannel) {
        Log.d(TAG, "clearSession: ");
        if (    ceaSessionProperties != null 
                && ceaSessionProperties.getEndpoint() != null
                && ceaSessionProperties.getEndpoint().getEndpointURI() != null){
            storedSessionDataUtils.clearStoredSessionData(ceaSessionProperties.getEndpoint().getEndpointURI().toString());
        }
        if (ceaSessionProperties != null){
            ceaSessionProperties.removeSession();
        }
        removeAllPendingMsgs();
        if (resetChannel){
            ceaSessionProperties.setChannel("0");
            ceaSessionProperties.setDestination(createDestination(ceaSessionProperties.getEndpoint()));
            ceaSessionProperties.setSource(createSource());
        }
    }

    /**
     * Properties must exist before createDestination and createSource run, since both read the
     * channel. The transport must be set before createSource, which reads its network id. The
     * session registers itself for connection events, starts in NOT_INIT and stores session data
     * under the app's cache directory.
     */
    public CeaSession(String userId,
                      CeaEndpoint endpoint,
                      final IBluetoothTransport ceaTransport,
                      CeaSessionParams ceaSessionParams)
    {
        Log.d(TAG, "CeaSession:");

        this.ceaTransport = ceaTransport;
        this.ceaTransport.addConnectionCallback(this);
        this.ceaTransportMsgManager = new CeaTransportMsgManager(ceaTransport, getCeaTransportMsgManagerCallback());
        this.ceaSessionParams = ceaSessionParams;
        this.ceaSessionProperties = new CeaSessionProperties(ceaSessionParams, userId);
        this.ceaSessionProperties.setEndpoint(endpoint);
        this.ceaSessionProperties.setDestination(createDestination(endpoint));
        this.ceaSessionProperties.setSource(createSource());
        this.ceaSessionConnectionCallbacks = new ArrayList<>();
        this.ceaSessionState = new CeaSessionStateNotInit(this);
        this.storedSessionDataUtils = new CeaStoredSessionDataUtils(ceaSessionParams.getContext().getCacheDir().getAbsolutePath());
    }

    /**
     * A clean disconnect of an open session sends a close request through the state object, with
     * the heartbeat stopped. The callback completes when the peer's close message arrives or the
     * request times out. Otherwise the transport is dropped and the callback succeeds at once.
     */
    public void disconnect(final ICeaSessionMsgCallback callback, boolean cleanSession){
        Log.d(TAG, "disconnect: ");
        Log.d(TAG, String.format("disconnect: clean: %s, isSessionOpened: %s", cleanSession, ceaSessionState.getState()));
        if (isSessionOpened() && cleanSession){
            Log.d(TAG, "disconnect: clean");
            try {
                CeaPayload payload = new CeaPayload();
                CeaSessionMsg msg = new CeaSessionMsg( ceaSessionProperties,
                                                       CeaSessionMsgCategory.CLOSE_SESSION,
                                                       payload,
                                                       ceaSessionRetryMsgCallback,
                                                       callback);
                ceaSessionState.processOutputMessage(msg);
                pendingMsgs.put(msg.getIdentifier(), msg);
                stopHeartbeat();
                ceaTransportMsgManager.sendSessionMsg(msg, false);
            } catch (Exception e) {
                Log.d(TAG, "get: Exception creating request message");
                callback.error(new CeaError(400));
            }
        }else{
            Log.d(TAG, "disconnect: not clean");
            disconnectTransport();
            callback.success("", new CEAStatus(200), null);
        }
    }

    public void disconnectTransport() {
        Log.d(TAG, "disconnectTransport: ");
        ceaTransport.disconnect();
    }

    public void discard(){
        // Pending messages are dropped without notifying their callbacks.
        removeAllPendingMsgs();
    }

    private void removeAllPendingMsgs() {
        for( Map.Entry<String, CeaSessionMsg> entry :  pendingMsgs.entrySet() ) {
            CeaSessionMsg ceaSessionMsg = entry.getValue();
            // Timers are stopped before the map is cleared, so no retry or timeout fires for a
            // dropped message.
            ceaSessionMsg.stopTimer();
        }
        pendingMsgs.clear();
    }

    /**
     * Returns the first pending close request found, or null when none is pending.
     */
    private CeaSessionMsg getClosingMsg() {
        for( Map.Entry<String, CeaSessionMsg> entry :  pendingMsgs.entrySet() ) {
            CeaSessionMsg ceaSessionMsg = entry.getValue();
            if (ceaSessionMsg.getCategory() == CeaSessionMsgCategory.CLOSE_SESSION){
                return ceaSessionMsg;
            }
        }
        return null;
    }

    private String byteArrayToHex(byte[] rawData) {
        StringBuilder sb = new StringBuilder(rawData.length * 2);
        for (byte b : rawData) {
            // Each byte becomes two lowercase hex digits, so the bytes 0x0A and 0xFF give "0aff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

}
