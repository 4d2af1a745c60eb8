/*
 * Builds the request body that asks a vehicle to sound its horn. The RemoteRequest base receives
 * the VIN, PIN code and OTP token, and this class adds the horn parameters under "req_parameters".
 */
package com.obreno.mmx.rczconnector.bo.horn;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

public class HornRemoteRequest extends RemoteRequest {
    @Expose
    @SerializedName("req_parameters")
    private HornRequestData requestParameters;

    /**
     * The action is fixed to activate; hornsCount goes into the request as given, with no range
     * check.
     */
    public HornRemoteRequest(String vin, String pinCode, int hornsCount, String otpToken, Context context) {
        super(vin, pinCode, otpToken);
        requestParameters = new HornRequestData(hornsCount, HornAction.activate);
    }

    public HornRequestData getRequestParameters() {
        return requestParameters;
    }

    public void setRequestParameters(HornRequestData requestParameters) {
        this.requestParameters = requestParameters;
    }
}
