package com.obreno.mmx.rczconnector.bo;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.processmanagement.ProcessManagementPayloadBase;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.obreno.mmx.rczconnector.timer.RemoteRequestTimeoutTimer;
import com.obreno.mmx.rczconnector.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A remote command published to the broker. The exposed fields, with the command's own
 * req_parameters, make the JSON message; the topic, the state and the responses stay local.
 * The correlation id ties the responses and the process states to the command.
 */
public abstract class RemoteRequest {

    /**
     * Progress of a command, from its publication to its result.
     */
    public enum RemoteRequestState {
        RemoteRequestStatePending,
        RemoteRequestStateAwakeningVehicle,
        RemoteRequestStateCheckingVehicleState,
        RemoteRequestStateExcecuting,
        RemoteRequestStateSucceeded,
        RemoteRequestStateFailed,
        RemoteRequestStateTimeout
    }

    @Expose
    @SerializedName("req_date")
    private String requestDate;

    @Expose
    @SerializedName("vin")
    private String vin;

    @Expose
    @SerializedName("customer_id")
    private String customerId;

    @Expose
    @SerializedName("correlation_id")
    private String correlationId;

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    private String topic;

    private String message;

    private RemoteRequestState state = RemoteRequestState.RemoteRequestStatePending;

    private RemoteResponse response;

    private final List<ProcessManagementPayloadBase> processResponses = new ArrayList<>();

    private Handler timeoutHandler;

    private RemoteRequestTimeoutTimer timeoutTimer;

    /**
     * @param correlationId the id of the command; a new one is made when it is null or empty
     */
    protected RemoteRequest(String vin, String customerId, String correlationId) {
        this.vin = vin;
        this.customerId = customerId;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.requestDate = format.format(Calendar.getInstance().getTime());
        if (correlationId == null || correlationId.isEmpty()) {
            updateCorrelationId();
        } else {
            this.correlationId = correlationId;
        }
    }

    /**
     * Gives the command a new correlation id, as when it is sent again; the message is built again.
     */
    public void updateCorrelationId() {
        this.correlationId = UUID.randomUUID().toString();
        this.message = null;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getVin() {
        return vin;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        this.message = null;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * @return the JSON message of the command, built from its exposed fields on first use
     */
    public String getMessage() {
        if (message == null) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            message = gson.toJson(this);
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RemoteRequestState getState() {
        return state;
    }

    public void setState(RemoteRequestState state) {
        this.state = state;
    }

    public RemoteResponse getResponse() {
        return response;
    }

    public void setResponse(RemoteResponse response) {
        this.response = response;
    }

    public List<ProcessManagementPayloadBase> getProcessResponses() {
        return processResponses;
    }

    /**
     * Starts the wait for the response; when it ends first, the manager reports the command as
     * timed out.
     */
    public void startRemoteTimeoutTimer(RCZManager manager) {
        stopRemoteTimeoutTimer();
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutTimer = new RemoteRequestTimeoutTimer().init(manager, correlationId);
        timeoutHandler.postDelayed(timeoutTimer, Constants.MQTT_TIMEOUT_REMOTE_MILLISECONDS);
    }

    public void stopRemoteTimeoutTimer() {
        if (timeoutHandler != null && timeoutTimer != null) {
            timeoutHandler.removeCallbacks(timeoutTimer);
        }
        timeoutHandler = null;
        timeoutTimer = null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{topic='" + topic + "', correlationId='" + correlationId + "', state=" + state + "}";
    }
}
