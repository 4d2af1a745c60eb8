/*
 * Tags a remote response as a lights response: getRemoteResponseType always returns
 * LIGHTS_REMOTE_RESPONSE, whatever manager was passed to the constructor.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

class LightsRemoteResponse extends RemoteResponse {
    final RCZManager manager;

    LightsRemoteResponse(RCZManager manager) {
        this.manager = manager;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        RemoteResponseType remoteResponseType = RemoteResponseType.LIGHTS_REMOTE_RESPONSE;
        return remoteResponseType;
    }
}
