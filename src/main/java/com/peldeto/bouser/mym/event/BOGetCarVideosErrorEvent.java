/*
 * Failed car video fetch that carries the VIN passed in, so listeners can tell which vehicle it
 * concerns.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BOGetCarVideosErrorEvent extends AbstractErrorEvent {

	private String vin;
	
	public BOGetCarVideosErrorEvent(final String vin) {
		this.vin = vin;
	}
	
	/**
	 * @return the vin
	 */
	public String getVin() {
		return vin;
	}
}
