/*
 * A RemoteResponse subclass that only reports PRECONDITIONING_REMOTE_RESPONSE as its type. It
 * keeps the RCZManager passed to its constructor.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

class PreconditioningRemoteResponse
extends RemoteResponse {
    final RCZManager manager;

    PreconditioningRemoteResponse(RCZManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        RemoteResponseType remoteResponseType = RemoteResponseType.PRECONDITIONING_REMOTE_RESPONSE;
        return remoteResponseType;
    }
}
