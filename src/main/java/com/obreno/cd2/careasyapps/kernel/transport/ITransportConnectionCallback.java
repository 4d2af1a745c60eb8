/*
 * Listener for endpoint and link events: a found endpoint, a list of ids that disappeared, errors,
 * a connected peer endpoint and a disconnection with an error value.
 */
package com.obreno.cd2.careasyapps.kernel.transport;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;

import java.util.List;

public interface ITransportConnectionCallback {
    void onEndpointFound(CeaEndpoint endpoint);

    void onEndpointDissappeared(List<String> endpointIds);

    void onError(CeaError aError);

    void onConnect(CeaEndpoint peerEndpoint);

    void onDisconnect(CeaError aError);
}
