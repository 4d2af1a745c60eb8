/*
 * Runs a vehicle remote-command client over MQTT as a singleton. It connects to a broker,
 * publishes command requests, matches incoming responses to them by correlation id, and reports
 * results through callbacks set by the caller. Each public send method first asks HUTokenManager
 * for a token and hands the request to a token callback; sendRemoteRequest publishes it and stores
 * it, with its command callback, in two maps keyed by correlation id. Incoming traffic enters
 * messageArrived and is routed by topic suffix to a process* parser. Results then pass through
 * getRequestForResponse and fireError into the inner messagesFromRCZCallback, which calls the
 * stored command callback and removes it. configure must run before anything else.
 */
package com.obreno.mmx.rczconnector.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.AuthentManager;
import com.obreno.mmx.hutokenmanager.manager.HUTokenManager;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.MessageArrived;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.bo.ReturnCode;
import com.obreno.mmx.rczconnector.bo.charging.ChargingAction;
import com.obreno.mmx.rczconnector.bo.charging.ChargingProgram;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRemoteRequest;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRemoteResponse;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRequestData;
import com.obreno.mmx.rczconnector.bo.charging.ChargingResponseError;
import com.obreno.mmx.rczconnector.bo.doors.DoorResponseError;
import com.obreno.mmx.rczconnector.bo.doors.DoorsAction;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteRequest;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteResponse;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteRequest;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteResponse;
import com.obreno.mmx.rczconnector.bo.horn.HornResponseError;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteRequest;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteResponse;
import com.obreno.mmx.rczconnector.bo.lights.LightsResponseError;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningProgram;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteRequest;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteResponse;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRequestData;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningResponseError;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningState;
import com.obreno.mmx.rczconnector.bo.processmanagement.ProcessManagementPayloadBase;
import com.obreno.mmx.rczconnector.bo.remoterequeststate.StateRemoteResponse;
import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;
import com.obreno.mmx.rczconnector.bo.vehiculestate.VehicleStateRemoteResponse;
import com.obreno.mmx.rczconnector.bo.vehiculestate.VehicleStateResponseData;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpAction;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteRequest;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteResponse;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRequestData;
import com.obreno.mmx.rczconnector.callback.MessagesFromRCZCallback;
import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZCommandCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZNotificationCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZProcessCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZVehicleInfoCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZconnectCallback;
import com.obreno.mmx.rczconnector.callbacksFacade.RCZdisconnectCallback;
import com.obreno.mmx.rczconnector.enums.DoorsLockingState;
import com.obreno.mmx.rczconnector.enums.HmiState;
import com.obreno.mmx.rczconnector.enums.MQTTEnv;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.enums.Reason;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;
import com.obreno.mmx.rczconnector.mqtt.service.MQTTActionsCallback;
import com.obreno.mmx.rczconnector.mqtt.service.MQTTComponent;
import com.obreno.mmx.rczconnector.mqtt.service.MQTTSettings;
import com.obreno.mmx.rczconnector.timer.MqttConnectTimer;
import com.obreno.mmx.rczconnector.utils.ByteHelper;
import com.obreno.mmx.rczconnector.utils.Methods;
import com.obreno.mmx.rczconnector.utils.RCZError;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * the entry point a the RCZ Connector library.<br>
 * It is available as <i>Singleton</i>. One instance can work at a time.<br>
 * <br>
 * The manager allows configuring the library by passing params. You have to:
 * <ul>
 *     <li>pass VIN number</li>
 *     <li>add a callback to receive some events during the protocol management</li>
 *     <li>set the RCZ callback to receive asynchronous messages from RCZ server</li>
 *     <li>set the MQTT environment: choose between PRE-PROD or PROD. Default is {@link MQTTEnv#PREPROD}</li>
 * </ul>
 * There are public methods to send to the RCZ server any kind of requests.<br>
 * <br>
 * The manager receives callback event from the <i>HUTokenManager</i> and from the <i>MQTTComoponent</i>. For each event the
 * manager instantiate a response object and fire the callbacks.
 */
public class RCZManager implements MQTTActionsCallback, Serializable {
    private static final String TAG = "RCZManager";

    private static final long serialVersionUID = -4377308601122896273L;

    /**
     * Upper bound on token-refresh reconnect attempts in reconnect(). retryConnection counts them
     * and is reset to 0 by startService and by connectComplete. With 3, calls made while the
     * counter is 0, 1 and 2 each start an attempt, and the fourth call in a row reports
     * BrokerConnexionFailed instead.
     */
    private static final int MAX_RETRY_MQTT_CONNECTION = 3;

    /**
     * Compared with the errorCode field of every message that is not process management, in
     * messageArrived. Only this value, together with a specific reason text, leads to a token
     * refresh and a resend of the last request.
     */
    private static final int AUTHORIZATION_ERROR_CODE = 400;

    /**
     * the callback needed to receive the messages
     */
    private MessagesFromRCZCallback messagesFromRCZCallback = new MessagesFromRCZCallback() {

        // Nothing happens here; the connect success that callers see is fired from subscribe()
        // through rczConnectCallback.onSuccess, once the topics are subscribed.
        @Override
        public void connected(String serverUri, IMqttToken token) {
        }

        @Override
        public void connectionFailed(int status, String description) {
            // Cancels the pending connect timer posted by initService, so it does not run on after
            // this failure has been handled.
            if (handlerConnect != null && mqttConnectTimeoutTimer != null) {
                handlerConnect.removeCallbacks(mqttConnectTimeoutTimer);
            }
            if (rczConnectCallback == null) {
                return;
            }
            // 2201: connection timeout
            if (status == 2201) {
                rczConnectCallback.onError(RCZError.Timeout.INSTANCE);
            } else {
                // Every other status, including the 500 that mqttConnectionFailed always passes,
                // reaches the caller as a ServerError carrying the status and the description
                // text.
                rczConnectCallback.onError(new RCZError.ServerError(status, description));
            }
        }

        @Override
        public void connectionLost(int status, String description) {
            // isSubscribedToAnyNotification reads the six persisted flags. If any is true, a fresh
            // connect callback is installed and startService is called. Otherwise the pending
            // request's timer is stopped and rczProcessCallback.didReceiveConnectionLost is fired.
            if (isSubscribedToAnyNotification()) {
                // reconnect in order to keep receiving the notifications
                setRczConnectCallback(new RCZconnectCallback() {

                    // This callback replaces whatever rczConnectCallback the caller set earlier
                    // and stays installed afterwards. Later connect results, including the error
                    // from an exhausted reconnect(), therefore land in these handlers; success is
                    // only logged.
                    @Override
                    public void onSuccess() {
                        Logger.get().d(RCZManager.class, "RCZConnector", "setRczConnectCallback::onSuccess",
                                " Reconnect success");
                    }

                    @Override
                    public void onError(RCZError error) {
                        Logger.get().d(RCZManager.class, "RCZConnector", "setRczConnectCallback::onError",
                                error.toString());
                        // A request that has neither succeeded nor failed still has its timeout
                        // timer running. It is stopped so it does not run on after the connection
                        // error.
                        if (lastRemoteRequest != null
                                && lastRemoteRequest.getState() != RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded
                                && lastRemoteRequest.getState() != RemoteRequest.RemoteRequestState.RemoteRequestStateFailed) {
                            lastRemoteRequest.stopRemoteTimeoutTimer();
                        }
                        if (rczProcessCallback == null) {
                            return;
                        }
                        // Exceptions thrown by the caller's callback are caught and logged, so
                        // they do not propagate back into the connection handling; the same guard
                        // wraps every rczProcessCallback call here.
                        try {
                            rczProcessCallback.didReceiveError(error);
                        } catch (Exception e) {
                            Logger.get().e(RCZManager.class, "RCZConnector", "setRczConnectCallback::onError",
                                    e.toString());
                        }
                    }

                    @Override
                    public void needOTP(RCZNeedOTPCallback otpCallback) {
                        // Like the sibling handlers, this returns when no process callback is set.
                        if (rczProcessCallback == null) {
                            return;
                        }
                        // The OTP prompt is handed to rczProcessCallback. An OTP it returns goes
                        // to fetchRZCTokenWithOtp, which asks HUTokenManager for a token with an
                        // OtpTokenCallback. An OTP failure comes back to the caller as an
                        // AuthentComponentError.
                        rczProcessCallback.onNeedOTP(new RCZNeedOTPCallback() {

                            @Override
                            public void onOtpSuccess(String otp) {
                                fetchRZCTokenWithOtp(otp);
                            }

                            @Override
                            public void onOtpError(AMError error) {
                                if (rczProcessCallback == null) {
                                    return;
                                }
                                try {
                                    rczProcessCallback.didReceiveError(new RCZError.AuthentComponentError(error));
                                } catch (Exception e) {
                                    Logger.get().e(RCZManager.class, "RCZConnector", "setRczConnectCallback::needOTP",
                                            e.toString());
                                }
                            }
                        });
                    }
                });
                // startService returns at once if the MQTT client still reports connected.
                // Otherwise it resets retryConnection and starts the customer id lookup again.
                startService();
            } else {
                // Without subscriptions nothing reconnects here. The manager's own connectionLost
                // has already asked the MQTT client to reconnect before forwarding to this method.
                if (lastRemoteRequest != null
                        && lastRemoteRequest.getState() != RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded
                        && lastRemoteRequest.getState() != RemoteRequest.RemoteRequestState.RemoteRequestStateFailed) {
                    lastRemoteRequest.stopRemoteTimeoutTimer();
                }
                if (rczProcessCallback == null) {
                    return;
                }
                try {
                    rczProcessCallback.didReceiveConnectionLost();
                } catch (Exception e) {
                    Logger.get().e(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::connectionLost",
                            e.toString());
                }
            }
        }

        @Override
        public void disconnected() {
            Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::disconnected", "");
            // Reached from mqttDisconnectionSucceeded. It is the only place in this class that
            // calls rczDisconnectCallback.onSuccess.
            if (rczDisconnectCallback == null) {
                return;
            }
            try {
                rczDisconnectCallback.onSuccess();
            } catch (Exception e) {
                Logger.get().e(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::disconnected",
                        e.toString());
            }
        }

        @Override
        public void disconnectionFailed(int status, String description) {
            // Within this class this is only reached from mqttDisconnectionFailed, with status
            // 500, so the caller receives ServerError(500, description).
            if (rczDisconnectCallback == null) {
                return;
            }
            try {
                rczDisconnectCallback.onError(new RCZError.ServerError(status, description));
            } catch (Exception e) {
                Logger.get().e(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::disconnectionFailed",
                        e.toString());
            }
        }

        @Override
        public void publishFailed(String topic, int status, String description) {
        }

        @Override
        public void didReceiveRequestStateResponse(StateRemoteResponse response) {
        }

        @Override
        public void didReceiveProcessManagement(ProcessManagementPayloadBase payload) {
            Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::processManagement",
                    payload.toString());
            // processProcessManagement has already updated the request's state from the process
            // code before calling here. Codes it does not know are still forwarded, with the
            // correlation id and message, to rczProcessCallback.
            if (rczProcessCallback == null) {
                return;
            }
            try {
                rczProcessCallback.didReceiveRequestProcessState(payload.getCorrelationId(), payload.getProcessCode(),
                        payload.getProcessMessage());
            } catch (Exception e) {
                Logger.get().e(getClass(), "RCZConnector", "messagesFromRCZCallback::didReceiveProcessManagement",
                        e.toString());
            }
        }

        @Override
        public void didReceiveVehicleStateResponse(RCZVehiculeInfo vehicleInfo) {
            Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveVehicleStateResponse",
                    vehicleInfo.toString());
            // The first vehicle state after startup only seeds lastVehicleState: no notification
            // check runs and rczStartLEVVehicleState is not called. Every later state is compared
            // with the previous one by checkNewVehicleState, which also stores it as the new
            // lastVehicleState, and is then passed to rczStartLEVVehicleState.
            if (lastVehicleState != null) {
                checkNewVehicleState(lastVehicleState, vehicleInfo);
                if (rczStartLEVVehicleState != null) {
                    rczStartLEVVehicleState.onResult(vehicleInfo);
                }
            } else {
                lastVehicleState = vehicleInfo;
            }
        }

        @Override
        public void didReceivePreconditioningResponse(PreconditioningRemoteResponse response) {
            Logger.get().d(RCZManager.class, "RCZConnector",
                    "messagesFromRCZCallback::didReceivePreconditioningResponse", response.toString());
            // A successful command response completes the command. The callback that
            // sendRemoteRequest stored under the correlation id gets onResult(true) and is
            // removed, so a second response for the same id finds nothing here. The same pattern
            // repeats for each command type below.
            if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                remoteRequestListenerList.remove(response.getCorrelationId());
            }
        }

        @Override
        public void didReceiveChargingResponse(ChargingRemoteResponse response) {
            Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveChargingResponse",
                    response.toString());
            if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                remoteRequestListenerList.remove(response.getCorrelationId());
            }
        }

        @Override
        public void didReceiveWakeUpResponse(WakeUpRemoteResponse response) {
            Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveWakeUpResponse",
                    response.toString());
            if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                remoteRequestListenerList.remove(response.getCorrelationId());
            }
        }

        @Override
        public void didReceiveHornResponse(HornRemoteResponse response) {
            Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveHornResponse",
                    response.toString());
            if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                remoteRequestListenerList.remove(response.getCorrelationId());
            }
        }

        @Override
        public void didReceiveLightsResponse(LightsRemoteResponse response) {
            Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveLightsResponse",
                    response.toString());
            if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                remoteRequestListenerList.remove(response.getCorrelationId());
            }
        }

        @Override
        public void didReceiveDoorsLockedResponse(DoorsRemoteResponse response) {
            Logger.get().d(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveDoorsLockedResponse",
                    response.toString());
            // Lock and unlock resolve the same kind of stored callback. fireDoorsResponse picks
            // which of these two methods is called, from the action stored in the request.
            if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                remoteRequestListenerList.remove(response.getCorrelationId());
            }
        }

        @Override
        public void didReceiveDoorsUnlockedResponse(DoorsRemoteResponse response) {
            Logger.get().d(RCZManager.class, "RCZConnector",
                    "messagesFromRCZCallback::didReceiveDoorsUnlockedResponse", response.toString());
            if (remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                Objects.requireNonNull(remoteRequestListenerList.get(response.getCorrelationId())).onResult(true);
                remoteRequestListenerList.remove(response.getCorrelationId());
            }
        }

        @Override
        public void remoteRequestRejected(RemoteRequest request, int status, String description) {
        }

        @Override
        public void didReceiveError(RemoteResponse response, int status, String description) {
            Logger.get().w(RCZManager.class, "RCZConnector", "messagesFromRCZCallback::didReceiveError",
                    "error: " + status + ", description: " + description + ",\nresponse: "
                            + (response != null ? response : "null"));
            // 2201: command timeout, reported for the request that timed out
            if (status == 2201) {
                // Status 2201 is what remoteRequestTimeout passes, and it sets
                // timedOutCorrelationId just before calling. The lookup uses that field, not the
                // response, so it works even when the response is null or has no correlation id.
                // After onFailure the callback is removed, so a late response for that id finds
                // none.
                RCZCommandCallback commandCallback = remoteRequestListenerList.get(timedOutCorrelationId);
                if (commandCallback != null) {
                    commandCallback.onFailure(RCZError.CommandTimeout.INSTANCE);
                }
                remoteRequestListenerList.remove(timedOutCorrelationId);
            } else if (response != null && remoteRequestListenerList.containsKey(response.getCorrelationId())) {
                // Other errors resolve only if a callback is still stored for the response's
                // correlation id. For the six command types, it gets onFailure with
                // ServerError(status, description) and is removed. Example: a horn reply with a
                // failure return code reaches here through fireError and ends the horn command.
                switch (response.getRemoteResponseType()) {
                    case CHARGING_REMOTE_RESPONSE:
                    case WAKE_UP_REMOTE_RESPONSE:
                    case PRECONDITIONING_REMOTE_RESPONSE:
                    case HORN_REMOTE_RESPONSE:
                    case LIGHTS_REMOTE_RESPONSE:
                    case DOORS_REMOTE_RESPONSE:
                        RCZCommandCallback commandCallback = Objects.requireNonNull(
                                remoteRequestListenerList.get(response.getCorrelationId()));
                        commandCallback.onFailure(new RCZError.ServerError(status, description));
                        remoteRequestListenerList.remove(response.getCorrelationId());
                        break;
                    case VEHICLE_STATE_REMOTE_RESPONSE:
                        // A vehicle-state error goes to rczStartLEVVehicleState, and the stored
                        // command callback for that id stays in the map.
                        if (rczStartLEVVehicleState != null) {
                            rczStartLEVVehicleState.onFailure(new RCZError.ServerError(status, description));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * the callback needed to receive events related to the connection
     */
    RCZconnectCallback rczConnectCallback;
    /**
     * Runnable that initService posts on handlerConnect with a 30-second delay. It is removed in
     * subscribe, in the inner connectionFailed and when reconnect gives up.
     */
    private MqttConnectTimer mqttConnectTimeoutTimer;
    /**
     * Built on the looper of the RCZ_Manager HandlerThread, so the connect timer runs on that
     * background thread.
     */
    private Handler handlerConnect;

    private RCZdisconnectCallback rczDisconnectCallback;
    /**
     * Receives each vehicle state after the first one, and the vehicle-state errors routed through
     * the inner didReceiveError.
     */
    private RCZVehicleInfoCallback rczStartLEVVehicleState;
    /**
     * Receives charge and preconditioning interruption events from the end of
     * checkNewVehicleState. Unlike the rczProcessCallback notifications there, these are not gated
     * by the subscription flags.
     */
    private RCZNotificationCallback rczNotificationCallback;

    /**
     * the callback needed to receive events during RCZ commands protocol
     */
    RCZProcessCallback rczProcessCallback;

    /**
     * the callback needed to receive results of RCZ commands
     */
    RCZCommandCallback callback;

    /**
     * Android context
     */
    Context context;
    /**
     * the vehicle id
     */
    String vin;

    /**
     * the customer id
     */
    String customerId;

    /**
     * the HU token manager instance
     */
    HUTokenManager huTokenManager;

    /**
     * the MQTT settings used by the MQTT component
     */
    private MQTTSettings mqttSettings;

    /**
     * the current instance of MQTTComponent
     */
    MQTTComponent mqttService;

    /**
     * Background thread whose looper backs handlerConnect. initService creates a new one when none
     * is alive; logout quits it with quitSafely, which drops messages not yet due, such as a
     * pending connect timer.
     */
    private HandlerThread thread;

    /**
     * Holds a pending one-minute timer for a delayed CHARGE_INTERRUPTED notification; null means
     * none is scheduled, so at most one is pending. It is set and cleared both by
     * checkNewVehicleState and by the timer's own task.
     */
    Timer chargingInterruptedTimer;

    /**
     * Fallback text put into the logged message when lastSentMessage is null.
     */
    private final String failedCommandParams = "No params";

    /**
     * Map of the sent requests, keyed by the internal message id.
     */
    private Map<String, RemoteRequest> mqttMessageList;

    /**
     * Map for <CorrelationId, RemoteRequest> pairs. When a message
     * arrives and we can map it to a remote request, it is removed
     * from this list, meaning that the command is completed and the
     * remote request is not active anymore.
     */
    Map<String, RemoteRequest> remoteRequestList;

    /**
     * Map for <CorrelationId, RCZCommandCallback> pairs. When a response
     * arrives for a correlation id, the related callback is notified and
     * removed from this list.
     */
    Map<String, RCZCommandCallback> remoteRequestListenerList;

    /**
     * the MQTT environment. PREPROD is the default environment
     */
    MQTTEnv mqttEnv = MQTTEnv.PREPROD;
    /**
     * Read by sendLogsForRequestWithCorrelationId; within this class it is only reset to null, by
     * logout.
     */
    String lastSentMessage = null;
    private int retryConnection = 0;

    //******************** SINGLETON *****************

    private static class RCZManagerSingletonHelper {
        /**
         * Holder-class idiom: the JVM creates INSTANCE when getInstance first touches this nested
         * class, and class initialization is thread-safe, so no locking is needed.
         */
        private static final RCZManager INSTANCE = new RCZManager();
    }

    /**
     * the <i>singleton</i> implementation
     *
     * @return one and only instance of RCZManager
     */
    public static RCZManager getInstance() {
        return RCZManager.RCZManagerSingletonHelper.INSTANCE;
    }

    /**
     * Since the class is Serializable, deserialization would otherwise produce a second instance;
     * returning getInstance() keeps only the live singleton.
     */
    protected Object readResolve() {
        return getInstance();
    }

    /**
     * DO NOT use constructor, use static method getInstance() to get the reference to class
     **/
    private RCZManager() {
    }

    /**
     * configure RZCManager
     *
     * @param context: Android context
     */
    public void configure(Context context) {
        // The application context is kept, so the long-lived singleton holds no reference to a
        // shorter-lived context such as an Activity. Calling configure again replaces all three
        // maps and the HUTokenManager, dropping pending requests and their callbacks. Each method
        // that touches context or the maps needs this call to have run first.
        this.context = context.getApplicationContext();
        Logger.get().v(getClass(), "RCZConnector", "configure()", "");
        mqttMessageList = new HashMap<>();
        remoteRequestList = new HashMap<>();
        remoteRequestListenerList = new HashMap<>();
        huTokenManager = new HUTokenManager(this.context);
    }

    /**
     * check if the manager is configured
     *
     * @return true if the manager is configured, otherwise false
     */
    public boolean isConfigured() {
        Logger.get().v(getClass(), "RCZConnector", "isConfigured", "");
        // Only the context is checked; vin, environment and callbacks may still be unset.
        return context != null;
    }

    /**
     * configure the VIN number
     *
     * @param vin: vehicle id
     */
    public void configureVin(String vin) {
        Logger.get().v(getClass(), "RCZConnector", "configureVin", "vin: " + vin);
        this.vin = vin;
        // The vin is also stored in Methods, and messageArrived uses it as a topic suffix for raw
        // vehicle state updates.
        Methods.setVin(vin);
    }

    /**
     * configure RZCManager. If the environment is not configured, PREPROD is assumed.
     *
     * @param mqttEnv: the PRE-PROD or PROD environment
     * @see MQTTEnv
     */
    public void configureEnvironment(MQTTEnv mqttEnv) {
        // The broker URL is chosen only in initService, so the broker changes on the next
        // initService. subscribe and the publish call read this field each time they run.
        this.mqttEnv = mqttEnv;
    }

    /**
     * Called when the client loses its connection
     *
     * @param cause: the reason behind the loss of connection.
     */
    @Override
    public void connectionLost(Throwable cause) {
        Logger.get().w(RCZManager.class, "RCZConnector", "connectionLost", "connectionLost", cause);

        try {
            // The MQTT client is asked to reconnect first. An MqttException from that is only
            // printed, and the loss is still reported below.
            mqttService.reconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }

        if (messagesFromRCZCallback == null) {
            return;
        }
        // The cause's message, or an empty string when there is no cause, goes to the inner
        // callback with status 500. That callback decides whether a full restart through
        // startService is needed.
        if (cause != null) {
            messagesFromRCZCallback.connectionLost(500, cause.getMessage());
        } else {
            messagesFromRCZCallback.connectionLost(500, "");
        }
    }

    /**
     * Called when a message arrives from the specified topic.
     *
     * @param topic: the string topic where the message arrived from. Needed to find the type of response
     * @param message: the Mqtt message.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Logger.get().d(RCZManager.class, "RCZConnector", "messageArrived", "\ntopic: " + topic + "\nmessage: " + message.toString());
        //if the message is a process management message, we have to parse it differently
        if (topic.endsWith(context.getString(R.string.resource_process_management))) {
            processProcessManagement(message.toString());
            return;
        }
        //in order to manage the 400 error code coming from messagesArrived topics
        MessageArrived messageArrived;
        // The payload is parsed as MessageArrived only to read an errorCode. Any parse failure
        // leaves it null, and the message still goes on to the topic dispatch.
        try {
            messageArrived = new Gson().fromJson(message.toString(), MessageArrived.class);
        } catch (Exception e) {
            messageArrived = null;
        }
        if (messageArrived != null && messageArrived.getErrorCode() != null) {
            // errorCode arrives as text and is parsed as a decimal int. A resend happens only for
            // 400 whose reason contains the authorization-denied key, and only while
            // canRetrySendingRemote is true. Then lastRemoteRequest, which must be set, has its
            // timer stopped, and retrySendRemoteRequest fetches a fresh token. The OTP send
            // variants never set canRetrySendingRemote, so after them the decision depends on an
            // earlier send.
            int errorCode = Integer.parseInt(messageArrived.getErrorCode());
            if (errorCode == AUTHORIZATION_ERROR_CODE) { // 400
                if (messageArrived.getReason().contains("authorization.denied.cvs.from.uin.response.ko.key")) {
                    if (canRetrySendingRemote) {
                        /*
                         * stop the timer of the request that is sent again
                         */
                        lastRemoteRequest.stopRemoteTimeoutTimer();

                        retrySendRemoteRequest();
                        return;
                    }
                }
            }
        }
        /*
         * if the message contains other information, try to parse the message
         * according type of response
         */
        if (topic.endsWith(context.getString(R.string.resource_vehicle_state))) {
            processVehicleStateResponse(message.toString());

        } else if (topic.endsWith(context.getString(R.string.resource_charging))) {
            processChargingResponse(message.toString());

        } else if (topic.endsWith(context.getString(R.string.resource_wake_up))) {
            processWakeUpResponse(message.toString());

        } else if (topic.endsWith(context.getString(R.string.resource_preconditioning))) {
            processPreconditioningResponse(message.toString());

        } else if (topic.endsWith(context.getString(R.string.resource_horn))) {
            processHornResponse(message.toString());

        } else if (topic.endsWith(context.getString(R.string.resource_lights))) {
            processLightsResponse(message.toString());

        } else if (topic.endsWith(vin)) {
            updateVehicleStateWithResponseData(message.toString());
        } else if (topic.endsWith(context.getString(R.string.resource_doors))) {
            processDoorsResponse(message.toString());

        } else {
            //unknown topic type
            Logger.get().w(getClass(), "RCZConnector", "messageArrived", "Unknown response type");
        }
    }

    /**
     * method from the MqttCallback interface
     *
     * @param token: the delivery token
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // Only logs: a completed delivery changes no request state. getMessage can throw
        // MqttException, which is logged as a warning.
        try {
            Logger.get().v(RCZManager.class, "RCZConnector", "deliveryComplete", "deliveryToken:" + token.getMessage());
        } catch (MqttException e) {
            Logger.get().w(RCZManager.class, "RCZConnector", "deliveryComplete", "Fail to getMessage from deliveryToken", e);
        }
    }

    /**
     * fired when the connect is successful
     *
     * @param asyncActionToken: the token of the connection
     */
    @Override
    public void mqttConnectionSucceeded(String serverUri, IMqttToken asyncActionToken) {
        // Only logs; subscription and the success callback wait for connectComplete.
        Logger.get().d(RCZManager.class, "RCZConnector", "mqttConnectionSucceeded", "mqttToken: " + asyncActionToken);
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // the MQTT connection has been completed, subscribe
        Logger.get().d(RCZManager.class, "RCZConnector", "connectComplete", "reconnect:" + reconnect);
        // Each completed connection, first or automatic, resets the retry budget, so the next drop
        // again gets three token-refresh attempts. subscribe fires onSuccess only when reconnect
        // is false.
        retryConnection = 0;
        subscribe(reconnect);
    }

    /**
     * fired when the connect fails
     *
     * @param exception: the exception of the connection
     */
    @Override
    public void mqttConnectionFailed(Throwable exception) {
        Logger.get().w(RCZManager.class, "RCZConnector", "mqttConnectionFailed", "RCZConnector", exception.getCause());
        if (exception instanceof MqttException) {
            // Reason code 32109 starts a token-refresh reconnect through reconnect(), which counts
            // against MAX_RETRY_MQTT_CONNECTION; 32110 returns without any report. Any other
            // MqttException stops the client's reconnect cycle and reports connectionFailed with
            // 500, so the caller sees a ServerError, not a Timeout.
            if (((MqttException) exception).getReasonCode() == 32109) {
                try {
                    reconnect();
                } catch (MqttException e) {
                    Logger.get().e(MQTTComponent.class, "RCZConnector", "reconnect::onFailure", "onFailure", e);
                }
                return;
            } else if (((MqttException) exception).getReasonCode() == 32110) {
                // ignored
                return;
            }
            Logger.get().e(MQTTComponent.class, "RCZConnector", "connect", "onFailure", exception);
            stopReconnectCycle();
            if (messagesFromRCZCallback == null) {
                return;
            }
            // The description falls back to a fixed text when the exception has no cause.
            String description = "Can't connect to MQTT";
            if (exception.getCause() != null) {
                description = exception.getCause().getMessage();
            }
            messagesFromRCZCallback.connectionFailed(500, description);
        } else {
            // Exceptions that are not MqttException are reported the same way but leave the
            // client's reconnect cycle running.
            if (messagesFromRCZCallback == null) {
                return;
            }
            String description = "Can't connect to MQTT";
            if (exception.getCause() != null) {
                description = exception.getCause().getMessage();
            }
            messagesFromRCZCallback.connectionFailed(500, description);
        }
    }

    /**
     * fired when the disconnect is successful
     */
    @Override
    public void mqttDisconnectionSucceeded() {
        Logger.get().d(RCZManager.class, "RCZConnector", "mqttDisconnectionSucceeded", "");
        if (messagesFromRCZCallback == null) {
            return;
        }
        messagesFromRCZCallback.disconnected();
    }

    /**
     * fired when the disconnect fails
     *
     * @param description: the description of the failure
     */
    @Override
    public void mqttDisconnectionFailed(String description) {
        Logger.get().w(RCZManager.class, "RCZConnector", "mqttDisconnectionFailed", "description: " + description);
        if (messagesFromRCZCallback == null) {
            return;
        }
        messagesFromRCZCallback.disconnectionFailed(500, description);
    }

    /**
     * method from the MQTTActionsCallback interface, fired when the publish fails
     *
     * @param topic:     the string topic
     * @param exception: the description of the failure
     */
    @Override
    public void mqttPublishFailed(String topic, String exception) {
        // publishFailed in the built-in callback does nothing, so a failed publish reaches no
        // caller callback through this path.
        Logger.get().d(RCZManager.class, "RCZConnector", "mqttPublishFailed", "topic: " + topic + "\ndescription: " + exception);
        if (messagesFromRCZCallback == null) {
            return;
        }
        messagesFromRCZCallback.publishFailed(topic, 500, exception);
    }

    /**
     * Called when a request's timer expires. This means the request hasn't
     * received a response for long time, and so we must consider it as timed out
     *
     * @param remoteRequest
     */
    public void remoteRequestTimeout(RemoteRequest remoteRequest) {
        // A null request is only logged. Otherwise the Timeout state is set before anything else,
        // so it is recorded even when no inner callback is set.
        if (remoteRequest == null) {
            Logger.get().w(RCZManager.class, "RCZConnector", "remoteRequestTimeout", "remoteRequest is null, return");
            return;
        }
        Logger.get().v(RCZManager.class, "RCZConnector", "remoteRequestTimeout", "Topic: " + remoteRequest.getTopic());
        remoteRequest.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateTimeout);

        String topic = remoteRequest.getTopic();
        RemoteResponse response = null;
        if (messagesFromRCZCallback == null) {
            return;
        }
        // An anonymous subclass carries only the response type, with no correlation id;
        // didReceiveError then takes the 2201 branch keyed by the timed-out request's correlation id.
        if (topic.endsWith(context.getString(R.string.resource_charging))) {
            response = new ChargingRemoteResponse() {};

        } else if (topic.endsWith(context.getString(R.string.resource_wake_up))) {
            response = new WakeUpRemoteResponse() {
            };

        } else if (topic.endsWith(context.getString(R.string.resource_preconditioning))) {
            response = new PreconditioningRemoteResponse() {
            };

        } else if (topic.endsWith(context.getString(R.string.resource_horn))) {
            response = new HornRemoteResponse() {
            };

        } else if (topic.endsWith(context.getString(R.string.resource_lights))) {
            response = new LightsRemoteResponse() {
            };

        } else if (topic.endsWith(context.getString(R.string.resource_doors))) {
            response = new DoorsRemoteResponse() {
            };
        }

        // The field is written just before didReceiveError, so the 2201 branch reads this
        // request's id; the next timeout overwrites it. A topic matching none of the six suffixes
        // leaves response null, and the 2201 branch still runs because it ignores the response.
        timedOutCorrelationId = remoteRequest.getCorrelationId();
        messagesFromRCZCallback.didReceiveError(response, 2201, "Command timeout");
    }

    public void mqttConnectTimeout(int status, String message) {
        // Forwards straight to the inner connectionFailed, which cancels the connect timer and
        // maps status 2201 to Timeout and any other status to ServerError.
        messagesFromRCZCallback.connectionFailed(status, message);
    }

    /**
     * Gets the remote request for a given correlation id
     *
     * @param correlationId: the correlation id
     * @return the corresponding RemoteRequest
     */
    public RemoteRequest getRequestForCorrelationId(String correlationId) {
        // Unlike getRequestForResponse, this lookup neither removes the request nor attaches a
        // response. An unknown id fires an error with a null response, which the inner callback
        // receives with SERVER_ERROR's client value and the bad-correlation-id message.
        RemoteRequest request = remoteRequestList.get(correlationId);
        if (request == null) {
            fireError(ReturnCode.BAD_CORRELATION_ID.getClientValue(), ReturnCode.BAD_CORRELATION_ID.getMessage(), (RemoteResponse) null);
            return null;
        }
        return request;
    }

    /**
     * stop the connection with RCZ Server
     */
    public void stopService() {
        Logger.get().v(RCZManager.class, "RCZConnector", "stopService", "");
        if (mqttService != null) {
            // The component reference is dropped after disconnect, so the next initService builds
            // a new MQTTComponent.
            mqttService.disconnect();
        }
        mqttService = null;
        // Clearing both maps means responses arriving later fail the correlation lookup, and
        // pending command callbacks, including those a timeout would reach, are never called.
        remoteRequestListenerList.clear();
        remoteRequestList.clear();
    }

    /**
     * Boxed flag set to true by each send method without an OTP, and read in messageArrived to
     * allow a token refresh and resend on an authorization-denied error.
     */
    Boolean canRetrySendingRemote;
    /**
     * Read by the resend path in messageArrived, by the connection-loss handlers and by logout,
     * which stop its timer.
     */
    RemoteRequest lastRemoteRequest;
    /**
     * Handoff from remoteRequestTimeout to the 2201 branch of the inner didReceiveError.
     */
    private String timedOutCorrelationId;

    /**
     * get the HU token, send the start charging request
     */
    public void sendStartChargingRemoteRequestWithTime(boolean startNow, int startHour, int startMinutes) {
        // The request is built up front: the action is immediate when startNow is true and delayed
        // otherwise, and the program carries the given hour and minutes. ChargingTokenCallback
        // receives the request and the original arguments once HUTokenManager answers. Before
        // configure, huTokenManager is null and the call returns silently.
        Logger.get().v(RCZManager.class, "RCZConnector", "sendStartChargingRemoteRequestWithTime", "startNow: " + startNow + ", hour: " + startHour + ", minute: " + startMinutes);
        if (huTokenManager == null) {
            return;
        }
        // Allows an authorization-denied error for this request to be retried with a fresh token;
        // see messageArrived.
        canRetrySendingRemote = true;
        ChargingAction action = null;
        if (startNow) {
            action = ChargingAction.immediate;
        } else {
            action = ChargingAction.delayed;
        }
        ChargingProgram program = new ChargingProgram(startHour, startMinutes);
        ChargingRequestData requestData = new ChargingRequestData(action, program);
        final ChargingRemoteRequest remoteRequest = new ChargingRemoteRequest(vin, customerId, requestData, "");

        huTokenManager.getRCZToken(false, new ChargingTokenCallback(this, remoteRequest, startNow, startHour, startMinutes));

    }

    /**
     * get the HU token, send the start charging request
     *
     * @param otp: the otp
     */
    public void sendStartChargingRemoteRequestWithTime(final String otp, boolean startNow, int startHour, int startMinutes) {
        Logger.get().v(RCZManager.class, "RCZConnector",
                "sendStartChargingRemoteRequestWithTime", "startNow: " + startNow + ", hour: " + startHour + ", minute: " + startMinutes);
        if (huTokenManager == null) {
            return;
        }
        ChargingAction action = null;
        if (startNow) {
            action = ChargingAction.immediate;
        } else {
            action = ChargingAction.delayed;
        }
        ChargingProgram program = new ChargingProgram(startHour, startMinutes);
        ChargingRequestData requestData = new ChargingRequestData(action, program);
        final ChargingRemoteRequest remoteRequest = new ChargingRemoteRequest(vin, customerId, requestData, "");
        // Same request as the overload above, but canRetrySendingRemote is left as it was, and the
        // OTP travels with ChargingTokenCallback2.
        huTokenManager.getRCZToken(false, new ChargingTokenCallback2(this, remoteRequest, startNow, startHour, startMinutes, otp));
    }

    /**
     * get the HU token, send wake up remote request
     */
    public void sendWakeUpRemoteRequest() {
        Logger.get().d(RCZManager.class, "RCZConnector", "sendWakeupRemoteRequest", "");
        if (huTokenManager == null) {
            return;
        }

        canRetrySendingRemote = true;
        // The wake-up request always carries the state action; nothing about it depends on
        // arguments.
        WakeUpRequestData requestData = new WakeUpRequestData(WakeUpAction.state);

        final WakeUpRemoteRequest remoteRequest = new WakeUpRemoteRequest(vin, customerId, requestData, "");

        huTokenManager.getRCZToken(false, new WakeUpTokenCallback(this, remoteRequest));
    }

    /**
     * get the HU token, send wake up remote request
     */
    public void sendWakeUpRemoteRequest(final String otp) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendWakeupRemoteRequest", "");
        if (huTokenManager == null) {
            return;
        }

        WakeUpRequestData requestData = new WakeUpRequestData(WakeUpAction.state);

        final WakeUpRemoteRequest remoteRequest = new WakeUpRemoteRequest(vin, customerId, requestData, "");

        // Like the other OTP variants, this one does not touch canRetrySendingRemote.
        huTokenManager.getRCZToken(false, new WakeUpTokenCallback2(this, remoteRequest, otp));
    }

    /**
     * get the HU token, send the doors command
     *
     * @param action: a lock or unlock command
     */
    public void sendDoorsCommand(DoorsAction action) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendDoorsCommand", "action: " + action);
        if (huTokenManager == null) {
            return;
        }
        canRetrySendingRemote = true;
        //create the doors remote request
        final DoorsRemoteRequest remoteRequest = new DoorsRemoteRequest(vin, customerId, action, "");
        // The action is kept both in the request and in DoorsTokenCallback. fireDoorsResponse
        // later reads it from the request to choose between the locked and unlocked callback.
        huTokenManager.getRCZToken(false, new DoorsTokenCallback(this, remoteRequest, action));
    }

    /**
     * get the HU token, send the doors command
     *
     * @param otp:    the otp
     * @param action: a lock or unlock command
     */
    public void sendDoorsCommand(final String otp, DoorsAction action) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendDoorsCommand", "action:" + action);
        if (huTokenManager == null) {
            return;
        }
        //create the doors remote request
        final DoorsRemoteRequest remoteRequest = new DoorsRemoteRequest(vin, customerId, action, "");

        huTokenManager.getRCZToken(false, new DoorsTokenCallback2(this, remoteRequest, action, otp));
    }

    /**
     * get the HU token, send the warning command
     */
    public void sendWarningCommand() {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendWarningCommand", "");
        if (huTokenManager == null) {
            return;
        }
        canRetrySendingRemote = true;
        //create the head lights remote request
        final LightsRemoteRequest remoteRequest = new LightsRemoteRequest(vin, customerId, 10, "", this.context);

        huTokenManager.getRCZToken(false, new LightsTokenCallback(this, remoteRequest));
    }

    /**
     * get the HU token, send the warning command
     *
     * @param otp: the otp
     */
    public void sendWarningCommand(String otp) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendWarningCommand", "");
        if (huTokenManager == null) {
            return;
        }
        //create the head lights remote request
        final LightsRemoteRequest remoteRequest = new LightsRemoteRequest(vin, customerId, 10, "", this.context);

        huTokenManager.getRCZToken(false, new LightsTokenCallback2(this, remoteRequest, otp));
    }

    /**
     * get the HU token, send the horn command
     */
    public void sendHornCommand() {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendHornCommand", "");
        if (huTokenManager == null) {
            return;
        }
        canRetrySendingRemote = true;
        //create the horn remote request
        final HornRemoteRequest remoteRequest = new HornRemoteRequest(vin, customerId, 2, "", context);
        huTokenManager.getRCZToken(false, new HornTokenCallback(this, remoteRequest));
    }

    /**
     * get the HU token, send the horn command
     *
     * @param otp: the otp
     */
    public void sendHornCommand(String otp) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendHornCommand", "");
        if (huTokenManager == null) {
            return;
        }
        //create the horn remote request
        final HornRemoteRequest remoteRequest = new HornRemoteRequest(vin, customerId, 2, "", context);

        huTokenManager.getRCZToken(false, new HornTokenCallback2(this, remoteRequest, otp));
    }

    /**
     * get the HU token, send start preconditioning remote request
     *
     * @param programs: the object containing one or more programmers
     */
    public void sendStartPrecondRemoteRequestWithPrograms(PreconditioningRequestData programs) {
        // programs is dereferenced in this log call, so it must not be null.
        Logger.get().v(getClass(), "RCZConnector", "sendStartPrecondRemoteRequestWithProgramms", "programs: " + programs.toString());
        if (huTokenManager == null) {
            return;
        }
        canRetrySendingRemote = true;
        final PreconditioningRequestData preconditioningRequestData = programs;
        // setDefaultProgramm fills empty program slots in the caller's own object before the
        // request wraps it, so the caller sees those slots filled afterwards.
        setDefaultProgramm(preconditioningRequestData);

        final PreconditioningRemoteRequest remoteRequest = new PreconditioningRemoteRequest(vin, customerId, programs, "");
        huTokenManager.getRCZToken(false, new PreconditioningTokenCallback(this, remoteRequest, programs));
    }

    /**
     * get the HU token, send start preconditioning remote request
     *
     * @param otp:      the otp
     * @param programs: the object containing one or more programmers
     */
    public void sendStartPrecondRemoteRequestWithPrograms(final String otp, PreconditioningRequestData programs) {
        Logger.get().v(getClass(), "RCZConnector", "sendStartPrecondRemoteRequestWithProgramms", "programs: " + programs.toString());
        if (huTokenManager == null) {
            return;
        }
        // Same default filling as the overload above; canRetrySendingRemote is left unchanged and
        // the OTP goes to ProgramsTokenCallback.
        setDefaultProgramm(programs);
        final PreconditioningRemoteRequest remoteRequest = new PreconditioningRemoteRequest(vin, customerId, programs, "");
        huTokenManager.getRCZToken(false, new ProgramsTokenCallback(this, remoteRequest, programs, otp));
    }

    /**
     * start connection to RCZ Server
     */
    public void startService() {
        Logger.get().v(RCZManager.class, "RCZConnector", "startService", "");
        // check if the service is running
        if (mqttService != null) {
            // A client that exists and reports connected is left alone. An absent or disconnected
            // one leads to a new attempt with the retry budget reset.
            if (mqttService.isConnected()) {
                Logger.get().d(RCZManager.class, "RCZConnector", "startService", "mqttService is already started");
                return;
            }
        }
        retryConnection = 0;

        // than get the customer id and the RCZ token in order to start the mqtt service
        AuthentManager.getInstance().getCustomerID(new CustomerIdCallback(this));
    }

    /**
     * stop the service, the MQTT component and the service thread, clean all data
     */
    public void logout() {
        // The thread is quit first, and quitSafely drops the delayed connect timer if it is not
        // yet due.
        if (thread != null && thread.isAlive()) {
            thread.quitSafely();
        }
        Logger.get().v(getClass(), "RCZConnector", "logout", "");
        if (huTokenManager != null) {
            huTokenManager.removeRCZToken();
        }

        if (vin != null) {
            // Per-vin preferences are deleted while vin is still set; clearing vin first would
            // leave them behind.
            Methods.deletePrefsByVin(context, vin);
            vin = null;
        }
        customerId = null;
        lastSentMessage = null;
        // All six notification flags are cleared, so isSubscribedToAnyNotification becomes false
        // and a later connection loss no longer restarts the service on its own.
        Methods.setChargeFinished(context, false);
        Methods.setChargeInterrupted(context, false);
        Methods.setChargeThresholdReached(context, false);
        Methods.setPrecondCannotStart(context, false);
        Methods.setPrecondTemperatureCannotBeHold(context, false);
        Methods.setPrecondInterrupted(context, false);

        if (lastRemoteRequest != null) {
            lastRemoteRequest.stopRemoteTimeoutTimer();
        }
        Methods.deletePrefsNotif(context);

        // stopService runs last, disconnecting and clearing the request maps; the maps must exist,
        // so configure must have run.
        stopService();
    }

    public void sendLogsForRequestWithCorrelationId(String messageId, boolean sendSuccess, String correlationId,
            long timeSent, long timeRCZConnexion, int protocolReturnCode, long timeResponse) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendLogsForRequestWithCorrelationId", "");
        if (huTokenManager == null) {
            return;
        }

        // The local copy shadows the field, and a null value is replaced by the fallback text
        // before the token callback captures it. Example: right after logout the logged message is
        // the fallback text.
        String lastSentMessage = this.lastSentMessage;
        if (lastSentMessage == null) {
            lastSentMessage = failedCommandParams;
        }

        final String message = lastSentMessage;
        huTokenManager.getRCZToken(false, new LogTokenCallback(this, protocolReturnCode, messageId, sendSuccess, correlationId, timeSent, timeRCZConnexion, message, timeResponse));
    }

    /**
     * set the MessageFromRCZCallback
     *
     * @param messagesFromRCZCallback: the callback to set
     */
    public void setCallback(MessagesFromRCZCallback messagesFromRCZCallback) {
        // Replaces the built-in handler above entirely. Command callbacks, timeout reporting and
        // the restart on connection loss all live in that handler, so the new callback must do
        // that work itself.
        this.messagesFromRCZCallback = messagesFromRCZCallback;
    }

    /**
     * set ConnectCallback
     *
     * @param connectCallback: the callback to set
     */
    public void setRczConnectCallback(RCZconnectCallback connectCallback) {
        this.rczConnectCallback = connectCallback;
    }

    /**
     * set DisconnectCallback
     *
     * @param disconnectCallback: the callback to set
     */
    public void setRczDisconnectCallback(RCZdisconnectCallback disconnectCallback) {
        this.rczDisconnectCallback = disconnectCallback;
    }

    public void setRczProcessCallback(RCZProcessCallback processCallback) {
        Logger.get().v(RCZManager.class, "RCZConnector", "setRczProcessCallback", "");
        this.rczProcessCallback = processCallback;
    }

    public void setRczNotificationCallback(RCZNotificationCallback rczNotificationCallback) {
        this.rczNotificationCallback = rczNotificationCallback;
    }

    public void setRCZCommandCallback(RCZCommandCallback callback) {
        // sendRemoteRequest stores the callback current at send time under the request's
        // correlation id, so a later change does not redirect pending requests.
        this.callback = callback;
    }

    public void setRczStartLEVVehicleState(RCZVehicleInfoCallback rczStartLEVVehicleState) {
        this.rczStartLEVVehicleState = rczStartLEVVehicleState;
    }

    /**
     * check if the service is started and running
     *
     * @return true if the service is started and running, otherwise false.
     */
    public boolean isStarted() {
        boolean isStarted;
        if (mqttService == null) {
            isStarted = false;
        } else if (mqttService.isConnected()) {
            isStarted = true;
        } else {
            isStarted = false;
        }
        Logger.get().v(RCZManager.class, "RCZConnector", "processLightsResponse", "isStarted: " + isStarted);
        return isStarted;
    }

    public void subscribeToRczNotifications(byte RczNotifications) {
        Logger.get().v(RCZManager.class, "RCZConnector", "subscribeToRczNotifications", "");
        // Each notification bit present in the byte sets its persisted flag, and absent bits leave
        // their flags as they were, so subscriptions add up across calls. Example: one call with
        // CHARGE_FINISHED and another with PRECOND_INTERRUPTED leave both subscribed.
        if (ByteHelper.Companion.containsFlag(RczNotifications, RczNotification.CHARGE_FINISHED.getData())) {
            Methods.setChargeFinished(context, true);
        }
        if (ByteHelper.Companion.containsFlag(RczNotifications, RczNotification.CHARGE_INTERRUPTED.getData())) {
            Methods.setChargeInterrupted(context, true);
        }
        if (ByteHelper.Companion.containsFlag(RczNotifications, RczNotification.CHARGE_THRESHOLD_REACHED.getData())) {
            Methods.setChargeThresholdReached(context, true);
        }
        if (ByteHelper.Companion.containsFlag(RczNotifications, RczNotification.PRECOND_CANNOT_START.getData())) {
            Methods.setPrecondCannotStart(context, true);
        }
        if (ByteHelper.Companion.containsFlag(RczNotifications, RczNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD.getData())) {
            Methods.setPrecondTemperatureCannotBeHold(context, true);
        }
        if (ByteHelper.Companion.containsFlag(RczNotifications, RczNotification.PRECOND_INTERRUPTED.getData())) {
            Methods.setPrecondInterrupted(context, true);
        }
    }

    public boolean isSubscribedToChargeFinished() {
        // These getters read the persisted flags, so subscriptions last across process restarts
        // until they are unsubscribed or cleared by logout.
        return Methods.getChargeFinished(context);
    }

    public boolean isSubscribedToChargeInterrupted() {
        return Methods.getChargeInterrupted(context);
    }

    public boolean isSubscribedToChargeThresholdReached() {
        return Methods.getChargeThresholdReached(context);
    }

    public boolean isSubscribedToPrecondCannotStart() {
        return Methods.getPrecondCannotStart(context);
    }

    public boolean isSubscribedToPrecondTemperatureCannotBeHold() {
        return Methods.getPrecondTemperatureCannotBeHold(context);
    }

    public boolean isSubscribedToPrecondInterrupted() {
        return Methods.getPrecondInterrupted(context);
    }

    public boolean isSubscribedToAnyNotification() {
        // Decides in the inner connectionLost handler whether a lost connection is restarted
        // through startService.
        return Methods.getChargeFinished(context) ||
                Methods.getChargeInterrupted(context) ||
                Methods.getChargeThresholdReached(context) ||
                Methods.getPrecondCannotStart(context) ||
                Methods.getPrecondTemperatureCannotBeHold(context) ||
                Methods.getPrecondInterrupted(context);
    }

    public void configureChargingThreshold(int percent) {
        Logger.get().v(RCZManager.class, "RCZConnector", "configureChargingThreshold", "threshold: " + percent);
        // Persisted percentage that checkNewVehicleState reads on every update, so a change
        // applies from the next vehicle state.
        Methods.setTreshHoldLevel(context, percent);
    }

    public void unsubscribeToRczNotifications(byte RczNotifications) {
        // A flag is cleared only when all of its bits are present in the byte; other flags stay as
        // they were.
        if ((RczNotifications & RczNotification.CHARGE_FINISHED.getData()) == RczNotification.CHARGE_FINISHED.getData()) {
            Methods.setChargeFinished(context, false);
        }
        if ((RczNotifications & RczNotification.CHARGE_INTERRUPTED.getData()) == RczNotification.CHARGE_INTERRUPTED.getData()) {
            Methods.setChargeInterrupted(context, false);
        }
        if ((RczNotifications & RczNotification.CHARGE_THRESHOLD_REACHED.getData()) == RczNotification.CHARGE_THRESHOLD_REACHED.getData()) {
            Methods.setChargeThresholdReached(context, false);
        }
        if ((RczNotifications & RczNotification.PRECOND_CANNOT_START.getData()) == RczNotification.PRECOND_CANNOT_START.getData()) {
            Methods.setPrecondCannotStart(context, false);
        }
        if ((RczNotifications & RczNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD.getData()) == RczNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD.getData()) {
            Methods.setPrecondTemperatureCannotBeHold(context, false);
        }
        if ((RczNotifications & RczNotification.PRECOND_INTERRUPTED.getData()) == RczNotification.PRECOND_INTERRUPTED.getData()) {
            Methods.setPrecondInterrupted(context, false);
        }
    }

    //****************** PRIVATE ******************

    /**
     * create or update the {@link MQTTComponent} and connect it
     *
     * @param mqttToken: the MQTT token need to update MQTT settings
     * @see MQTTComponent
     * @see MQTTComponent#updateSettings(MQTTSettings)
     * @see MQTTComponent#connect(boolean)
     */
    final void initService(String mqttToken) {
        Logger.get().v(getClass(), "RCZConnector", "initService", "");
        // The preprod host is read first and replaced only for PROD. In both cases ":8885" is
        // appended, and the same port is also passed separately to MQTTSettings.
        String brokerUrl = context.getString(R.string.rcz_mqtt_broker_preprod);
        final int brokerPort = 8885;

        Boolean isProd = mqttEnv == MQTTEnv.PROD;

        if (!isProd) {
            brokerUrl += ":" + brokerPort;
        } else {
            brokerUrl = context.getString(R.string.rcz_mqtt_broker_prod);
            brokerUrl += ":" + brokerPort;
        }

        mqttSettings = new MQTTSettings(brokerUrl, brokerPort, true, true,
                "", "IMA_OAUTH_ACCESS_TOKEN", mqttToken);
        //  start the MQTT component service
        if (mqttService == null) {
            mqttService = new MQTTComponent(context, this, mqttSettings);
            mqttService.setMqttCallback(this);
        } else {
            // update MQTT Settings
            mqttService.updateSettings(mqttSettings);
        }
        // A new HandlerThread starts only when none is alive, for example after logout quit the
        // previous one.
        if (thread == null || !thread.isAlive() || thread.isInterrupted()) {
            thread = new HandlerThread("RCZ_Manager");
            thread.start();
        }
        // Any earlier connect timer is removed before a new one is posted, so only the latest
        // attempt's 30-second deadline is pending; it is posted before connect is called.
        if (handlerConnect != null && mqttConnectTimeoutTimer != null) {
            handlerConnect.removeCallbacks(mqttConnectTimeoutTimer);
        }
        handlerConnect = new Handler(thread.getLooper());
        mqttConnectTimeoutTimer = new MqttConnectTimer().init(this);
        handlerConnect.postDelayed(mqttConnectTimeoutTimer, 1000 * 30);
        mqttService.connect(mqttSettings.isCleanSession());
    }

    private void stopReconnectCycle() {
        // Needs mqttService to be non-null.
        mqttService.stopReconnectCycle();
    }

    private void reconnect() throws MqttException {
        // Each attempt fetches a token with true as the first argument, where the command paths
        // pass false, and ReconnectTokenCallback continues from there. Once the budget is spent,
        // the connect timer is cancelled and BrokerConnexionFailed is reported.
        if (retryConnection < MAX_RETRY_MQTT_CONNECTION) {
            Logger.get().d(RCZManager.class, "RCZConnector", "reconnect", "retryConnection:" + retryConnection);
            retryConnection++;
            huTokenManager.getRCZToken(true, new ReconnectTokenCallback(this));

        } else {
            // no more reconnection
            if (handlerConnect != null && mqttConnectTimeoutTimer != null) {
                handlerConnect.removeCallbacks(mqttConnectTimeoutTimer);
            }
            Logger.get().w(RCZManager.class, "RCZConnector", "reconnect", new RCZError.BrokerConnexionFailed().toString() + "::" + retryConnection);
            if (rczConnectCallback == null) {
                return;
            }
            rczConnectCallback.onError(new RCZError.BrokerConnexionFailed());
        }
    }

    /**
     * subscribe to server topic
     */
    private void subscribe(boolean reconnect) {
        // Reaching connectComplete ends the connect deadline, so the timer posted by initService
        // is cancelled first.
        if (handlerConnect != null && mqttConnectTimeoutTimer != null) {
            handlerConnect.removeCallbacks(mqttConnectTimeoutTimer);
        }
        if (mqttEnv == MQTTEnv.PROD) {
            // The topic filter is customerId followed by "/#" under the prefix for the
            // environment; notifications are subscribed separately by vin.
            mqttService.subscribeToCid(context.getString(R.string.subscribe_topic_prod), customerId + "/#", mqttEnv);
        } else {
            mqttService.subscribeToCid(context.getString(R.string.subscribe_topic_preprod), customerId + "/#", mqttEnv);
        }
        mqttService.subscribeToNotifications(vin, mqttEnv);
        if (rczConnectCallback == null) {
            return;
        }
        // An automatic reconnect subscribes again but fires no onSuccess, so callers see success
        // only for first connections.
        if (reconnect) {
            return;
        }
        rczConnectCallback.onSuccess();
    }

    private void setDefaultProgramm(PreconditioningRequestData preconditioningData) {
        Logger.get().v(getClass(), "RCZConnector", "setDefaultProgramm", "programs: " + preconditioningData.toString());
        if (preconditioningData == null) {
            return;
        }

        // Slots are filled only when a programs container exists. Each empty slot among the four
        // gets the same PreconditioningProgram instance, built from fixed values and a seven-entry
        // zero array.
        if (preconditioningData.getPrograms() != null) {
            int[] daysArray = new int[]{0, 0, 0, 0, 0, 0, 0};
            PreconditioningProgram defaultProgram = new PreconditioningProgram(0, 34, 7, daysArray);

            if (preconditioningData.getPrograms().getProgram1() == null) {
                preconditioningData.getPrograms().setProgram1(defaultProgram);
            }
            if (preconditioningData.getPrograms().getProgram2() == null) {
                preconditioningData.getPrograms().setProgram2(defaultProgram);
            }

            if (preconditioningData.getPrograms().getProgram3() == null) {
                preconditioningData.getPrograms().setProgram3(defaultProgram);
            }

            if (preconditioningData.getPrograms().getProgram4() == null) {
                preconditioningData.getPrograms().setProgram4(defaultProgram);
            }
        }
    }

    private void updateVehicleStateWithResponseData(String message) {
        try {
            Logger.get().v(RCZManager.class, "RCZConnector", "updateVehicleStateWithResponseData", "jsonMessage : " + message);
            Gson gson = new Gson();
            // Parse JSON to Java object
            VehicleStateResponseData responseData = gson.fromJson(message, VehicleStateResponseData.class);
            if (messagesFromRCZCallback == null) {
                return;
            }
            messagesFromRCZCallback.didReceiveVehicleStateResponse(new RCZVehiculeInfo(responseData));
        } catch (Exception e) {
            Logger.get().e(RCZManager.class, "RCZConnector", "updateVehicleStateWithResponseData", "ERROR : ", e);
        }
    }

    /**
     * Previous vehicle state kept for comparison; null until the first state arrives, and replaced
     * by checkNewVehicleState with each later one.
     */
    RCZVehiculeInfo lastVehicleState;

    /**
     * parse the received JSON message from the vehicle state response topic
     * and create a new VehicleStateRemoteResponse objet
     *
     * @param jsonMessage: the received JSON message
     */
    private void processVehicleStateResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processVehicleStateResponse", "jsonMessage : " + jsonMessage);
        VehicleStateRemoteResponse stateResponse = null;

        try {
            Gson gson = new Gson();
            stateResponse = gson.fromJson(jsonMessage, VehicleStateRemoteResponse.class);
        } catch (Exception e) {
            Logger.get().w(getClass(), "RCZConnector", "processVehicleStateResponse", e.toString());
        }
        if (stateResponse == null) {
            return;
        }
        // The lookup removes the request from remoteRequestList and fires a bad-correlation-id
        // error when none matches, yet processing continues with request null. States with no
        // matching request therefore still reach the callback.
        RemoteRequest request = getRequestForResponse(stateResponse);
        // Any return code other than OK or OK_WITH_WARNINGS marks the request failed and goes
        // through fireError, which leads to rczStartLEVVehicleState.onFailure when a callback is
        // stored for the id.
        if (stateResponse.getReturnCode() != ReturnCode.OK && stateResponse.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            if (request != null) {
                request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            }

            fireError(stateResponse.getReturnCode().getClientValue(), stateResponse.getReturnCode().getMessage(), stateResponse);
            return;
        }
        RCZVehiculeInfo vehicleStateInfo = new RCZVehiculeInfo(stateResponse.getResponseData());
        messagesFromRCZCallback.didReceiveVehicleStateResponse(vehicleStateInfo);
        if (request != null) {
            request.stopRemoteTimeoutTimer();
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        }
    }

    /**
     * Compares two consecutive vehicle states and fires notifications for transitions. Those sent
     * to rczProcessCallback are each gated by a persisted subscription flag; those sent to
     * rczNotificationCallback at the end are not. A non-null new state always becomes
     * lastVehicleState, so each transition is seen only once.
     */
    private void checkNewVehicleState(RCZVehiculeInfo oldVehicle, RCZVehiculeInfo newVehicle) {
        Logger.get().v(getClass(), "RCZConnector", "checkNewVehicleState",
                "oldVehicle: " + oldVehicle + " newVehicle: " + newVehicle);
        if (oldVehicle != null && newVehicle != null) {

            /*
             * check if charge is finished
             */
            if (Methods.getChargeFinished(context)) {
                if (oldVehicle.getChargingState() == null) {
                } else if (newVehicle.getChargingState() == null) {
                } else {
                    // Fires only on the exact step from INPROGRESS to FINISHED between two
                    // consecutive states; a sequence such as INPROGRESS, STOPPED, FINISHED does
                    // not fire.
                    if (oldVehicle.getChargingState().getHmiState() == HmiState.INPROGRESS) {
                        if (newVehicle.getChargingState().getHmiState() == HmiState.FINISHED) {
                            if (rczProcessCallback == null) {
                            } else {
                                try {
                                    rczProcessCallback.didReceiveRCZNotification(RczNotification.CHARGE_FINISHED);
                                } catch (Exception e) {
                                    Logger.get().e(RCZManager.class, "RCZConnector", "checkNewVehicleState", e.toString());
                                }
                            }
                        }
                    }
                }
            }

            /*
             * check if charge is interrupted
             */
            if (Methods.getChargeInterrupted(context)) {
                if (oldVehicle.getChargingState() == null) {
                } else if (newVehicle.getChargingState() == null) {
                } else {
                    // An INPROGRESS charge that turns to FAILURE, DISCONNECTED or STOPPED notifies
                    // at once, and any delayed notification still pending is cancelled, so the
                    // interruption is not reported twice.
                    if (oldVehicle.getChargingState().getHmiState() == HmiState.INPROGRESS &&
                            (newVehicle.getChargingState().getHmiState() == HmiState.FAILURE ||
                                    newVehicle.getChargingState().getHmiState() == HmiState.DISCONNECTED ||
                                    newVehicle.getChargingState().getHmiState() == HmiState.STOPPED)) {
                        if (chargingInterruptedTimer != null) {
                            chargingInterruptedTimer.cancel();
                            chargingInterruptedTimer = null;
                        }
                        if (rczProcessCallback == null) {
                        } else {
                            try {
                                rczProcessCallback.didReceiveRCZNotification(RczNotification.CHARGE_INTERRUPTED);
                            } catch (Exception e) {
                                Logger.get().e(RCZManager.class, "RCZConnector", "checkNewVehicleState", e.toString());
                            }
                        }
                    } else {
                        // Otherwise a delayed path applies. When the previous update was sent for
                        // a charging-system notification, this one for doors, and the doors are in
                        // one of four unlocked states, CHARGE_INTERRUPTED is scheduled one minute
                        // later. The timer is cancelled only by the immediate branch above or by
                        // its own run.
                        if (newVehicle.getDoorsState() == null) {
                        } else {
                            if (oldVehicle.getReason() == Reason.CHARGING_SYSTEM_NOTIFICATION) {
                                if (newVehicle.getReason() == Reason.DOORS) {
                                    DoorsLockingState[] doorsRed = new DoorsLockingState[]{DoorsLockingState.UNLOCKED_ALL,
                                            DoorsLockingState.UNLOCKED_DRIVER_DOOR, DoorsLockingState.UNLOCKED_CABIN_DOORS, DoorsLockingState.UNLOCKED_CARGO_DOORS};
                                    List<DoorsLockingState> doorsList = Arrays.asList(doorsRed);
                                    if (doorsList.contains(newVehicle.getDoorsState().getDoorsLockingState())) {
                                        if (chargingInterruptedTimer == null) {
                                            // notify the interruption later if no other state arrives meanwhile
                                            chargingInterruptedTimer = new Timer();
                                            chargingInterruptedTimer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    // The task clears the shared field itself, so a
                                                    // later doors update can schedule a new timer.
                                                    if (chargingInterruptedTimer != null) {
                                                        chargingInterruptedTimer.cancel();
                                                        chargingInterruptedTimer = null;
                                                    }
                                                    if (rczProcessCallback == null) {
                                                    } else {
                                                        try {
                                                            rczProcessCallback.didReceiveRCZNotification(RczNotification.CHARGE_INTERRUPTED);
                                                        } catch (Exception e) {
                                                            Logger.get().e(RCZManager.class, "RCZConnector", "checkNewVehicleState", e.toString());
                                                        }
                                                    }
                                                }
                                            }, 1000 * 60);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }

            /*
             * check if charge has reached threshold
             */
            if (oldVehicle.getChargingState() == null) {
            } else if (newVehicle.getChargingState() == null) {
            } else {
                    if (Methods.getChargeThresholdReached(context)) {
                        // Fires only when the state of charge rises across the threshold between
                        // two updates. Example: with threshold 80, old 75 and new 82 fires; old 80
                        // and new 85 does not, since old is not below 80; old 82 and new 78 does
                        // not rise.
                        if (newVehicle.getChargingState().getSocBatt() > oldVehicle.getChargingState().getSocBatt()) {
                            if (newVehicle.getChargingState().getSocBatt() >= Methods.getTreshHoldLevel(context)) {
                                if (oldVehicle.getChargingState().getSocBatt() < Methods.getTreshHoldLevel(context)) {
                                    if (rczProcessCallback == null) {
                                    } else {
                                        try {
                                            rczProcessCallback.didReceiveRCZNotification(RczNotification.CHARGE_THRESHOLD_REACHED);
                                        } catch (Exception e) {
                                            Logger.get().e(RCZManager.class, "RCZConnector", "checkNewVehicleState", e.toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
            }

            /*
             * check if precond temperature cannot be hold
             */
            if (Methods.getPrecondTemperatureCannotBeHold(context)
                    && oldVehicle.getPrecondState() != null && newVehicle.getPrecondState() != null) {
                // As in the other checks, precondState is read only when both vehicles have it.
                PreconditioningState newState = newVehicle.getPrecondState().getState();
                PreconditioningState oldState = oldVehicle.getPrecondState().getState();
                // Fires when preconditioning that was FINISHED becomes INACTIVE or
                // PROGRAMMED_ACTIVE in the next update.
                if ((oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_FINISHED &&
                        newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_INACTIVE) ||
                        (oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_FINISHED &&
                                newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_PROGRAMMED_ACTIVE)) {
                    if (rczProcessCallback == null) {
                    } else {
                        try {
                            rczProcessCallback.didReceiveRCZNotification(RczNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD);
                        } catch (Exception e) {
                            Logger.get().e(RCZManager.class, "RCZConnector", "checkNewVehicleState", e.toString());
                        }
                    }
                }
            }

            /*
             * check if precond is interrupted
             */
            if (Methods.getPrecondInterrupted(context)) {
                if (oldVehicle.getPrecondState() == null) {
                } else if (newVehicle.getPrecondState() == null) {
                } else {
                    PreconditioningState newState = newVehicle.getPrecondState().getState();
                    PreconditioningState oldState = oldVehicle.getPrecondState().getState();
                    // Fires when preconditioning moves to DEFECT directly from FINISHED or
                    // PROGRAMMED_ACTIVE; DEFECT reached from other states is not notified here.
                    if ((oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_FINISHED &&
                            newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_DEFECT) ||

                            (oldState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_PROGRAMMED_ACTIVE &&
                                    newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_DEFECT)) {
                        if (rczProcessCallback == null) {
                        } else {
                            try {
                                rczProcessCallback.didReceiveRCZNotification(RczNotification.PRECOND_INTERRUPTED);
                            } catch (Exception e) {
                                Logger.get().e(RCZManager.class, "RCZConnector", "checkNewVehicleState", e.toString());
                            }
                        }
                    }
                }
            }

            if (oldVehicle.getChargingState() == null) {
            } else if (newVehicle.getChargingState() == null) {
            } else {
                // A move into FAILURE from any state other than FAILURE or DISCONNECTED calls
                // didReceiveChargeInterrupted with the new state, whatever the subscriptions are.
                if (oldVehicle.getChargingState().getHmiState() != HmiState.FAILURE &&
                        oldVehicle.getChargingState().getHmiState() != HmiState.DISCONNECTED) {
                    if (newVehicle.getChargingState().getHmiState() == HmiState.FAILURE) {
                        if (rczNotificationCallback == null) {
                        } else {
                            rczNotificationCallback.didReceiveChargeInterrupted(newVehicle);
                        }
                    }
                }
            }

            /*
             * check if precond is interrupted
             */
            if (oldVehicle.getPrecondState() == null) {
            } else if (newVehicle.getPrecondState() == null) {
            } else {
                PreconditioningState newState = newVehicle.getPrecondState().getState();
                PreconditioningState oldState = oldVehicle.getPrecondState().getState();
                // Only a change into an unavailable or defect state notifies, with the new vehicle,
                // so a state lasting several updates notifies once.
                if (newState == oldState) {
                } else if (newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_DEFECT) {
                    if (rczNotificationCallback == null) {
                    } else {
                        rczNotificationCallback.didReceivePrecondInterrupted(newVehicle);
                    }
                } else if (newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK ||
                        newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY ||
                        newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL ||
                        newState == PreconditioningState.RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE) {
                    if (rczNotificationCallback == null) {
                    } else {
                        rczNotificationCallback.didReceivePrecondInterrupted(newVehicle);
                    }
                }
            }
        }

        if (newVehicle == null) {
        } else {
            lastVehicleState = newVehicle;
        }
    }

    /**
     * fire an error event to {@link MessagesFromRCZCallback#didReceiveError(RemoteResponse, int, String)}
     * with the specific code, message and response
     *
     * @param code:     the error code
     * @param message:  the error message
     * @param response: the RCZ response that originates the error
     * @see MessagesFromRCZCallback
     */
    private void fireError(int code, String message, RemoteResponse response) {
        // The reported status never comes from code. It comes from the response's error, from its
        // return code, or from SERVER_ERROR when response is null; message is used only in that
        // last case. Example: processHornResponse attaches a ServerError from the response data,
        // so the inner callback receives that error's status and body.
        if (response != null) {
            if (response.getError() != null) {
                if (response.getError() instanceof RCZError.ServerError) {
                    messagesFromRCZCallback.didReceiveError(response,
                            ((RCZError.ServerError) response.getError()).getStatus(),
                            ((RCZError.ServerError) response.getError()).getBody());
                } else {
                    messagesFromRCZCallback.didReceiveError(response,
                            response.getError().getCode(),
                            response.getError().getMessage());
                }
            } else {
                if (messagesFromRCZCallback == null) {
                } else {
                    messagesFromRCZCallback.didReceiveError(response,
                            response.getReturnCode().getClientValue(),
                            response.getReturnCode().getMessage());
                }
            }
        } else {
            if (messagesFromRCZCallback == null) {
            } else {
                messagesFromRCZCallback.didReceiveError(null,
                        ReturnCode.SERVER_ERROR.getClientValue(),
                        message);
            }
        }
    }

    /**
     * log an error related to a process management message
     *
     * @param code:    the error code
     * @param message: the error message
     * @param payload: the process management payload that originates the error
     */
    private void fireError(int code, String message, ProcessManagementPayloadBase payload) {
        // This overload only logs, so no caller callback learns of a bad correlation id in a
        // process message.
        Logger.get().w(getClass(), "RCZConnector", "fireError", "code: " + code + ", message:" + message + ", payload: " + payload.toString());
    }

    /**
     * this is a private method. Gets the remote request for a given response, in particular analysing
     * the correlation id
     *
     * @param response: the RemoteResponse
     * @return the corresponding RemoteRequest
     */
    private RemoteRequest getRequestForResponse(RemoteResponse response) {
        // Consumes the pending entry: the response is attached and the request removed from
        // remoteRequestList. Its command callback stays in remoteRequestListenerList for the inner
        // callback to resolve. A second response with the same correlation id therefore fires
        // BAD_CORRELATION_ID and gets null.
        RemoteRequest request = remoteRequestList.get(response.getCorrelationId());
        if (request == null) {
            fireError(ReturnCode.BAD_CORRELATION_ID.getClientValue(), ReturnCode.BAD_CORRELATION_ID.getMessage(), response);
            return null;
        }

        request.setResponse(response);
        remoteRequestList.remove(request.getCorrelationId());
        return request;
    }

    /**
     * Sends a remote request through the MQTT service, starts its timeout timer
     * and stores it, with the command callback, by correlation id in order to
     * match it with the response when it arrives.
     *
     * @param request: the request to send
     */
    final void sendRemoteRequest(RemoteRequest request) {
        Logger.get().v(RCZManager.class, "RCZConnector", "sendRemoteRequest", "remoteRequest: " + request.toString());

        if (mqttService == null) {
        } else {
            if (mqttService.isConnected()) {
                // The publish uses the current message id, which is then incremented, and the map
                // key is read after the increment, so it is one higher than the id sent. Example:
                // with msg_id 5 the publish carries 5, the stored counter becomes 6, and the
                // request is keyed "6".
                mqttService.publishFromCid(request.getTopic(), request.getMessage(), getMsgId(), customerId, mqttEnv);
                incrementMsgID();

                String mqttKey = String.valueOf(getMsgId());
                // The timeout timer starts only after a publish on a connected client; when the
                // client is null or disconnected, nothing is stored and no timer runs, and the
                // command callback is told of the failure at once.
                request.startRemoteTimeoutTimer(this);
                mqttMessageList.put(mqttKey, request);
                remoteRequestList.put(request.getCorrelationId(), request);
                remoteRequestListenerList.put(request.getCorrelationId(), callback);
                // The latest correlation id is also written to preferences, so it remains there
                // after a restart.
                setLastCorrelationId(request.getCorrelationId());
                return;
            }
        }

        Logger.get().w(RCZManager.class, "RCZConnector", "sendRemoteRequest", "mqttService is null");
        if (callback != null) {
            callback.onFailure(new RCZError.BrokerConnexionFailed());
        }
    }

    private void retrySendRemoteRequest() {
        // RetryTokenCallback receives only the manager, so whatever it resends must come from
        // manager fields; true is passed as the first argument, as in reconnect().
        huTokenManager.getRCZToken(true, new RetryTokenCallback(this));
    }

    private void setLastCorrelationId(String correlationId) {
        Logger.get().v(RCZManager.class, "RCZConnector", "setLastCorrelationId", "lastCorrelationId: " + correlationId);
        // Written to a private preferences file named RCZManager. apply updates memory at once but
        // writes to disk in the background.
        context.getSharedPreferences("RCZManager", Context.MODE_PRIVATE).edit().putString("MMX_RCZ_CorrelationIdLast", correlationId).apply();
    }

    /**
     * increment the message id position.
     * <br>
     * This id is used internally to this library to store how many requests
     * are sent to the MQTT server
     *
     * @see #sendRemoteRequest(RemoteRequest)
     */
    final void incrementMsgID() {
        Logger.get().v(RCZManager.class, "RCZConnector", "incrementMsgID", "");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads and rewrites msg_id in the default shared preferences. apply updates the in-memory
        // value at once, so the getMsgId call that follows already sees the new number. The
        // counter persists across restarts, and logout does not reset it.
        preferences.edit().putInt("msg_id", getMsgId() + 1).apply();
    }

    /**
     * get the message id position.
     * <br>
     * This id is used internally to this library to store how many requests
     * are sent to the MQTT server
     *
     * @see #sendRemoteRequest(RemoteRequest)
     */
    final int getMsgId() {
        Logger.get().v(RCZManager.class, "RCZConnector", "getMsgId", "");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Starts at 0 when the key has never been written.
        return preferences.getInt("msg_id", 0);
    }

    /*****************************
     *  process management protocol client implementation code
     */
    private void processProcessManagement(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processProcessManagement", "jsonMessage: " + jsonMessage);
        Gson gson = new GsonBuilder().create();
        ProcessManagementPayloadBase payload = gson.fromJson(jsonMessage, ProcessManagementPayloadBase.class);
        if (payload == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        // Unlike responses, process messages look the request up without removing it, so the final
        // response can still find it later.
        RemoteRequest request = remoteRequestList.get(payload.getCorrelationId());
        if (request == null) {
            fireError(ReturnCode.BAD_CORRELATION_ID.getClientValue(), ReturnCode.BAD_CORRELATION_ID.getMessage(), payload);
            return;
        }

        request.getProcessResponses().add(payload);
        // Codes 900 to 905 move the request through pending, waking, checking, executing and
        // failed. 901 also stops the timeout timer, so a request at the waking stage can no longer
        // time out. Unknown codes change no state but are still recorded and forwarded.
        switch (payload.getProcessCode()) {
            case 900:
                request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStatePending);
                break;
            case 901:
                request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateAwakeningVehicle);
                request.stopRemoteTimeoutTimer();
                break;
            case 902:
                request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateCheckingVehicleState);
                break;
            case 903:
                request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateExcecuting);
                break;
            case 904:
            case 905:
                request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
                break;
            default:
                Logger.get().d(RCZManager.class, "RCZConnector", "processProcessManagement", "Unknown process code " + payload.getProcessCode());
                break;
        }
        messagesFromRCZCallback.didReceiveProcessManagement(payload);
    }

    private void processChargingResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processChargingResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        // Gson returns null for empty input, which is reported as PARSING_ERROR; malformed JSON
        // throws from this call instead.
        ChargingRemoteResponse chargingResponse = gson.fromJson(jsonMessage, ChargingRemoteResponse.class);
        if (chargingResponse == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        ChargingRemoteRequest request = (ChargingRemoteRequest) getRequestForResponse(chargingResponse);
        // getRequestForResponse has already removed the entry or reported the unknown id, so null
        // only ends processing here.
        if (request == null) {
            return;
        }
        request.stopRemoteTimeoutTimer();
        // On a failure code, an error block in the response data takes priority: it is attached to
        // the response as a ServerError, and fireError reports its code and message. Without that
        // block, the return code itself is reported.
        if (chargingResponse.getReturnCode() != ReturnCode.OK && chargingResponse.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            if (chargingResponse.getChargingResponseData() != null) {
                if (chargingResponse.getChargingResponseData().getError() != null) {
                    ChargingResponseError error = chargingResponse.getChargingResponseData().getError();
                    chargingResponse.setError(new RCZError.ServerError(error.getCode(), error.getMessage()));
                    fireError(error.getCode(), error.getMessage(), chargingResponse);
                    return;
                }
            }
            fireError(chargingResponse.getReturnCode().getClientValue(), chargingResponse.getReturnCode().getMessage(), chargingResponse);
            return;
        }

        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        messagesFromRCZCallback.didReceiveChargingResponse(chargingResponse);
    }

    private void processPreconditioningResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processPreconditioningResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        PreconditioningRemoteResponse preconditioningResponse = gson.fromJson(jsonMessage, PreconditioningRemoteResponse.class);
        if (preconditioningResponse == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        PreconditioningRemoteRequest request = (PreconditioningRemoteRequest) getRequestForResponse(preconditioningResponse);
        if (request == null) {
            return;
        }

        request.stopRemoteTimeoutTimer();
        if (preconditioningResponse.getReturnCode() != ReturnCode.OK && preconditioningResponse.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            if (preconditioningResponse.getPreconditioningResponseData() != null) {
                if (preconditioningResponse.getPreconditioningResponseData().getError() != null) {
                    PreconditioningResponseError error = preconditioningResponse.getPreconditioningResponseData().getError();
                    // Charging reads getCode from its error object; preconditioning, doors, horn
                    // and lights read getClientValue.
                    preconditioningResponse.setError(new RCZError.ServerError(error.getClientValue(), error.getMessage()));
                    fireError(error.getClientValue(), error.getMessage(), preconditioningResponse);
                    return;
                }
            }
            fireError(preconditioningResponse.getReturnCode().getClientValue(),
                    preconditioningResponse.getReturnCode().getMessage(), preconditioningResponse);
            return;
        }
        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        messagesFromRCZCallback.didReceivePreconditioningResponse(preconditioningResponse);
    }

    private void processWakeUpResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processWakeUpResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        WakeUpRemoteResponse wakeUpResponse = gson.fromJson(jsonMessage, WakeUpRemoteResponse.class);
        if (wakeUpResponse == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }

        WakeUpRemoteRequest request = (WakeUpRemoteRequest) getRequestForResponse(wakeUpResponse);
        if (request == null) {
            return;
        }
        request.stopRemoteTimeoutTimer();

        // Wake-up failures report only the return code; no error in the response data is
        // consulted.
        if (wakeUpResponse.getReturnCode() == ReturnCode.OK || wakeUpResponse.getReturnCode() == ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
            messagesFromRCZCallback.didReceiveWakeUpResponse(wakeUpResponse);
            return;
        }

        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
        fireError(wakeUpResponse.getReturnCode().getClientValue(), wakeUpResponse.getReturnCode().getMessage(), wakeUpResponse);
    }

    private void processDoorsResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processDoorsResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        DoorsRemoteResponse doorsResponse = gson.fromJson(jsonMessage, DoorsRemoteResponse.class);
        if (doorsResponse == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        DoorsRemoteRequest request = (DoorsRemoteRequest) getRequestForResponse(doorsResponse);
        if (request == null) {
            return;
        }

        request.stopRemoteTimeoutTimer();
        if (doorsResponse.getReturnCode() != ReturnCode.OK && doorsResponse.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            if (doorsResponse.getDoorResponseData() != null) {
                if (doorsResponse.getDoorResponseData().getError() != null) {
                    DoorResponseError error = doorsResponse.getDoorResponseData().getError();
                    doorsResponse.setError(new RCZError.ServerError(error.getClientValue(), error.getMessage()));
                    fireError(error.getClientValue(), error.getMessage(), doorsResponse);
                    return;
                }
            }
            fireError(doorsResponse.getReturnCode().getClientValue(), doorsResponse.getReturnCode().getMessage(), doorsResponse);
            return;
        }

        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        // The locked or unlocked callback is chosen from the action stored in the request, not
        // from anything in the response.
        fireDoorsResponse(doorsResponse, request);
    }


    private void fireDoorsResponse(DoorsRemoteResponse doorsResponse, DoorsRemoteRequest doorsRequest) {
        Logger.get().v(RCZManager.class, "RCZConnector", "fireDoorsResponse", "doorsResponse: " + doorsResponse.toString() + " doorsRequest: " + doorsRequest.toString());
        // Any action other than lock, including unlock, is reported as unlocked.
        if (DoorsAction.lock == doorsRequest.getRequestParameters().getAction()) {
            messagesFromRCZCallback.didReceiveDoorsLockedResponse(doorsResponse);
        } else {
            messagesFromRCZCallback.didReceiveDoorsUnlockedResponse(doorsResponse);
        }
    }

    private void processHornResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processHornResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        HornRemoteResponse hornResponse = gson.fromJson(jsonMessage, HornRemoteResponse.class);
        if (hornResponse == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        HornRemoteRequest request = (HornRemoteRequest) getRequestForResponse(hornResponse);
        if (request == null) {
            return;
        }

        request.stopRemoteTimeoutTimer();
        // Same order as the other commands: stop the timer, then report a data error, else a
        // return-code failure, else success.
        if (hornResponse.getReturnCode() != ReturnCode.OK && hornResponse.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            if (hornResponse.getHornResponseData() != null) {
                if (hornResponse.getHornResponseData().getError() != null) {
                    HornResponseError error = hornResponse.getHornResponseData().getError();
                    hornResponse.setError(new RCZError.ServerError(error.getClientValue(), error.getMessage()));
                    fireError(error.getClientValue(), error.getMessage(), hornResponse);
                    return;
                }
            }
            fireError(hornResponse.getReturnCode().getClientValue(), hornResponse.getReturnCode().getMessage(), hornResponse);
            return;
        }

        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        messagesFromRCZCallback.didReceiveHornResponse(hornResponse);
    }

    private void processLightsResponse(String jsonMessage) {
        Logger.get().v(RCZManager.class, "RCZConnector", "processLightsResponse", "jsonMessage: " + jsonMessage);
        Gson gson = new Gson();
        LightsRemoteResponse lightsResponse = gson.fromJson(jsonMessage, LightsRemoteResponse.class);
        if (lightsResponse == null) {
            fireError(ReturnCode.PARSING_ERROR.getClientValue(), ReturnCode.PARSING_ERROR.getMessage(), (RemoteResponse) null);
            return;
        }
        LightsRemoteRequest request = (LightsRemoteRequest) getRequestForResponse(lightsResponse);
        if (request == null) {
            return;
        }

        request.stopRemoteTimeoutTimer();
        if (lightsResponse.getReturnCode() != ReturnCode.OK && lightsResponse.getReturnCode() != ReturnCode.OK_WITH_WARNINGS) {
            request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateFailed);
            if (lightsResponse.getLightsResponseData() != null) {
                if (lightsResponse.getLightsResponseData().getError() != null) {
                    LightsResponseError error = lightsResponse.getLightsResponseData().getError();
                    lightsResponse.setError(new RCZError.ServerError(error.getClientValue(), error.getMessage()));
                    fireError(error.getClientValue(), error.getMessage(), lightsResponse);
                    return;
                }
            }
            fireError(lightsResponse.getReturnCode().getClientValue(), lightsResponse.getReturnCode().getMessage(), lightsResponse);
            return;
        }

        request.setState(RemoteRequest.RemoteRequestState.RemoteRequestStateSucceeded);
        messagesFromRCZCallback.didReceiveLightsResponse(lightsResponse);
    }


    /**
     * Retrieve the RCZ Token after an OTP has been given
     *
     * @param otp: the OTP used to retrieve the token
     */
    final void fetchRZCTokenWithOtp(String otp) {
        Logger.get().v(RCZManager.class, "RCZConnector", "fetchRZCTokenWithOtp", "");
        // Called when rczProcessCallback supplies an OTP after a reconnect asked for one. The
        // token request passes false, and OtpTokenCallback carries the OTP.
        huTokenManager.getRCZToken(false, new OtpTokenCallback(this, otp));
    }
}
