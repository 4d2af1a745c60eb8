package com.obreno.cd2.careasyapps.kernel.session;

/**
 * Interface that receives the raw data send by Altran session
 * 
 *
 */
public interface IAltranSessionCallback {
	
	/**
	 * @param data, the data sent by the session
	 */
	void onAltranData (byte[] data);
	
}
