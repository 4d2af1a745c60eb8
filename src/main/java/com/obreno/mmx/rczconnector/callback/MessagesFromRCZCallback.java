/*
 * Defines the listener that receives traffic from the remote service. It has one method per
 * response kind, plus hooks for errors, rejected requests, and the MQTT connection and publish
 * lifecycle.
 */
package com.obreno.mmx.rczconnector.callback;

import com.obreno.mmx.rczconnector.bo.RemoteRequest;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.bo.charging.ChargingRemoteResponse;
import com.obreno.mmx.rczconnector.bo.doors.DoorsRemoteResponse;
import com.obreno.mmx.rczconnector.bo.horn.HornRemoteResponse;
import com.obreno.mmx.rczconnector.bo.lights.LightsRemoteResponse;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningRemoteResponse;
import com.obreno.mmx.rczconnector.bo.processmanagement.ProcessManagementPayloadBase;
import com.obreno.mmx.rczconnector.bo.remoterequeststate.StateRemoteResponse;
import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;
import com.obreno.mmx.rczconnector.bo.wakeup.WakeUpRemoteResponse;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Interface to receive response
 *
 */
public interface MessagesFromRCZCallback {

    /**
     * Receives the parsed response together with a numeric error code and message, so the failing
     * response kind stays visible.
     */
    void didReceiveError(RemoteResponse response, int remoteResponseError, String remoteResponseErrorMessage);

    public void didReceiveLightsResponse(LightsRemoteResponse response);

    public void didReceiveHornResponse(HornRemoteResponse response);

    public void didReceiveChargingResponse(ChargingRemoteResponse response);

    public void didReceivePreconditioningResponse(PreconditioningRemoteResponse response);

    /**
     * Locking and unlocking both deliver a DoorsRemoteResponse, so only the method called tells
     * the two apart.
     */
    public void didReceiveDoorsLockedResponse(DoorsRemoteResponse response);

    public void didReceiveDoorsUnlockedResponse(DoorsRemoteResponse response);

    public void didReceiveWakeUpResponse(WakeUpRemoteResponse response);

    /**
     * Gets vehicle info directly instead of a RemoteResponse subclass.
     */
    public void didReceiveVehicleStateResponse(RCZVehiculeInfo vehiculeInfos);

    public void didReceiveRequestStateResponse(StateRemoteResponse response);

    public void didReceiveProcessManagement(ProcessManagementPayloadBase remoteNotification);

    /**
     * Gets the original request, not a response, with the rejection code and message.
     */
    public void remoteRequestRejected(RemoteRequest remoteRequest, int remoteRequestRejectErrorCode, String remoteRequestRejectErrorMessage);

    public void disconnected();

    /**
     * Passes the Paho token of the completed connection along with the server URI.
     */
    public void connected(String serverURI, IMqttToken iMqttToken);

    public void connectionLost(int errorCode, String errorMessage);

    public void connectionFailed(int errorCode, String errorMessage);

    public void disconnectionFailed(int errorCode, String errorMessage);

    /**
     * Names the topic whose publish failed, together with the error code and message.
     */
    public void publishFailed(String topic, int errorCode, String errorMessage);

}
