/*
 * Response variant whose getRemoteResponseType always reports STATE_REMOTE_RESPONSE. Its
 * responseData field has no @SerializedName, so Gson binds it under the Java field name.
 */
package com.obreno.mmx.rczconnector.bo.remoterequeststate;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

public class StateRemoteResponse extends RemoteResponse {
    private StateResponseData responseData;

    public StateRemoteResponse() {
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        RemoteResponseType remoteResponseType = RemoteResponseType.STATE_REMOTE_RESPONSE;
        return remoteResponseType;
    }
}
