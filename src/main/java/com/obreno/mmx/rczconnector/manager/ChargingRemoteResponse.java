/*
 * Remote response bound to an RCZManager whose type query always returns CHARGING_REMOTE_RESPONSE,
 * whatever the manager's state.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

class ChargingRemoteResponse extends RemoteResponse {
    final RCZManager manager;

    ChargingRemoteResponse(RCZManager manager) {
        this.manager = manager;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.CHARGING_REMOTE_RESPONSE;
    }
}
