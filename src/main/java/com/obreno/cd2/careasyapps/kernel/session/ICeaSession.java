package com.obreno.cd2.careasyapps.kernel.session;

import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;

/**
 * This class represents a CeaSession
 * 
 *
 */
public interface ICeaSession {


	/**
	 * 
	 * Connects to the session.
	 * 
	 * Implementation can vary on the endpoint, network type, etc.
	 * 
	 * @param endpoint , {@link CeaEndpoint} to connect
	 */
	void connect(CeaEndpoint endpoint);
	

	
}
