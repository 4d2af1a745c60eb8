/*
 * Carries the MobilityPassV1 data retrieved on success. The constructor sets it once and
 * getMobilityPassV1 reads it.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.MobilityPassV1;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * Successfully retrieved the user's mobility info
 * 
 * 
 */
public class BOMobilityPassV1SuccessEvent extends AbstractErrorEvent {

	/**
	 * Package-private and not reassigned after construction.
	 */
	MobilityPassV1 mobilityPassV1;

	public BOMobilityPassV1SuccessEvent(final MobilityPassV1 mobilityPassV1) {
		super();
		this.mobilityPassV1 = mobilityPassV1;
	}

	/**
	 * @return the mobilityPassV1
	 */
	public MobilityPassV1 getMobilityPassV1() {
		return mobilityPassV1;
	}

}
