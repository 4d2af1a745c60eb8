/*
 * Holds a vehicle's reply to a wake-up command as read by Gson, with its payload taken from the
 * "resp_data" key.
 */
package com.obreno.mmx.rczconnector.bo.wakeup;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

public class WakeUpRemoteResponse extends RemoteResponse {
    @SerializedName("resp_data")
    private WakeUpResponseData wakeUpResponseData;

    /**
     * The no-argument constructor lets Gson create the object before filling its fields.
     * wakeUpResponseData stays null until it is parsed or set.
     */
    public WakeUpRemoteResponse() {
    }

    public WakeUpResponseData getWakeUpResponseData() {
        return wakeUpResponseData;
    }

    public void setWakeUpResponseData(WakeUpResponseData wakeUpResponseData) {
        this.wakeUpResponseData = wakeUpResponseData;
    }

    /**
     * A fixed type tag, so code holding a plain RemoteResponse can tell this is a wake-up reply.
     */
    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.WAKE_UP_REMOTE_RESPONSE;
    }


    @Override
    public String toString() {
        return "WakeUpRemoteResponse{" +
                "WakeUpResponseData=" + wakeUpResponseData +
                '}';
    }
}
