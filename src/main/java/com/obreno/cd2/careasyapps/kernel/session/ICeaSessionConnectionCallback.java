/*
 * Declares the events a session connection reports: connection success with or without a type
 * string, errors, discovery start and each endpoint found.
 */
package com.obreno.cd2.careasyapps.kernel.session;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;

/**
 * Callback for session connection events
 * 
 *
 */
public interface ICeaSessionConnectionCallback {
	
	void onConnect();
	
	void onConnect(String type);
	
	void onError(CeaError error);
	
	void discoverStarted();

	void onEndpointFound(CeaEndpoint endpoint);

	
}
