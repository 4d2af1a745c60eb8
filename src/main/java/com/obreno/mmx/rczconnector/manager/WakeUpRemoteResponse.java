/*
 * A RemoteResponse subclass whose only behaviour is to report WAKE_UP_REMOTE_RESPONSE as its type.
 * It holds the RCZManager given to its constructor.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

class WakeUpRemoteResponse
extends RemoteResponse {
    final RCZManager manager;

    WakeUpRemoteResponse(RCZManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        RemoteResponseType remoteResponseType = RemoteResponseType.WAKE_UP_REMOTE_RESPONSE;
        return remoteResponseType;
    }
}
