/*
 * Adds to the shared AbstractResponse base a single GetMaintenanceInfo payload, which Gson reads
 * from the JSON key success and toString prints.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.base.data.datasources.boModels.AbstractResponse;

import com.google.gson.annotations.SerializedName;

public class GetMaintenanceInfoResponse extends AbstractResponse {
    public GetMaintenanceInfo getSuccess() {
        return success;
    }

    public void setSuccess(GetMaintenanceInfo success) {
        this.success = success;
    }

    /**
     * Null when the response carries no success key.
     */
    @SerializedName("success")
    private GetMaintenanceInfo success;

    @Override
    public String toString() {
        return "GetMaintenanceInfoResponse{" +
                "success=" + success +
                '}';
    }
}
