/*
 * Represents the vehicle's reply to a horn command. Gson fills the "resp_data" object into
 * HornResponseData. The type tag lets code holding a plain RemoteResponse tell this reply apart
 * from other kinds.
 */
package com.obreno.mmx.rczconnector.bo.horn;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

public class HornRemoteResponse extends RemoteResponse{
    @SerializedName("resp_data")
    private HornResponseData hornResponseData;

    public HornResponseData getHornResponseData() {
        return hornResponseData;
    }

    public void setHornResponseData(HornResponseData hornResponseData) {
        this.hornResponseData = hornResponseData;
    }

    /**
     * The tag is a constant that does not depend on the payload, so it holds even when resp_data
     * was missing.
     */
    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.HORN_REMOTE_RESPONSE;
    }

    /**
     * Prints only the horn payload; fields inherited from RemoteResponse are left out.
     */
    @Override
    public String toString() {
        return "HornRemoteResponse{" +
                "hornResponseData=" + hornResponseData +
                '}';
    }
}
