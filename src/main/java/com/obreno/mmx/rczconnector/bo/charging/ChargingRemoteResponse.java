/*
 * Models a charging reply. Gson fills the charging-specific payload from the JSON key "resp_data",
 * and the overridden type tag lets code holding a generic RemoteResponse tell this kind apart.
 */
package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

public class ChargingRemoteResponse extends RemoteResponse {
    @SerializedName("resp_data")
    private ChargingResponseData chargingResponseData;

    public ChargingResponseData getChargingResponseData() {
        return chargingResponseData;
    }

    public void setChargingResponseData(ChargingResponseData chargingResponseData) {
        this.chargingResponseData = chargingResponseData;
    }

    /**
     * Fixed tag for this response kind, which callers can test before casting to this class.
     */
    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.CHARGING_REMOTE_RESPONSE;
    }

    /**
     * Prints only the payload, and a missing payload shows as "null". Inherited fields are left
     * out.
     */
    @Override
    public String toString() {
        return "ChargingRemoteResponse{" +
                "chargingResponseData=" + chargingResponseData +
                '}';
    }
}
