/*
 * Response variant for vehicle state: the resp_data JSON object is parsed into a
 * VehicleStateResponseData exposed by getResponseData, and getRemoteResponseType always reports
 * VEHICLE_STATE_REMOTE_RESPONSE.
 */
package com.obreno.mmx.rczconnector.bo.vehiculestate;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

public class VehicleStateRemoteResponse extends RemoteResponse {
    @SerializedName("resp_data")
    private VehicleStateResponseData responseData;

    public VehicleStateRemoteResponse() {
    }

    /**
     * Returns null when the response carried no resp_data object.
     */
    public VehicleStateResponseData getResponseData() {
        VehicleStateResponseData vehicleStateResponseData = this.responseData;
        return vehicleStateResponseData;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        RemoteResponseType remoteResponseType = RemoteResponseType.VEHICLE_STATE_REMOTE_RESPONSE;
        return remoteResponseType;
    }
}
