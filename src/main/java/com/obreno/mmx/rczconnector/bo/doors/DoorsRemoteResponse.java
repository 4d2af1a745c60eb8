/*
 * Models a door reply holding a raw lock-state string, an opening state and a response payload,
 * each mapped by Gson from its snake_case key. The overridden type tag lets code holding a generic
 * RemoteResponse recognise this kind.
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

public class DoorsRemoteResponse extends RemoteResponse {
    /**
     * Kept as the raw string from the JSON, with no enum conversion.
     */
    @SerializedName("lock_state")
    private String lockState;

    @SerializedName("opening_state")
    private OpeningState openingState;

    @SerializedName("resp_data")
    private DoorResponseData doorResponseData;

    public String getLockState() {
        return lockState;
    }

    public void setLockState(String lockState) {
        this.lockState = lockState;
    }

    public OpeningState getOpeningState() {
        return openingState;
    }

    public DoorResponseData getDoorResponseData() {
        return doorResponseData;
    }

    public void setDoorResponseData(DoorResponseData doorResponseData) {
        this.doorResponseData = doorResponseData;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.DOORS_REMOTE_RESPONSE;
    }

    /**
     * Includes only this class's three fields. Nested objects print through their own toString,
     * and any missing one prints as "null".
     */
    @Override
    public String toString() {
        return "DoorsRemoteResponse{" +
                "lockState='" + lockState + '\'' +
                ", openingState=" + openingState +
                ", doorResponseData=" + doorResponseData +
                '}';
    }

    public void setOpeningState(OpeningState openingState) {
        this.openingState = openingState;
    }
}
